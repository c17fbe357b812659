package com.obvivio.common.breparser.api;

/**
 * Describes a built-in function by its name, its parameters and the type of its result.
 */
public interface IFunction {
	/**
	 * Return the function name.
	 */
	String getName();
	
	/**
	 * if returns null then means arguments not mandatory.
	 */
	IParameter[] getParameters();
	
	/**
	 * 
	 * @return the data type name of the result
	 */
	String getReturnType();
}
