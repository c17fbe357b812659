package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

public class IdentifierWordParser extends BreWordParser {

	public IdentifierWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert(src[start] != ' ');
	}

	/**
	 * Reads an identifier up to the next blank, operator or separator and
	 * returns it as a boolean constant or a function name.
	 * 
	 * @throws BirtExpressionParseException if a function name is followed by a blank
	 */
	@Override
	public BreWord parse() throws BirtExpressionParseException {

		value.append(src[start]);
		end = start + 1;
		// The stop characters here match those of the number parser, except that a dot is not a
		// stop.
		while (end < src.length && src[end] != ' ' && src[end] != '('
				&& src[end] != ')' && src[end] != ',' && src[end] != '+'
				&& src[end] != '-' && src[end] != '*' && src[end] != '/'
				&& src[end] != '%' && src[end] != '^' && src[end] != '&'
				&& src[end] != '=' && src[end] != '>' && src[end] != '<') {
			value.append(src[end]);
			end = end + 1;
		}
		end = end - 1;
		String v = value.toString();
		// True and false are matched without regard to case and kept as written.
		if ("FALSE".equalsIgnoreCase(v) || "TRUE".equalsIgnoreCase(v)) {
			return new BreWord(v, BreWord.Type.CONSTANT_BOOL);
		} else {
			// Any other word is taken as a function name. It must be followed directly by its
			// bracket, so a following space is a format error.
			if (end + 1 < src.length && src[end + 1] == ' ') {
				throw new BirtExpressionParseException(
						CommonResources.getFormattedString(
								"WrongFormatExpr",
								new String(src, start, end + 1 - start)));
			}
			return new BreWord(v, BreWord.Type.FUNC);
		}
	}
}
