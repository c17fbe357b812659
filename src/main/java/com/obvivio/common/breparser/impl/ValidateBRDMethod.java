package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.resource.CommonResources;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

/**
 * The class is declared to generate a method name and list of arguments between
 * the brackets and also validation of the method name and arguments passed.
 * <P>
 * Example: consider the expression _"CountIf( [ReportName].[Purchase Order ID],
 * > 5 )"_ Name of the method is CountIf
 * 
 */
class ValidateBRDMethod {
	/**
	 * Store the method to be validated.
	 */
	private String method;

	/**
	 * Stores the method Name passed as a part of the expression.
	 */
	private String methodName;

	/**
	 * After the successful validation of the method this variable stores the
	 * escaped string of the method.
	 */
	private String escapedMethodString;

	/**
	 * Store the arguments passed within a method.
	 */
	private Vector arguments = new Vector();

	/**
	 * Stores the brdFile which is been parsed already.
	 */
	private Document brdFile;

	/**
	 * Stores the different locales like English, French, etc.
	 */
	private Locale locale;

	/**
	 * Method constructor.
	 * 
	 * @param method
	 *            It accepts a string containing a method.
	 * @param locale
	 *            The locale of the expression.
	 */
	ValidateBRDMethod(String method, Locale locale) {
		// The brdFile field is static on InfixToPostfix. If it has not been loaded, isValidMethod
		// will throw when it reads brdFile.
		try {
			this.method = method;
			escapedMethodString = method;
			this.locale = locale;
			brdFile = InfixToPostfix.brdFile;
		} catch (Exception e) {
			System.out.println(e.getMessage());
		}
	}

	/**
	 * Checking the method name and list of passed arguments with the .brd file.
	 * 
	 * @return It returns a string if it is a valid method else it returns the
	 *         reason behind the error.
	 */
	public String isValidMethod() {
		boolean validMethodNameFlag = false;
		String argumentValidity = "";
		String methodValidity = getMethodParts();
		if (!methodValidity.equalsIgnoreCase("valid")) {
			return methodValidity;
		}
		// A method name matches a BRDMethod element's "name" attribute ignoring case. Only the
		// first matching element has its arguments checked.
		NodeList list = brdFile.getElementsByTagName("BRDMethod");
		for (int i = 0; i < list.getLength(); i++) {
			NamedNodeMap attrList = list.item(i).getAttributes();
			for (int j = 0; j < attrList.getLength(); j++) {
				if (attrList.item(j).getNodeName().equalsIgnoreCase("name")) {
					if (attrList.item(j).getNodeValue().equalsIgnoreCase(methodName)) {
						validMethodNameFlag = true;
						argumentValidity = isValidArgument(i);
						break;
					}
				}
			}
			if (validMethodNameFlag) {
				break;
			}
		}
		if (!validMethodNameFlag) {
			return CommonResources.getString("ParserException.InvalidMethodName");
		}
		if (argumentValidity.equalsIgnoreCase("valid")) {
			return "valid";
		} else {
			return argumentValidity;
		}
	}

	/**
	 * Checks whether the arguments related to the method name are valid or not.
	 * 
	 * @param nodeIndex
	 *            It accepts an integer corresponding to the XML node in the
	 *            BRDFile.
	 * @return It returns a string if it is a valid argument else it returns the
	 *         reason behind the error
	 */
	private String isValidArgument(int nodeIndex) {
		// nodeIndex is the position among all BRDMethod elements, using the same list order as
		// isValidMethod.
		NodeList methodChildren = brdFile.getElementsByTagName("BRDMethod").item(nodeIndex).getChildNodes();
		int argumentCount = 0;
		int allowMultipleCount = 0;
		int notOptionalCount = 0;
		for (int arguIndex = 0; arguIndex < arguments.size(); arguIndex++) {
			if (!arguments.get(arguIndex).equals("")) {
				ValidateBRDExpression vali = new ValidateBRDExpression(locale);
				// Empty arguments are skipped everywhere in this method. They come from entries
				// merged away during splitting.
				InfixToPostfix inPost = new InfixToPostfix(locale);
				if (!inPost.isOperand(inPost.removeEscapedCharacters(arguments.get(arguIndex).toString()))) {
					if (!inPost.isExpression(arguments.get(arguIndex).toString())) {
						return CommonResources.getString("ParserException.InvalidArgumentType");
					} else {
						String exp = arguments.get(arguIndex).toString();
						if (!exp.equals("")) {
							ValidateBRDExpression argValidate = new ValidateBRDExpression(exp, locale);
							ValidatedExpression validatedExpression = argValidate.isValid();
							String validityStatement = validatedExpression.getValidityMessage();
							if (!validityStatement.equals("valid")) {
								return validityStatement;
							}
							// A nested expression argument is replaced by its converted postfix
							// form, and the escaped method string is rebuilt straight away.
							BrdToJSConversion argConvert = new BrdToJSConversion(argValidate.getPostFix(), locale);
							arguments.set(arguIndex, argConvert.convert());
							generateEscapedMethodString();
						}
					}
				} else {
					String brackValidity = inPost.isValidSquareBrackets(arguments.get(arguIndex).toString());
					if (!brackValidity.equals("valid")) {
						return (brackValidity + CommonResources.getString("ParserException.InArgument"));
					}
					ValidatedExpression arguValidityStatement = vali.isValidOperand(arguments.get(arguIndex).toString());
					if (!arguValidityStatement.getValidityMessage().equals("valid")) {
						String errMsg = CommonResources.getString("ParserException.ErrorMessage")
								+ arguments.get(arguIndex).toString() + " : ";
						return (errMsg + arguValidityStatement.getValidityMessage());
					}
				}
			}
		}
		// The argument count, the count of non-optional arguments and the count of
		// "allowMultiple=yes" arguments all come from the Argument children of the method element.
		for (int childIndex = 0; childIndex < methodChildren.getLength(); childIndex++) {
			if (methodChildren.item(childIndex).getNodeName().equalsIgnoreCase("Argument")) {
				argumentCount++;
				NamedNodeMap arguAttr = methodChildren.item(childIndex).getAttributes();
				for (int j = 0; j < arguAttr.getLength(); j++) {
					if (arguAttr.item(j).getNodeName().equalsIgnoreCase("allowMultiple")) {
						if (arguAttr.item(j).getNodeValue().equalsIgnoreCase("yes")) {
							allowMultipleCount++;
						}
					}
					if (arguAttr.item(j).getNodeName().equalsIgnoreCase("optional")) {
						if (arguAttr.item(j).getNodeValue().equalsIgnoreCase("no")) {
							notOptionalCount++;
						}
					}
				}
			}
		}
		int notNullArgCount = 0;
		for (int n = 0; n < arguments.size(); n++) {
			if (!arguments.get(n).equals("")) {
				if (arguments.get(n) != null) {
					notNullArgCount++;
				}
			}
		}
		// An argument count between the required and declared totals, or equal to either, is
		// accepted. More than declared is allowed only when some argument allows multiples.
		if ((notNullArgCount < argumentCount) && (notNullArgCount > notOptionalCount)) {
			return "valid";
		}
		if (notNullArgCount == argumentCount) {
			return "valid";
		}
		if (notNullArgCount == notOptionalCount) {
			return "valid";
		}
		if (notNullArgCount < notOptionalCount) {
			return CommonResources.getString("ParserException.InvalidNumberOfArguments");
		}
		if ((notNullArgCount > argumentCount) && (notNullArgCount > notOptionalCount)) {
			if (allowMultipleCount > 0) {
				return "valid";
			} else {
				return CommonResources.getString("ParserException.InvalidNumberOfArguments");
			}
		}
		return CommonResources.getString("ParserException.InvalidNumberOfArguments");
	}

	/**
	 * Get the method name and its corresponding arguments.
	 * 
	 * @return It returns "valid" if the method parts could be extracted, else
	 *         returns the reason behind the error.
	 */
	private String getMethodParts() {
		// The name ends at the first '('. The last character is assumed to be the closing bracket
		// and is dropped.
		InfixToPostfix inPost = new InfixToPostfix(locale);
		methodName = method.substring(0, method.indexOf('('));
		String temp = method.substring(method.indexOf('(') + 1, method.length() - 1);
		if (!temp.equals("")) {
			if (temp.charAt((temp.length() - 1)) == ',') {
				return CommonResources.getString("ParserException.NoArgumentAfterComma");
			} else if (temp.charAt(0) == ',') {
				return CommonResources.getString("ParserException.NoArgumentBeforeComma");
			}
		}
		// splitBy returns null when a quote is left open.
		String[] sp = ValidateBRDMethod.splitBy(method.substring(method.indexOf('(') + 1, method.length() - 1), ',');
		if (sp == null) {
			return method + CommonResources.getString("ParserException.MissingClosingQuotes");
		}
		String[] spParts;
		String strConst = "";
		boolean strCompleteFlag = false;
		int commaCount = 0;
		boolean strConstantStarts = false;
		for (int j = 0; j < sp.length; j++) {
			if (!strConstantStarts) {
				spParts = sp[j].split("[ ]+\"");
				if ((spParts.length > 0 && spParts[0].equals("")) || spParts.length == 0) {
					sp[j] = sp[j].trim();
				}
			}
			// Pieces are joined back together with ',' until their round brackets balance. This
			// keeps a string constant or nested call that contains commas as a single argument.
			String brackValidity = inPost.isValidBrackets((strConst.equals("") ? sp[j] : strConst), '(', ')');
			if (!brackValidity.equalsIgnoreCase("valid")) {
				strConst = (strConst.equals("") ? (sp[j]) : (strConst + ',' + sp[j]));
				brackValidity = inPost.isValidBrackets((strConst.equals("") ? sp[j] : strConst), '(', ')');
				if (!brackValidity.equalsIgnoreCase("valid")) {
					strConstantStarts = true;
					strCompleteFlag = false;
					commaCount++;
				} else {
					strConstantStarts = false;
					strCompleteFlag = true;
					commaCount++;
				}
			} else {
				if (sp[j].startsWith("\"") && !sp[j].endsWith("\"") && inPost.isOperand(sp[j])) {
					strConst = sp[j];
					strCompleteFlag = false;
					strConstantStarts = true;
					// commaCount records how many consecutive pieces are merged into strConst, so
					// the loop below can clear them all.
					commaCount = 1;
				} else if (sp[j].endsWith("\"") && !sp[j].startsWith("\"") && inPost.isOperand(sp[j])) {
					strConst = strConst + ',' + sp[j];
					strCompleteFlag = true;
					strConstantStarts = false;
					commaCount++;
				} else {
					if (sp[j].equals("\"")) {
						if ((j > 0 && sp[j - 1].equals("\"")) || strConstantStarts) {
							if (strConst.equals("")) {
								strConst = sp[j];
							} else {
								strConst = strConst + ',' + sp[j];
							}
							strCompleteFlag = true;
							strConstantStarts = false;
							commaCount++;
						} else {
							strConst = sp[j];
							strCompleteFlag = false;
							strConstantStarts = true;
							commaCount = 1;
						}
					} else {
						if (strConstantStarts) {
							commaCount++;
							strConst = strConst + ',' + sp[j];
						}
						strCompleteFlag = false;
					}
				}
			}
			if (strCompleteFlag) {
				int k = j;
				// This clears the merged pieces, then puts the joined text in the last slot. For
				// example, with pieces ["\"a", "b\""] and commaCount 2, both are nulled and sp[1]
				// becomes "\"a,b\"".
				for (k = j; k > j - commaCount; k--) {
					sp[k] = null;
				}
				sp[j] = strConst;
			}
		}

		String fetchInnerFunction = "";
		String brackValidity;
		String escapeString;
		for (int i = 0; i < sp.length; i++) {
			if (sp[i] == null) {
				continue;
			}
			ValidateBRDExpression vali = new ValidateBRDExpression(locale);
			escapeString = "";
			if (!inPost.isExpression(sp[i])) {
				escapeString = vali.escapeSquareBrackets(sp[i]);
			} else {
				escapeString = sp[i];
			}
			if (!fetchInnerFunction.equals("")) {
				fetchInnerFunction += ("," + escapeString);
			} else {
				fetchInnerFunction = escapeString;
			}
			// Pieces are also joined until their brackets balance, so a nested call split on
			// commas becomes a single argument again.
			brackValidity = inPost.isValidBrackets(fetchInnerFunction, '(', ')');
			if (brackValidity.equals("valid")) {
				arguments.add(fetchInnerFunction);
				fetchInnerFunction = "";
			}
		}
		generateEscapedMethodString();
		return "valid";
	}

	/**
	 * Generates the escaped string of the method.
	 */
	private void generateEscapedMethodString() {
		escapedMethodString = methodName + "(";
		for (int i = 0; i < arguments.size(); i++) {
			// Empty arguments are left out of the rebuilt string. Arguments are joined with ", ".
			if (!arguments.get(i).equals("")) {
				if (escapedMethodString.equalsIgnoreCase(methodName + "(")) {
					escapedMethodString = escapedMethodString + arguments.get(i);
				} else {
					escapedMethodString = escapedMethodString + ", " + arguments.get(i);
				}
			}
		}
		escapedMethodString = escapedMethodString + ")";
	}

	/**
	 * Gets the method which is been validated as well as the escaped string.
	 * 
	 * @return Method with escapes.
	 */
	public String getEscapedMethodString() {
		return escapedMethodString;
	}

	/**
	 * Splits the string based on different delimiters but does not split inside
	 * double quotes.
	 * 
	 * @param s
	 *            The string to split.
	 * @param separator
	 *            The separator character.
	 * @return The tokenized delimited string, or null if a double quote is not
	 *         closed.
	 */
	private static String[] splitBy(String s, char separator) {
		assert s != null;
		List<String> result = new ArrayList<String>();
		int startIndex = 0;
		int curIndex = 0;
		boolean isWaitingForEndQuote = false;
		for (; curIndex < s.length(); ++curIndex) {
			char c = s.charAt(curIndex);
			if (isWaitingForEndQuote) {
				// A quote preceded by a backslash does not end the quoted section.
				if (c == '"' && s.charAt(curIndex - 1) != '\\') {
					isWaitingForEndQuote = false;
				}
			} else {
				if (c == separator) {
					result.add(s.substring(startIndex, curIndex));
					startIndex = curIndex + 1;
				} else if (c == '"') {
					isWaitingForEndQuote = true;
				}
			}
		}
		if (isWaitingForEndQuote) {
			return null;
		}
		// The last piece is always added, so an empty input gives one empty string.
		result.add(s.substring(startIndex, curIndex));
		return result.toArray(new String[0]);
	}
}
