package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.engine.BreParser;
import com.obvivio.common.breparser.engine.adapter.BreExpr2TreeNode;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.engine.expr.ParamExpr;
import com.obvivio.common.breparser.engine.expr.RegularBindingExpr;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Provides services for working with BIRT expressions. This parser is based on
 * the BIRT grammar (BRD) and returns trees. This is the implementation of the
 * IBirtExpressionParser interface.
 * 
 */

public class BirtExpressionParser implements IBirtExpressionParser {
	/**
	 * May be null or empty, in which case column checks are skipped and escapeMap is never built.
	 */
	private Map columns = null;
	private Locale locale = null;
	private static Logger logger = Logger.getLogger(BirtExpressionParser.class
			.getName());
	/**
	 * Stays null when the columns map is null or empty, and is then passed to DataTypeValidation
	 * as null.
	 */
	private Map escapeMap;

	/**
	 * Constructs a BirtExpressionParser object according to the given locale
	 * and Map object containing columnName-DataType key value pairs.
	 * 
	 * @param locale
	 *            Local object.
	 * @param columns
	 *            Map object containing columnName-DataType key value pairs.
	 */

	public BirtExpressionParser(Locale locale, Map columns) {
		this.columns = columns;
		this.locale = locale;
		convertColumnName();
	}

	private void convertColumnName() {
		// Nothing to escape, so escapeMap is left null.
		if (columns == null || columns.isEmpty()) {
			return;
		}
		String convertedValue = "";
		Object key = null;
		Map.Entry<Object, Object> entry = null;

		// Holds every column under its original name and, if different, its
		// escaped name as well
		escapeMap = new HashMap();
		Iterator it = columns.entrySet().iterator();
		while (it.hasNext()) {
			entry = (Map.Entry) it.next();
			key = entry.getKey();
			// The original key is always kept, so lookups by the unescaped name still succeed.
			escapeMap.put(key, entry.getValue());
			if (key instanceof String) {
				convertedValue = Util.escape((String) key);
				// When escaping leaves the name unchanged, a second identical entry is skipped.
				if (key.equals(convertedValue)) {
					continue;
				}
				escapeMap.put(convertedValue, entry.getValue());
			}
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#convertBrdToJS(java.lang.String,
	 * com.obvivio.common.breparser.api.IBirtExpressionParser.BindingType)
	 */
	public String convertBrdToJS(String expression, BindingType type)
			throws BirtExpressionParseException {
		String result = "";

		// A null expression gives the JavaScript literal null rather than an error.
		if (expression == null)
			return "null";

		IBreExpression e = BreParser.parse(expression);
		result = e.toJS(type);
		return result;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#convertJSToBrd(java.lang.String)
	 */
	public String convertJSToBrd(String expression)
			throws BirtExpressionParseException {
		JSToBRDConversion con = new JSToBRDConversion(expression, this.locale);
		try {
			return con.convert();
		} catch (BirtExpressionParseException e) {
			// Rethrows with the message only, so the original cause and invalid region are
			// dropped.
			throw new BirtExpressionParseException(e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isValidBrd(java.lang.String)
	 */
	public boolean isValidBrd(String expression)
			throws BirtExpressionParseException {
		try {
			// A grammar error gives false, but a column that is not in the map throws from
			// validateColumns instead.
			BreParser.validateExpression(expression, IBirtExpressionParser.BindingType.TABLE);
		} catch (BirtExpressionParseException ex) {
			return false;
		}
		validateColumns(expression);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isValidBreWithSecurity(java.lang.String)
	 */
	public boolean isValidBreWithSecurity(String expression)
			throws BirtExpressionParseException {
		try {
			// Same contract as isValidBrd, but uses the validator that rejects embedded
			// JavaScript.
			BreParser.validateExpressionWithoutEmbedJavaScript(expression, IBirtExpressionParser.BindingType.TABLE);
		} catch (BirtExpressionParseException ex) {
			return false;
		}
		validateColumns(expression);
		return true;
	}

	/**
	 * Checks whether the columns exist in the columns map.
	 * 
	 * @param expression
	 * @throws BirtExpressionParseException
	 */
	private void validateColumns(String expression) throws BirtExpressionParseException {
		// With no column map, any column reference is accepted.
		if (columns == null || columns.isEmpty()) {
			return;
		}
		try {
			// An expression that cannot be parsed gives an empty list, so it passes this check.
			List<String> columnNames = getAllColumnNames(expression);
			for (String columnName : columnNames) {
				if (!columns.containsKey(columnName)) {
					throw new BirtExpressionParseException(
							CommonResources
									.getFormattedString(
											"ParserException.ColumnNameNotExist",
											columnName));
				}
			}
		} catch (Exception e) {
			// Also catches the missing-column exception thrown above and wraps it, keeping its
			// message.
			throw new BirtExpressionParseException(e.getMessage(), e);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isDataTypeValid(java.lang.String)
	 */
	public boolean isDataTypeValid(String expression)
			throws BirtExpressionParseException {
		if (expression == null || expression.equals(""))
			throw new BirtExpressionParseException(
					CommonResources
							.getString("ParserException.ExpressionCannotBeBlank"));

		DataTypeValidation dtValid = new DataTypeValidation(escapeMap, locale);
		ValidatedExpression validatedExpression = dtValid
				.isDataTypeValid(expression);
		String validityStatement = validatedExpression.getValidityMessage();

		// DataTypeValidation reports success with the exact text "valid"; any other text is the
		// error message.
		if (validityStatement.equals("valid")) {
			return true;
		} else {
			throw new BirtExpressionParseException(validityStatement,
					validatedExpression.getInvalidRegion());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#getDataType(java.lang.String)
	 */
	public String getDataType(String expression)
			throws BirtExpressionParseException {
		if (expression == null || expression.equals(""))
			throw new BirtExpressionParseException(
					CommonResources
							.getString("ParserException.ExpressionCannotBeBlank"));

		DataTypeValidation dtValid = new DataTypeValidation(escapeMap, locale);
		String dataType = dtValid.getDataType(expression);

		return dataType;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isValidJS(java.lang.String)
	 */
	public boolean isValidJS(String expression)
			throws BirtExpressionParseException {
		if (expression == null || expression.equals(""))
			throw new BirtExpressionParseException(
					CommonResources
							.getString("ParserException.ExpressionCannotBeBlank"));

		RhinoJSParse par = new RhinoJSParse(expression);
		String jsValidityStatement = par.JSValidity();

		// An empty statement from RhinoJSParse means the script parsed without error.
		if (jsValidityStatement.equals("")) {
			return true;
		}

		throw new BirtExpressionParseException(jsValidityStatement);
	}

	/**
	 * Generates the BRD expression tree object corresponding to the BRD
	 * expression.
	 */
	public IExpressionTreeNode getBrdTree(String expression) {
		try {

			IBreExpression e = BreParser.parse(expression);
			// Conversion of the parsed tree starts at depth or index 1.
			IExpressionTreeNode node = BreExpr2TreeNode.convert(e, 1);

			return node;
		} catch (BirtExpressionParseException e) {
			logger.log(Level.WARNING, e.getLocalizedMessage(), e);
			// A parse failure is logged and gives null instead of throwing; callers below turn
			// null into an empty list.
			return null;
		}
	}

	// returns the unescaped form of a binding or parameter reference
	public static String unescapeBRDColumnName(String columnName) {
		IBreExpression be = null;
		try {
			be = BreParser.parse(columnName);
			if (be instanceof RegularBindingExpr) {
				String bindingName = ((RegularBindingExpr) be).getBindingName();
				// Rebuilds the reference from the parsed name, so escaping inside the brackets is
				// removed.
				return '[' + bindingName + ']';
			} else if (be instanceof ParamExpr) {
				String paramName = ((ParamExpr) be).getParamName();
				return "[?" + paramName + ']';
			} else {
				return columnName;
			}
		} catch (BirtExpressionParseException e) {
			// in case this is a binding condition expression ...
			try {
				// A bare name is tried again wrapped in brackets; on success only the name is
				// returned, without brackets.
				be = BreParser.parse('[' + columnName + ']');
				if (be instanceof RegularBindingExpr) {
					return ((RegularBindingExpr) be).getBindingName();
				} else {
					return columnName;
				}
			} catch (BirtExpressionParseException e1) {
				return columnName;
			}
		}
	}

	/**
	 * removes function dots and returns an updated expression
	 * 
	 * @param expression
	 * @return the expression without function dots
	 * @throws BirtExpressionParseException
	 */
	public static String removeFunctionDots(String expression)
			throws BirtExpressionParseException {
		try {
			RemoveBRDFunctionDots remDots = new RemoveBRDFunctionDots(
					Locale.ENGLISH);
			return remDots.removeDots(expression);
		} catch (BirtExpressionParseException e) {
			throw new BirtExpressionParseException(CommonResources
					.getString("ParserException.ErrorMessage")
					+ " "
					+ e.getMessage());
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#getAggregationMethodsList(java.lang.String)
	 */
	public List getAggregationMethodsList(String expression) {
		IExpressionTreeNode node = getBrdTree(expression);

		if (node == null) {
			return new ArrayList();
		}

		List list = node.getAggregationMethodsList(locale);

		return list;
	}

	/**
	 * @param expression
	 * @return the names of all columns referenced by the expression, or an
	 *         empty list if it cannot be parsed
	 */
	public List getAllColumnNames(String expression) {
		IExpressionTreeNode node = getBrdTree(expression);

		if (node == null) {
			return new ArrayList();
		}

		List list = node.getAllColumnNames();

		return list;
	}

	/**
	 * Return a properly escaped column name according to the BIRT escaping
	 * rules. A name enclosed in brackets is escaped as a binding reference,
	 * one enclosed in "[?" and "]" as a report parameter reference; any other
	 * name is returned unchanged.
	 * 
	 * @param columnName
	 * @return String
	 */
	public static String getBRDEscapedColumnName(String columnName) {
		String temp = "";
		// "[?x]" first loses its brackets, then the leading "?", so temp records which kind of
		// reference was found.
		if (columnName.startsWith("[") && columnName.endsWith("]")) {
			columnName = columnName.substring(1, columnName.length() - 1);
			temp = "[";
			if (columnName.startsWith("?")) {
				columnName = columnName.substring(1);
				temp = "[?";
			}
		}
		// A name without enclosing brackets is returned as is.
		if (temp.equals("")) {
			return columnName;
		}
		if (temp.equals("[")) {
			return Util.generateBindingReference(columnName);
		} else {
			return Util.generateReportParamReference(columnName);
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isValidBreOnCrossTab(java.lang.String)
	 */
	public boolean isValidBreOnCrossTab(String expression)
			throws BirtExpressionParseException {
		try {
			// Same contract as isValidBrd, but validates against cube bindings.
			BreParser.validateExpression(expression, IBirtExpressionParser.BindingType.CUBE);
		} catch (BirtExpressionParseException ex) {
			return false;
		}
		validateColumns(expression);
		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see com.obvivio.common.breparser.api.IBirtExpressionParser#isValidBreWithSecurityOnCrossTab(java.lang.String)
	 */
	public boolean isValidBreWithSecurityOnCrossTab(String expression)
			throws BirtExpressionParseException {
		try {
			BreParser.validateExpressionWithoutEmbedJavaScript(expression,
					IBirtExpressionParser.BindingType.CUBE);
		} catch (BirtExpressionParseException ex) {
			return false;
		}
		validateColumns(expression);
		return true;
	}
}
