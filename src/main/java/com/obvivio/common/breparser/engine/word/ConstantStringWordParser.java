/*
 * Reads a double-quoted string literal and returns its decoded contents as a CONSTANT_STR word,
 * with getEnd left on the closing quote. Only \', \", \\, \b, \f, \n, \r and \t are accepted
 * escapes; any other escape, a trailing backslash or a missing closing quote raises
 * WrongFormatExpr.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

public class ConstantStringWordParser extends BreWordParser {

	public ConstantStringWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert src[start] == '"';
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		// Start past the opening quote so it never enters value.
		end = start + 1;
		while (true) {
			if (end >= src.length) {
				throw new BirtExpressionParseException(
						CommonResources.getFormattedString(
								"WrongFormatExpr", new String(
										src, start, end - start)));
			} else {
				// Escapes are handled before the closing-quote test, so "a\"b" yields a"b rather
				// than ending early.
				if (src[end] == '\\') {
					if (end + 1 < src.length) {
						switch (src[end + 1]) {
						case '\'':
							value.append('\'');
							break;
						case '"':
							value.append('\"');
							break;
						case '\\':
							value.append('\\');
							break;
						case 'b':
							value.append('\b');
							break;
						case 'f':
							value.append('\f');
							break;
						case 'n':
							value.append('\n');
							break;
						case 'r':
							value.append('\r');
							break;
						case 't':
							value.append('\t');
							break;
						default:
							throw new BirtExpressionParseException(
									CommonResources.getFormattedString(
											"WrongFormatExpr",
											new String(src, start, end - start)));
						}
						end = end + 2;
						continue;
					} else {
						throw new BirtExpressionParseException(
								CommonResources.getFormattedString(
										"WrongFormatExpr",
										new String(src, start, end - start)));
					}
				}
				value.append(src[end]);
				if (src[end] == '\"') {
					// value ends with the closing quote just appended; drop it.
					String str = value.substring(0, value.length() - 1);
					return new BreWord(str, BreWord.Type.CONSTANT_STR);
				}
				end = end + 1;
			}
		}
	}
}
