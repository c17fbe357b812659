/*
 * Declares the function names of the expression language as uppercase string constants, along with
 * one method, getFunctions, through which an implementation hands out its IFunction descriptions.
 * Each description gives a name, parameters and a return type.
 */
package com.obvivio.common.breparser.api;

public interface IBreMetaData {
	/**
	 * Interface fields are implicitly public, static and final, so every name here is a
	 * compile-time String constant that implementers and importers can use directly.
	 */
	String FUNC_NAME_IF = "IF";
	
	String FUNC_NAME_NOT = "NOT";
	String FUNC_NAME_ROUND = "ROUND";
	String FUNC_NAME_ROUNDUP = "ROUNDUP";
	String FUNC_NAME_ROUNDDOWN = "ROUNDDOWN";
	String FUNC_NAME_CEILING = "CEILING";
	String FUNC_NAME_MOD = "MOD";
	String FUNC_NAME_SQRT = "SQRT";
	String FUNC_NAME_ABS = "ABS";
		
	String FUNC_NAME_BETWEEN = "BETWEEN";
	String FUNC_NAME_IN = "IN";
	String FUNC_NAME_ISNULL = "ISNULL";
	String FUNC_NAME_NOTNULL = "NOTNULL";
	String FUNC_NAME_LIKE = "LIKE";
	String FUNC_NAME_MATCH = "MATCH";
		
//	DateTime
	String FUNC_NAME_YEAR = "YEAR";
	String FUNC_NAME_QUARTER = "QUARTER";
	String FUNC_NAME_MONTH = "MONTH";
	String FUNC_NAME_WEEK = "WEEK";
	String FUNC_NAME_WEEKOFMONTH = "WEEKOFMONTH";
	String FUNC_NAME_DAY = "DAY";
	String FUNC_NAME_WEEKDAY = "WEEKDAY";
	String FUNC_NAME_DAYOFWEEK = "DAYOFWEEK";
	String FUNC_NAME_DAYOFYEAR = "DAYOFYEAR";
	String FUNC_NAME_TODAY = "TODAY";
	String FUNC_NAME_NOW = "NOW";
	/**
	 * The DIFF_ and ADD_ groups each cover the same eight units: year, month, quarter, week, day,
	 * hour, minute and second.
	 */
	String FUNC_NAME_DIFF_YEAR = "DIFF_YEAR";
	String FUNC_NAME_DIFF_MONTH = "DIFF_MONTH";
	String FUNC_NAME_DIFF_QUARTER = "DIFF_QUARTER";
	String FUNC_NAME_DIFF_WEEK = "DIFF_WEEK";
	String FUNC_NAME_DIFF_DAY = "DIFF_DAY";
	String FUNC_NAME_DIFF_HOUR = "DIFF_HOUR";
	String FUNC_NAME_DIFF_MINUTE = "DIFF_MINUTE";
	String FUNC_NAME_DIFF_SECOND = "DIFF_SECOND";
	String FUNC_NAME_ADD_YEAR = "ADD_YEAR";
	String FUNC_NAME_ADD_MONTH = "ADD_MONTH";
	String FUNC_NAME_ADD_QUARTER = "ADD_QUARTER";
	String FUNC_NAME_ADD_WEEK = "ADD_WEEK";
	String FUNC_NAME_ADD_DAY = "ADD_DAY";
	String FUNC_NAME_ADD_HOUR = "ADD_HOUR";
	String FUNC_NAME_ADD_MINUTE = "ADD_MINUTE";
	String FUNC_NAME_ADD_SECOND = "ADD_SECOND";
	
	String FUNC_NAME_LEFT = "LEFT";
	String FUNC_NAME_RIGHT = "RIGHT";
	String FUNC_NAME_UPPER	= "UPPER";
	String FUNC_NAME_LOWER = "LOWER";
	String FUNC_NAME_TRIM = "TRIM";
	String FUNC_NAME_TRIMLEFT = "TRIMLEFT";
	String FUNC_NAME_TRIMRIGHT = "TRIMRIGHT";
	String FUNC_NAME_FIND = "FIND";
	String FUNC_NAME_SEARCH = "SEARCH";
	String FUNC_NAME_LEN = "LEN";
		
	/**
	 * Returns the function descriptions as an array; IFunction.getParameters may return null when
	 * a function's arguments are not mandatory, so callers check for null before iterating.
	 */
	public IFunction[] getFunctions();
}
