/*
 * Picks the parser for the word at a position. After blanks, a leading '[', a Javascript{ prefix
 * or a '"' selects its parser directly; otherwise the number, separator and operator parsers are
 * tried by calling parse, with an identifier as the fallback. The tried parsers cache their word,
 * so the caller's own parse call returns it again.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class BreWordParserDecider {
	
	/**
	 * Skips leading blanks and picks the parser for the word that begins there.
	 * 
	 * @return the parser for the next word, or null if only blanks remain
	 * @throws BirtExpressionParseException 
	 */	
	public static BreWordParser decide(char[] chars, int start, BreWord preWord) throws BirtExpressionParseException {
		int begin = start;
		// Only the space character counts as a blank here.
		for (; begin < chars.length && chars[begin] == ' '; begin++) {}
		if (begin >= chars.length) {
			return null;
		}

		if (chars[begin] == '[') {
			// Parameters, Variables, Binding
			if (begin + 1 < chars.length && chars[begin + 1] == '?') {
				return new ParamWordParser(chars, begin, preWord);
			} else if (begin + 1 < chars.length && chars[begin + 1] == '$') {
				return new VariableWordParser(chars, begin, preWord);
			} else {
				return new BindingWordParser(chars, begin, preWord);
			}
		} else if (begin + "Javascript{".length() -1 < chars.length && 
				new String(chars, begin, "Javascript{".length()).equalsIgnoreCase("Javascript{")) {
			return new EmbeddedJavaScriptWordParser(chars, begin, preWord);
		} else if (chars[begin] == '"') {
			return new ConstantStringWordParser(chars, begin, preWord);
		} else {
			// Order matters: numbers come before operators so -5 after an operator is one signed
			// number, and operators come before identifiers so AND and OR are not read as function
			// names.
			ConstantNumberWordParser cnwp = new ConstantNumberWordParser(chars, begin, preWord);
			if (cnwp.parse() != null) {
				return cnwp;
			}
			SeparatorWordParser swp = new SeparatorWordParser(chars, begin, preWord);
			if (swp.parse() != null) {
                return swp;
			}
			OperatorWordParser owp = new OperatorWordParser(chars, begin, preWord);
			if (owp.parse() != null) {
				return owp;
			}
			return new IdentifierWordParser(chars, begin, preWord);
		}
	}
}
