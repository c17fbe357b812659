/*
 * Reads a bracketed name from '[' to the first unquoted ']' and returns the text between the
 * brackets as a BINDING word; ParamWordParser and VariableWordParser reuse it and strip their
 * marker.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

public class BindingWordParser extends BreWordParser {

	public BindingWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);

		assert (src[start] == '[');
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		// Scanning begins on the '[' itself, so value holds both brackets, which the substring
		// below removes.
		end = start;
		while (end < src.length) {
			// '' gives one quote, and a quoted ']', '?', '[' or '$' gives that character alone, so
			// [a']'b] yields the name a]b.
			if (src[end] == '\'') {
				if (end + 1 < src.length && src[end + 1] == '\'') {
					value.append(src[end + 1]);
					end = end + 2;
					continue;
				} else if (end + 2 < src.length
						&& (src[end + 1] == ']' || src[end + 1] == '?'
								|| src[end + 1] == '[' || src[end + 1] == '$')
						&& src[end + 2] == '\'') {
					value.append(src[end + 1]);
					end = end + 3;
					continue;
				}
			}
			value.append(src[end]);
			if (src[end] == ']') {
				String bindingName = value.substring(1,
						value.length() - 1);
				if (bindingName.length() == 0) {
					throw new BirtExpressionParseException(
							CommonResources
									.getFormattedString(
											"UnknownIdentifier",
											new String(src, start, end - start)));
				}
				return new BreWord(bindingName, BreWord.Type.BINDING);
			}
			end = end + 1;
		}
		throw new BirtExpressionParseException(
				CommonResources
						.getFormattedString(
								"UnknownIdentifier",
								new String(src, start, end - start)));
	}
}
