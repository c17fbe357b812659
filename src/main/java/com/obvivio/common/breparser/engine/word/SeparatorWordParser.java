/*
 * Recognizes '(', ')', ',' or '.' at the start position as a one-character SEPARATOR word and
 * caches it; any other character returns null.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

public class SeparatorWordParser extends BreWordParser {

	private BreWord result;

	public SeparatorWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert (src[start] != ' ');
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		if (result != null) {
			return result;
		}
		end = start;
		if (!(src[start] == '(' || src[start] == ')' || src[start] == '.' || src[start] == ',')) {
			return null;
		}
		// A dot is allowed only when '[' follows directly; anywhere else, including at the end of
		// text, it raises WrongFormatExpr.
		if (src[start] == '.' && !(start + 1 < src.length && src[start + 1] == '[')) {
			throw new BirtExpressionParseException(
					CommonResources.getFormattedString(
							"WrongFormatExpr", new String(src,
									start, end + 1 - start)));
		}
		value.append(src[end]);
		result = new BreWord(value.toString(), BreWord.Type.SEPARATOR);
		return result;
	}
}
