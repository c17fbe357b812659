package com.obvivio.common.breparser.api;

/**
 * Describes one parameter of a function by its name and data type.
 */
public interface IParameter {
	/**
	 * Get argument type.
	 */
	String getDataType();
	
	/**
	 * Get parameter name.
	 */
	String getName();
}
