package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Enumeration;
import java.util.Locale;
import java.util.Vector;

import org.mozilla.javascript.CompilerEnvirons;
import org.mozilla.javascript.Context;
import org.mozilla.javascript.EvaluatorException;
import org.mozilla.javascript.Parser;

/**
 * This class has methods JSValidity which identifies whether the given JS
 * expression is valid or not, so that a valid JS expression can then be
 * converted to the BRD expression
 * 
 * 
 */

class RhinoJSParse {

	private String expression;
	private org.mozilla.javascript.Context cx;
	private org.mozilla.javascript.CompilerEnvirons m_compilerEnv;

	RhinoJSParse(String expression) {
		// Enters a Rhino Context on the current thread; JSValidity exits it.
		cx = org.mozilla.javascript.Context.enter();
		this.expression = expression;
	}

	/*
	 * this method checks the validity of the given JS expression and notifies
	 * whether it is valid or invalid
	 */
	public String JSValidity() {
		String validityStatement = "";
		// if the expression contains dataSetRow[
		if (this.expression.indexOf("dataSetRow[") > -1) {
			try {
				InfixToPostfix inPost = new InfixToPostfix(this.expression,
						Locale.ENGLISH);
				Vector expression_parts = inPost.getExpressionVectorForJS();
				checkForDataSetRow(expression_parts);
			} catch (BirtExpressionParseException e) {
				validityStatement = e.getMessage();
			}
		}
			try {
				CompilerEnvirons compilerEnv = getCompilerEnv(cx);
				Parser p = new Parser(compilerEnv, cx.getErrorReporter());
				// Parsing only checks syntax; nothing is run, and a syntax error comes out as
				// EvaluatorException.
				p.parse(expression, null, 0);
			} catch (EvaluatorException e) {
				validityStatement =  e.getMessage()
						+ "\n  on Line Number: " + e.lineNumber()
						+ "\n  Column Number: " + e.columnNumber();
			} finally {
				Context.exit();
			}
		return validityStatement;
	}

	private CompilerEnvirons getCompilerEnv(Context context) {
		// Built once per instance from the entered context and reused.
		if (m_compilerEnv == null) {
			m_compilerEnv = new CompilerEnvirons();
			m_compilerEnv.initFromContext(context);
		}
		return m_compilerEnv;
	}

	public boolean checkForDataSetRow(Vector expression_parts)
			throws BirtExpressionParseException {
		Enumeration e = expression_parts.elements();
		while (e.hasMoreElements()) {
			String current_part = e.nextElement().toString();
			if (current_part.trim().startsWith("dataSetRow[")) {
				// Throws on the first part starting with dataSetRow[, so this never returns true.
				throw new BirtExpressionParseException(
						CommonResources.getString("ParserException.DataSetRowExpression"));
			} 
		}
		return false;
	}
}
