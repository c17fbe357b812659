/*
 * Recognizes an operator at the start position and returns it as an OPERATOR word, or null when
 * none is there, caching the result for repeated parse calls. Longer forms are tried first: AND,
 * then >=, <=, <> and OR, then single characters, so >= is never split into > and =.
 */
package com.obvivio.common.breparser.engine.word;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class OperatorWordParser extends BreWordParser {

	private BreWord result;

	public OperatorWordParser(char[] src, int start, BreWord preWord) {
		super(src, start, preWord);
		assert (src[start] != ' ');
	}

	@Override
	public BreWord parse() throws BirtExpressionParseException {
		// boolean_expression_operator: 
		//  '<' |  '<=' |  '<>' |  '>' |  '>=' | '=';
		// arithmetic_expression_operator: '+' '-' '*' '/' '%' '^' '&'  // Concatenation
		String op = null;
		if (result != null) {
			return result;
		}
		if (start + 2 < src.length) {
			String s = new String(src, start, 3);
			if (s.equalsIgnoreCase("AND")) {
				op = "AND";
				end = start + 2;
			}
		}
		if (op == null && start + 1 < src.length) {
			String s = new String(src, start, 2);
			if (s.equalsIgnoreCase(">=") || s.equalsIgnoreCase("<=") || s.equalsIgnoreCase("<>") || s.equalsIgnoreCase("OR")) {
				op = s.toUpperCase();
				end = start + 1;
			}
		}
		if (op == null) {
			end = start;
			if (src[end] == '+' || src[end] == '-' || src[end] == '*'
					|| src[end] == '/' || src[end] == '%' || src[end] == '^'
					|| src[end] == '&' || src[end] == '=' || src[end] == '>'
					|| src[end] == '<') {
				op = String.valueOf(src[end]);
			}
		}
		// Word operators need a blank, '(' or the end of text after them, so ORDER returns null
		// and is left for the identifier parser.
		if ("AND".equalsIgnoreCase(op) || "OR".equalsIgnoreCase(op)) {
			if (end + 1 < src.length && src[end + 1] != ' ' && src[end + 1] != '(')
				return null;
		}
		if (op != null) {
			result = new BreWord(op, BreWord.Type.OPERATOR);
			return result;
		} else {
			return null;
		}
	}
}
