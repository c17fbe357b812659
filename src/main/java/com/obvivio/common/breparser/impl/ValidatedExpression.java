package com.obvivio.common.breparser.impl;

/**
 * Holds the outcome of one validation. A message of exactly "valid" means success, and anything
 * else is the error text, optionally with the part at fault.
 */
class ValidatedExpression {
	/**
	 * The English locale equivalent expression.
	 */
	private String englishLocaleExpression = null;

	/**
	 * The message describing if expression is valid, else the type of
	 * validity.
	 */
	private String validityMessage = null;

	/**
	 * The part of the expression in which the error was found.
	 */
	private String invalidRegion = null;

	/**
	 * The constructor of the class.
	 */
	ValidatedExpression() {

	}

	/**
	 * The constructor of the class.
	 * 
	 * @param expression
	 *            The expression in the English locale equivalent.
	 * @param message
	 *            The message describing if expression is valid, else the
	 *            type of validity.
	 */
	ValidatedExpression(String expression, String message) {
		this.englishLocaleExpression = expression;
		this.validityMessage = message;
	}

	/**
	 * Return the message describing if expression is valid, else the type
	 * of validity.
	 * 
	 * @return The validation message.
	 */
	public String getValidityMessage() {
		return this.validityMessage;
	}

	/**
	 * Return the expression in English locale equivalent.
	 * 
	 * @return The expression in English locale equivalent.
	 */
	public String getEnglishLocaleExpression() {
		return this.englishLocaleExpression;
	}

	/**
	 * Set the validity message for the expression
	 * 
	 * @param validityMessage
	 *            The validity message.
	 */
	public void setValidityMessage(String validityMessage) {
		this.validityMessage = validityMessage;
	}

	/**
	 * Set the expression in English locale equivalent.
	 * 
	 * @param englishLocaleExpression
	 *            The expression in English locale equivalent.
	 */
	public void setEnglishLocaleExpression(String englishLocaleExpression) {
		this.englishLocaleExpression = englishLocaleExpression;
	}

	/**
	 * The part of the expression the error refers to. It is null if no region was recorded.
	 */
	public void setInvalidRegion(String invalidRegion) {
		this.invalidRegion = invalidRegion;
	}

	public String getInvalidRegion() {
		return this.invalidRegion;
	}
}
