/*
 * Holds, as public static final constants, the characters and short strings that make up the
 * expression syntax: binding brackets, quotes, escape and dollar marks, the embedded JavaScript
 * markers, operators, comparisons, separators, boolean literals and binding flags.
 */
package com.obvivio.common.breparser.api;

public class KeyWords{
	/* Binding & JavaScript pair */
	final static public char BINDING_START = '[';
	final static public char BINDING_END = ']';
	final static public char QUESTION_MARK = '?';
	final static public char SINGLE_QUOTE = '\'';
	/**
	 * Has the same text as IBirtExpressionParser.JAVA_SCRIPT_TAG_START, and EMBEDDED_JS_END is the
	 * char form of JAVA_SCRIPT_TAG_END, so changing one pair without the other makes them
	 * disagree.
	 */
	final static public String EMBEDDED_JS_START = "Javascript{";//$NON-NLS-1$
	final static public char EMBEDDED_JS_END = '}';
	final static public char DOUBEL_QUOTE = '"';
	final static public char ESCAPE_CHAR = '\\';
	final static public char DOLLAR_MARK = '$';
	/* operations */
	final static public char OP_ADD = '+';
	final static public char OP_SUB = '-';
	final static public char OP_MULTI = '*';
	final static public char OP_DIV = '/';
	final static public char OP_PERCENT = '%';
	final static public char OP_POWER  = '^';
	final static public char OP_CONCAT = '&';

	/* compare */
	final static public char OP_EQUAL  = '=';
	final static public char OP_GT = '>';
	final static public char OP_LT = '<';
	/**
	 * These three are Strings because each spans two characters; ">=" and "<=" begin with the
	 * chars OP_GT and OP_LT above.
	 */
	final static public String OP_GE = ">=";//$NON-NLS-1$
	final static public String OP_LE = "<=";//$NON-NLS-1$
	final static public String OP_NE = "<>";//$NON-NLS-1$
	/**
	 * OR and AND are words rather than symbols, so they are Strings even though they sit with the
	 * comparisons.
	 */
	final static public String OP_OR = "OR";//$NON-NLS-1$
	final static public String OP_AND = "AND";//$NON-NLS-1$
	
	/*Separators*/
	final static public char SEPARATOR_L = '(';
	final static public char SEPARATOR_R = ')';
	final static public char SEPARATOR_DOT = '.';
	final static public char SEPARATOR_COMMA = ',';
	
	/* other keywords */	
	final static public String BOOL_TRUE = "TRUE";//$NON-NLS-1$
	final static public String BOOL_FALSE = "FALSE";//$NON-NLS-1$
	
	final static public String DATASET_BINDING_FLAG = "DATASET";//$NON-NLS-1$
	final static public String CUBE_BINDING_FLAG = "CUBE";//$NON-NLS-1$
	final static public String MEASURE_BINDING_FLAG = "MEASURE";//$NON-NLS-1$
	final static public String OUTER_BINDING_FLAG = "OUTER";//$NON-NLS-1$
	

	
}
