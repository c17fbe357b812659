package com.obvivio.common.breparser.impl;

/**
 * Represents an error while parsing a BIRT expression.
 * 
 */

public class BirtExpressionParseException extends Exception {

	/**
	 * Stays null unless the two-argument constructor is used, so callers of getInvalidRegion must
	 * allow for null.
	 */
	private String invalidRegion = null;

	/**
	 * Constructs a BirtExpressionParseException with the specified detail
	 * message.
	 * 
	 * 
	 * @param message
	 *            Message string which handles essential information.
	 */
	public BirtExpressionParseException(String message) {
		super(message);
	}

	/**
	 * Constructs a BirtExpressionParseException with the specified detail
	 * message.
	 * 
	 * @param message
	 *            Message string which handles essential information.
	 * @param invalidRegion
	 *            Represents the region of the expression where the error
	 *            occurred.
	 */

	public BirtExpressionParseException(String message, String invalidRegion) {
		// Only this constructor records the region; the cause constructors leave it null.
		super(message);
		this.invalidRegion = invalidRegion;
	}

	/**
	 * Gets the Region at which the error occurred
	 * 
	 * @return the invalid region.
	 */
	public String getInvalidRegion() {
		return invalidRegion;
	}

	/**
	 * Constructs a BirtExpressionParseException with the specified detail
	 * message and cause.
	 * 
	 * 
	 * @param message
	 *            Message string which handles essential information.
	 * @param cause
	 *            Cause of the exception
	 */
	public BirtExpressionParseException(String message, Throwable cause) {
		super(message, cause);
	}

	/**
	 * Constructs a BirtExpressionParseException with the specified cause
	 * 
	 * 
	 * @param cause
	 *            Cause of the exception
	 */

	public BirtExpressionParseException(Throwable cause) {
		super(cause);
	}
}
