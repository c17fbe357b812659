package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.math.BigDecimal;

/**
 * Returns null instead of throwing when the text is not a number, so the decider can try the next
 * parser.
 */
public class ConstantNumberWordParser extends BreWordParser {

	private BreWord result;

	public ConstantNumberWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert (src[start] != ' ');
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		// The cached result lets the decider's trial parse be reused without appending to value a
		// second time.
		if (result != null) {
			return result;
		}
		// Collect characters up to the next operator or separator and validate
		// them with BigDecimal, so forms like 3e-2, .2e3, 3., +.5e3 are accepted
		value.append(src[start]);
		end = start + 1;
		while (end < src.length) {
			// Comparison pairs end the number even when the character before them would not.
			if (end + 1 < src.length) {
				String s = new String(src, end, 2);
				if (s.equals(">=") || s.equals("<=") || s.equals("<>")) {
					break;
				}
			}
			if (src[end] == ' '
					|| (src[end] == '+' && !String.valueOf(src[end-1]).equalsIgnoreCase("E"))
					|| (src[end] == '-' && !String.valueOf(src[end-1]).equalsIgnoreCase("E")) 
					|| src[end] == '*'
					|| src[end] == '/'
					|| src[end] == '%'
					|| src[end] == '^'
					|| src[end] == '&'
					|| src[end] == '='
					|| src[end] == '>'
					|| src[end] == '<'
					|| src[end] == '('
					|| src[end] == ')'
					|| src[end] == ',') {
				break;
			} else {
				value.append(src[end]);
				end = end + 1;
			}
		}
		// Steps back so that end points at the last character of the number.
		end = end - 1;
		try {
			new BigDecimal(value.toString());
		} catch (NumberFormatException nfe) {
			return null;
		}
		// A leading sign counts as part of the number only after nothing, an operator other than the
		// postfix %, ( or ,. So in a-1 and 10%-1 the minus stays an operator.
		if (!value.toString().startsWith("+") && !value.toString().startsWith("-")) {
			result = new BreWord(value.toString(), BreWord.Type.CONSTANT_NUM);
			return result;
		}
		if (isASignedNumber()) {
			result = new BreWord(value.toString(), BreWord.Type.CONSTANT_NUM);
			return result;
		}
		return null;
	}

	private boolean isASignedNumber() {
		return (preWord == null) || (preWord.getType() == BreWord.Type.OPERATOR && !preWord.getValue().equals("%"))
			|| preWord.equals(new BreWord(String.valueOf('('), BreWord.Type.SEPARATOR))
			|| preWord.equals(new BreWord(String.valueOf(','), BreWord.Type.SEPARATOR));
	}
}
