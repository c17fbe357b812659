/*
 * Rewrites a converted expression by dropping the dot in front of a function call while keeping
 * dots after a name or number. Dots are also dropped before text starting with true or false, and
 * empty pieces between dots are dropped. Each piece is appended to a field that builds the result.
 */
package com.obvivio.common.breparser.impl;

import java.util.Locale;

class RemoveBRDFunctionDots {

	/**
	 * Output is appended here and never reset, so a second removeDots call on the same instance
	 * continues after the first result.
	 */
	private String updatedExpression = "";

	/**
	 * The locale is not used.
	 * 
	 * @param locale
	 */
	public RemoveBRDFunctionDots(Locale locale) {
	}

	public String removeDots(String expression)
			throws BirtExpressionParseException {
		try {
			// Each literal dot is a split point, and later steps decide whether each dot is
			// written back.
			String[] sp = expression.split("\\.");
			// this case when the expression contains no dot
			if (sp.length == 1 && sp[0].equals(expression)) {
				return expression;
			}
			for (int i = 0; i < sp.length; i++) {
				if (i == 0 || sp[i].toLowerCase().startsWith("false")
						|| sp[i].toLowerCase().startsWith("true")) {
					updatedExpression = updatedExpression + sp[i];
				} else {
					if (sp[i].indexOf('(') > 0) {
						String[] spAtQuotes = sp[i - 1].split("\"");
						// A dot whose left side ends in a name or number outside quotes is kept,
						// as in "a".upper(b).
						if (spAtQuotes.length > 0
								&& spAtQuotes[spAtQuotes.length - 1]
										.matches("[a-zA-Z0-9]+[_)a-zA-Z0-9]*")) {
							updatedExpression = updatedExpression + "."
									+ sp[i];
						} else if (sp[i]
								.matches("[a-zA-Z]+[a-zA-Z_0-9]*[\\(]+")) {
							updatedExpression = updatedExpression + sp[i];
						} else {
							// For "(x).round(2)" the left side fails the check above, so this
							// split finds "round(" with nothing before it and the dot is dropped,
							// giving "(x)round(2)".
							String[] spAtRE = sp[i].split(
									"[a-zA-Z]+[a-zA-Z_0-9]*[\\(]+", 2);
							if (spAtRE.length == 2) {
								if (spAtRE[0].equals("")) {
									updatedExpression = updatedExpression
											+ sp[i];
								} else {
									updatedExpression = updatedExpression + "."
											+ sp[i];
								}
							} else {
								updatedExpression = updatedExpression + "."
										+ sp[i];
							}
						}
					} else {
						if (!sp[i].equals("")) {
							if (i == 0) {
								updatedExpression = updatedExpression + sp[i];
							} else {
								if (sp[i].toLowerCase().startsWith("true")
										|| sp[i].toLowerCase().startsWith(
												"false")) {
									updatedExpression = updatedExpression
											+ sp[i];
								} else {
									updatedExpression = updatedExpression + "."
											+ sp[i];
								}
							}
						}
					}
				}
			}

		} catch (Exception e) {
			// Runtime failures such as a bad pattern are rethrown as a parse exception with the
			// original message only.
			throw new BirtExpressionParseException(e.getMessage());
		}
		return updatedExpression;
	}

}
