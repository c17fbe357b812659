package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * Parse the next BreWord from the char sequence
 */
public abstract class BreWordParser {

    // src and start are shared between several parsers and must never be changed
	protected char[] src;
	protected int start;
	/**
	 * Stays -1 until parse() has run.
	 */
	protected int end = -1;
	protected StringBuffer value = new StringBuffer();
	protected BreWord preWord;

	/**
	 * Callers must pass a start that is inside the array.
	 */
	public BreWordParser(char[] src, int start, BreWord preWord) {
		assert(src != null && start >= 0 && start < src.length);
		this.src = src;
		this.start = start;
		this.preWord = preWord;
	}

	/**
	 * @return the parsed {@link BreWord}; afterwards {@link #getEnd()} gives the index of its last character
	 * @throws BirtExpressionParseException if the text is malformed
	 */
	public abstract BreWord parse() throws BirtExpressionParseException;

	public int getEnd() {
		return end;
	}
}
