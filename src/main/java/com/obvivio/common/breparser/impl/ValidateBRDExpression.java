package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/**
 * Validates an infix expression in three stages: balanced round brackets, then each part
 * (operators, functions, quotes, operands), then operator and operand counts in the postfix. Each
 * stage runs only if the one before it reported "valid". Function parts and bracketed column names
 * are rewritten in place in expression_parts during the second stage.
 */
class ValidateBRDExpression {
	/**
	 * The expression to be validated.
	 */
	private String expression;

	/**
	 * The expression contains the elements of the expression
	 */
	private Vector expression_parts = new Vector();

	/**
	 * The postfix of the expression.
	 */
	private String postfix;

	/**
	 * A String:String hash-table in which the key is an operator and the value
	 * is its precedence level.
	 */
	private Hashtable operPrec = new Hashtable();

	/**
	 * The instance of {@link InfixToPostfix}
	 */
	private InfixToPostfix inPost;

	/** Stores the different locales like English, French, etc. */
	private Locale locale;

	/**
	 * The constructor of the class takes a locale; no expression is set.
	 * 
	 * @param locale
	 *            The locale in which user has written expression.
	 * 
	 */
	ValidateBRDExpression(Locale locale) {
		// This constructor leaves expression null, so isValid must not be called on an instance
		// built this way. It serves only helpers such as isValidOperand and escapeSquareBrackets.
		this.locale = locale;
		inPost = new InfixToPostfix(this.locale);
		// formBrdOperatorPrecedenceTable fills the field itself and returns the same table, so
		// this assignment rebinds the field to the object it already holds.
		operPrec = formBrdOperatorPrecedenceTable();
	}

	/**
	 * The constructor of the class takes an expression, locale from which an
	 * arithmetical expression can be recognized and split into its components.
	 * 
	 * @param expression
	 *            The arithmetical expression to be validated.
	 * @param locale
	 *            The locale of the expression.
	 * 
	 */
	ValidateBRDExpression(String expression, Locale locale) {
		this.expression = expression;
		this.locale = locale;
		inPost = new InfixToPostfix(expression, locale);
		operPrec = formBrdOperatorPrecedenceTable();
	}

	/**
	 * This method checks whether the expression is valid or not.
	 * <p>
	 * This method checks whether each part of the expression is valid. e.g a
	 * part [operand] may be valid but the whole expression may be invalid
	 * because of missing parenthesis.
	 * <p>
	 * Conditions for validating an expression:
	 * <p>
	 * <ul>
	 * <li> The brackets used in the expression are valid. e.g each `(`
	 * should have a `)`, and `(` inside `(` is also valid.
	 * <li> The operands in the expression are valid.
	 * <li> The postfix form has a valid number of operators and operands.
	 * </ul>
	 * 
	 * 
	 * @return This method returns a result describing if the expression is
	 *         valid, else the type of invalidity.
	 */
	public ValidatedExpression isValid() {
		ValidatedExpression validatedExpression = new ValidatedExpression();
		validatedExpression.setEnglishLocaleExpression(expression);
		// isValidBrackets reports success with the literal "valid" and otherwise returns an error
		// message. Every stage below is compared against that literal.
		String brackValidity = inPost.isValidBrackets(expression, '(', ')');
		if (brackValidity.equals("valid")) {
			// The part vector must be read before isValidExpressionParts, because that method
			// walks it and overwrites entries with their escaped forms.
			expression_parts = inPost.getExpressionVector();
			ValidatedExpression exprPartValidity = this.isValidExpressionParts();
			if (exprPartValidity.getValidityMessage().equals("valid")) {
				// The postfix is built only after the parts have been escaped, so it carries the
				// escaped function and column text.
				postfix = inPost.getPostfix(operPrec);
				String errMsg = CommonResources.getString("ParserException.ErrorRegion") + " " + expression + "\n"
						+ CommonResources.getString("ParserException.ErrorMessage") + " ";
				ValidatedExpression postfixValidity = this.isValidatePostfix();
				// The postfix check is compared without case, while the other stages compare
				// "valid" with case.
				if (postfixValidity.getValidityMessage().equalsIgnoreCase("valid")) {
					validatedExpression.setValidityMessage(postfixValidity.getValidityMessage());
					return validatedExpression;
				}
				validatedExpression.setValidityMessage(errMsg + postfixValidity.getValidityMessage());
				validatedExpression.setInvalidRegion(postfixValidity.getInvalidRegion());
				return validatedExpression;
			}
			validatedExpression.setValidityMessage(exprPartValidity.getValidityMessage());
			validatedExpression.setInvalidRegion(exprPartValidity.getInvalidRegion());
			return validatedExpression;
		}
		// If the whole expression fails the bracket check, the method first looks for a single
		// part whose own brackets fail. That lets the message name the offending function rather
		// than the whole expression.
		String invalidBracketRegion = getInvalidBracketRegion();
		if (!invalidBracketRegion.equals("")) {
			validatedExpression.setValidityMessage(invalidBracketRegion);
			return validatedExpression;
		}
		validatedExpression.setValidityMessage(CommonResources.getString("ParserException.ErrorRegion") + " "
				+ expression + "\n" + CommonResources.getString("ParserException.ErrorMessage") + " " + brackValidity);
		return validatedExpression;
	}

	/**
	 * Returns the invalid function in error message if the invalid bracket is
	 * inside a function.
	 * <p>
	 * If an expression has invalid brackets then this method validates brackets
	 * according to each expression part. If an expression part is associated
	 * with some function then this method will return that expression part.
	 * 
	 * @return This method returns the expression part having error.
	 */
	public String getInvalidBracketRegion() {
		expression_parts = inPost.getExpressionVector();
		// Only parts containing both '(' and ')' are rechecked, so a part with just one kind of
		// bracket is never reported here.
		for (int i = 0; i < expression_parts.size(); i++)
			if (expression_parts.get(i).toString().indexOf('(') > -1 && expression_parts.get(i).toString().indexOf(')') > -1) {
				String vb = inPost.isValidBrackets(expression_parts.get(i).toString(), '(', ')');
				if (!vb.equals("valid"))
					return CommonResources.getString("ParserException.ErrorMessage")
							+ expression_parts.get(i).toString() + " : " + vb;
			}
		// An empty string means no part was at fault, and isValid then falls back to a message
		// covering the whole expression.
		return "";
	}

	/**
	 * Validate the postfix expression.
	 * <p>
	 * This method validates that the generated postfix is right or not, whether
	 * the numbers of operators and operands are sufficient or not. e.g in case
	 * of infix expression `5 4 + 5` there are enough number of operators and
	 * operands but they are not written in a correct way. After conversion to
	 * postfix the expression will become `5 4 5 +` which is not valid postfix
	 * format, therefore this method will return error describing that
	 * expression is not written well.
	 * 
	 * @return This method returns the right message according to the condition
	 *         of expression.
	 * 
	 */
	private ValidatedExpression isValidatePostfix() {
		ValidatedExpression validatedExpression = new ValidatedExpression();
		// This is a simulated evaluation stack. Each operator replaces its operands with a
		// placeholder "X1", "X2" and so on.
		Stack operands = new Stack();
		// Postfix tokens are tab-separated, and empty or whitespace-only tokens are ignored
		// further down.
		String[] postParts = postfix.split("\t");
		int counter = 1;
		for (int i = 0; i < postParts.length; i++) {
			// Checking whether they are operators or not.
			if (inPost.isMathOperator(postParts[i]) || inPost.isComparisonOperator(postParts[i]) || inPost.isStringOperator(postParts[i]))
				if (postParts[i].equals("%") || postParts[i].equals("!")) {
					if (operands.size() < 1) {
						String msg = CommonResources.getString("ParserException.InvalidNumberOfOperands");
						validatedExpression.setValidityMessage(msg);
						return validatedExpression;
					}
					operands.pop();
					operands.push("X" + counter);
					counter++;
				} else {
					if (operands.size() < 2) {
						String msg = CommonResources.getString("ParserException.InvalidNumberOfOperands");
						validatedExpression.setValidityMessage(msg);
						return validatedExpression;
					}
					operands.pop();
					operands.pop();
					operands.push("X" + counter);
					counter++;
				}
			else {// if operands.
				if (inPost.isOperand(postParts[i]) || inPost.isFunction(postParts[i]))
					if (!postParts[i].matches("[\\s]+") && !postParts[i].equals("(") && !postParts[i].equals(")"))
						operands.push(postParts[i]);
			}
		}
		// A well-formed postfix leaves exactly one entry on the stack. For example, "5 4 +" leaves
		// [X1]. The infix "5 4 + 5" becomes "5 4 5 +", which leaves two entries and is rejected.
		if (operands.size() == 1) {
			validatedExpression.setValidityMessage("valid");
			return validatedExpression;
		} else {
			String msg = CommonResources.getString("ParserException.InvalidOperation");
			validatedExpression.setValidityMessage(msg);
			return validatedExpression;
		}
	}

	/**
	 * Check the Expression is valid or not.
	 * <p>
	 * This method validates the various parts of infix expression. e.g. To test
	 * whether the function used in the expression are valid. It also validates
	 * columnName used in the expression.
	 * 
	 * @return This method returns the right message if there is no problem in
	 *         expression parts.
	 */
	private ValidatedExpression isValidExpressionParts() {
		ValidatedExpression validatedExpression = new ValidatedExpression();
		// The count starts at -1 so that it equals the index of the current part once it is
		// incremented. The set calls below depend on that to write back to the right slot.
		int parts_count = -1;
		for (Enumeration e = expression_parts.elements(); e.hasMoreElements();) {
			String current_part = e.nextElement().toString();

			String displayCurrentPart = CommonResources.getString("ParserException.ErrorMessage") + current_part + " : ";
			parts_count++;
			// "and", "or" and "-" are forced down the operator branch even when isOperand or
			// isBooleanOrNumeric accepts them.
			if ((!inPost.isOperand(inPost.removeEscapedCharacters(current_part)) && !inPost.isBooleanOrNumeric(current_part))
					|| current_part.equalsIgnoreCase("and") || current_part.equalsIgnoreCase("or") || current_part.equals("-")) {
				if (inPost.isMathOperator(current_part) || inPost.isComparisonOperator(current_part) || inPost.isStringOperator(current_part)) {
					// An empty part is never reported as an unknown operator.
					if (!operPrec.containsKey(current_part) && !current_part.equals("")) {
						validatedExpression.setValidityMessage(displayCurrentPart
								+ CommonResources.getString("ParserException.InvalidOperator"));
						validatedExpression.setInvalidRegion(current_part);
						return validatedExpression;
					}
				} else if (inPost.isFunction(current_part)) {
					ValidateBRDMethod method = new ValidateBRDMethod(current_part, locale);
					String methodValidityStatement = method.isValidMethod();
					if (!methodValidityStatement.equals("valid")) {
						validatedExpression.setValidityMessage(methodValidityStatement);
						validatedExpression.setInvalidRegion(current_part);
						return validatedExpression;
					}
					current_part = method.getEscapedMethodString();
					// The part is replaced by the function's escaped text, so the postfix later
					// uses the escaped arguments.
					expression_parts.set(parts_count, current_part);
				} else if (current_part.charAt(0) == '"' && current_part.charAt(current_part.length() - 1) != '"') {
					validatedExpression.setValidityMessage(displayCurrentPart
							+ CommonResources.getString("ParserException.MissingClosingQuotes"));
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				} else if (current_part.charAt(0) != '"' && current_part.charAt(current_part.length() - 1) == '"') {
					validatedExpression.setValidityMessage(displayCurrentPart
							+ CommonResources.getString("ParserException.MissingOpeningQuotes"));
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				} else if (!current_part.equals("(") && !current_part.equals(")") && !current_part.trim().equals("") && !current_part.equals("\n") && !inPost.isExpression(current_part)) {
					String msg = displayCurrentPart + CommonResources.getString("ParserException.InvalidCharacter") + "\""
							+ current_part + "\"" + CommonResources.getString("ParserException.InString");
					validatedExpression.setValidityMessage(msg);
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				}
			} else {
				ValidatedExpression operandValidity = isValidOperand(current_part);
				if (!operandValidity.getValidityMessage().equals("valid")) {
					validatedExpression.setValidityMessage(displayCurrentPart + operandValidity.getValidityMessage());
					return validatedExpression;
				}
				// Escaping happens only after the operand has validated. The escaped column name
				// is written back in place.
				current_part = escapeSquareBrackets(current_part);
				expression_parts.set(parts_count, current_part);
			}
		}
		validatedExpression.setValidityMessage("valid");
		return validatedExpression;
	}

	/**
	 * Validate a operand in an expression.
	 * <p>
	 * This Method checks whether the passed operand is a column name or some
	 * number, string or Boolean value.
	 * 
	 * @param current_part
	 *            The operand to be validated.
	 * @return A message that is right in the syntactical view of type.
	 */
	public ValidatedExpression isValidOperand(String current_part) {
		ValidatedExpression validatedExpression = new ValidatedExpression();
		// Trimming means a blank operand is accepted as valid.
		current_part = current_part.trim();
		if (!current_part.equals(""))
			if (inPost.isBooleanOrNumeric(current_part) || inPost.isConstantString(current_part) || inPost.isExponent(current_part)
					|| current_part.equalsIgnoreCase("true") || current_part.equalsIgnoreCase("false")) {
				if (inPost.isConstantString(current_part)) {
					// checking whether it contains New Line character or not.
					if (current_part.indexOf('\n') > -1) {
						validatedExpression.setValidityMessage(CommonResources.getString("ParserException.NoNewLine"));
						validatedExpression.setInvalidRegion(current_part);
						return validatedExpression;
					}
				}
			} else {
				// The square-bracket result is computed first but reported only after the quote
				// checks, so quote errors take priority.
				String brackValidity = inPost.isValidSquareBrackets(current_part);
				if (current_part.charAt(0) != '"' && current_part.charAt(current_part.length() - 1) == '"') {
					validatedExpression.setValidityMessage(CommonResources.getString("ParserException.MissingStarting")
							+ " \".");
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				}
				if (current_part.charAt(0) == '"' && current_part.charAt(current_part.length() - 1) != '"') {
					validatedExpression.setValidityMessage(CommonResources.getString("ParserException.MissingEnding")
							+ " \".");
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				}
				if (!brackValidity.equalsIgnoreCase("valid")) {
					validatedExpression.setValidityMessage(brackValidity);
					return validatedExpression;
				}
				// Escape sequences are removed before the column-name check, so an escaped name
				// such as "[a'']b]" is judged on its plain text.
				if (!inPost.isColumnName(inPost.removeEscapedCharacters(current_part))) {
					validatedExpression.setValidityMessage(CommonResources.getString("ParserException.InvalidColumnName"));
					validatedExpression.setInvalidRegion(current_part);
					return validatedExpression;
				}
			}
		validatedExpression.setValidityMessage("valid");
		return validatedExpression;
	}

	/**
	 * Escapes the column name in expression if it starts with & ends with
	 * square-brackets.
	 * <p>
	 * In " di.[Order_Details1].[Quantity] / di.[Order_Details2].[Quantity]",
	 * column names written in a part contains square-brackets and when found
	 * this method will escape the columnName.
	 * 
	 * @param current_part
	 *            The expression part.
	 * @return It returns the escaped string, or the part unchanged if it is
	 *         not a bracketed column name.
	 */
	public String escapeSquareBrackets(String current_part) {
		// Only bracketed parts that are not string constants are rewritten. Everything else is
		// returned unchanged.
		if (current_part.startsWith("[") && current_part.endsWith("]"))
			if (!inPost.isConstantString(current_part)) {
				// apostophy + [ + apostophy replace by, [
				current_part = current_part.substring(0, current_part.length()).replaceAll("\\'\\[\\'", "\\[");
				// apostophy + ] + apostophy replace by, ]
				current_part = current_part.substring(0, current_part.length()).replaceAll("\\'\\]\\'", "\\]");
				// apostophy(even number) to the apostophy(odd number).
				current_part = current_part.substring(0, current_part.length()).replaceAll("\\'\\'", "\\'");
				// apostophy to the apostophy(even number).
				current_part = current_part.substring(0, current_part.length()).replaceAll("\\'", "\\'\\'");
				// [ to the apostophy + [ + apostophy.
				current_part = current_part.substring(1, current_part.length() - 1).replaceAll("\\[", "\\'[\\'");
				// ] to the apostophy + ] + apostophy.
				current_part = current_part.substring(0, current_part.length()).replaceAll("\\]", "\\']\\'");
				// ].[ is replaced with ].[ not with \'].\'[\'
				current_part = current_part.replaceAll("\\Q']'.'['\\E", "].[");
				return "[" + current_part + "]";
			}
		return current_part;
	}

	/**
	 * Returns the expression in postfix format.
	 * 
	 * @return The expression as a string in postfix format.
	 */
	public String getPostFix() {
		// The postfix is built lazily on the first call if isValid has not already produced it.
		if (postfix == null) {
			inPost.getExpressionVector();
			postfix = inPost.getPostfix(operPrec);
		}
		return postfix;
	}

	/**
	 * This method stores the Operator Precedence Hash Table.
	 * 
	 * @return A Hash Table comprising the operator Precedence Value.
	 */
	public Hashtable formBrdOperatorPrecedenceTable() {
		// A higher number binds tighter. "&" (4) is above "*", "/", "%", "!" and "^" (2), which
		// are above "+" and "-" (1), then comparisons (0), then and/or (-1). Precedence values are
		// kept as strings.
		operPrec.put("*", "2");
		operPrec.put("/", "2");
		operPrec.put("%", "2");
		operPrec.put("!", "2");
		operPrec.put("^", "2");
		operPrec.put("-", "1");
		operPrec.put("+", "1");
		operPrec.put("&", "4");
		operPrec.put("and", "-1");
		operPrec.put("or", "-1");
		// Both cases of and/or are listed because the lookup in isValidExpressionParts is
		// case-sensitive.
		operPrec.put("AND", "-1");
		operPrec.put("OR", "-1");
		operPrec.put("<", "0");
		operPrec.put("<=", "0");
		operPrec.put(">", "0");
		operPrec.put(">=", "0");
		operPrec.put("=", "0");
		operPrec.put("<>", "0");
		return operPrec;
	}
}
