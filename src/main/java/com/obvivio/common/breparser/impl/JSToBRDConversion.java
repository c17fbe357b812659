package com.obvivio.common.breparser.impl;

/**
 * This class identifies the arguments of the method and does there further
 * parsing and then converts the particular method parts into their equivalent
 * BRD expressions or functions
 * 
 */

class JSToBRDConversion {

	/**
	 * Precedence rank per operator token, kept as strings; filled on each convert() call before
	 * the postfix form is built.
	 */
	private java.util.Hashtable operPrec = new java.util.Hashtable();
	private String expression;
	/**
	 * Stack of already converted BRD fragments; operators pop their operands from it and push the
	 * combined result.
	 */
	private java.util.Stack operands = new java.util.Stack();
	private String postfix;
	/**
	 * Set when an indexOf/search call was folded into find/search, so the next "+" (the +1 that
	 * makes the position 1-based) drops its right operand instead of adding it.
	 */
	private boolean indexOfOrSearchFound = false;
	private java.util.Locale locale;

	/**
	 * Creates a converter for the given Java Script expression and locale
	 * 
	 * @param expression
	 * @param locale
	 */
	JSToBRDConversion(String expression, java.util.Locale locale) {
		this.expression = expression;
		this.locale = locale;
	}

	/**
	 * Creates a converter for the given Java Script expression without a
	 * locale
	 * 
	 * @param expression
	 */
	private JSToBRDConversion(String expression) {
		this.expression = expression;
	}

	/**
	 * Validates the JS expression and converts it into the equivalent BRD
	 * expression. Parts that cannot be mapped cause the whole expression to
	 * be returned tagged as Javascript
	 * 
	 * @return
	 * @throws BirtExpressionParseException
	 */
	public String convert() throws BirtExpressionParseException {
		// restore the javascript expression of the form MATH.ABS( argu ) ==
		// null ? null :
		// MATH.ABS(argu)
		this.restoreExprForFunctionsToKeepNulls();
		RhinoJSParse par = new RhinoJSParse(expression);
		formJSOperatorPrecedenceTable();
		// An empty string means the expression is valid; any other text is the error message
		// thrown.
		String jsValidityStatement = par.JSValidity();
		if (!jsValidityStatement.equals("")) {
			throw new BirtExpressionParseException(jsValidityStatement);
		}
		StringBuilder expr = new StringBuilder();
		InfixToPostfix inPost = new InfixToPostfix(expression, locale);
		inPost.getExpressionVectorForJS();
		postfix = inPost.getPostfix(operPrec);
		String[] postParts = null;
		if (postfix != null && postfix.length() > 0) {
			// The postfix string holds its tokens separated by tabs.
			postParts = postfix.split("\t");
			for (int i = 0; i < postParts.length; i++) {
				// A lone "-" counts as an operand but is not pushed.
				if (inPost.isOperand(postParts[i]) && !postParts[i].equals("-")) {
					JSBrdMapping mapping = new JSBrdMapping(postParts[i], locale);
					// An operand holding both '?' and ':' is a ternary and becomes an if(...)
					// call.
					if (postParts[i].indexOf('?') > -1
							&& postParts[i].indexOf(':') > -1) {
						expr = new StringBuilder(mapToIfBlock(postParts[i], mapping));
					} else {
						expr = new StringBuilder(mapping.processJSOperand(postParts[i]));
					}
					operands.push(expr.toString());
				} else if (inPost.isFunction(postParts[i]) && !isConditional(postParts[i])) {
					java.util.Hashtable methodParts = getMethodParts(postParts[i]);
					// getMethodParts returns a one-entry table, so the first key is the method
					// name.
					JSBrdMapping mapping = new JSBrdMapping(methodParts.keys()
							.nextElement().toString(), locale);
					java.util.Hashtable mappedEntity = mapping.getBrdEntity();
					if (mappedEntity.size() > 0) {
						// The mapped entity's value says which kind of BRD construct the name maps
						// to: function, operator, aggregate or aggregatefilter.
						if (mappedEntity.containsValue("function")) {
							// MAP ANY FUNCTION OTHER THAN aggregate and special
							// case
							// functions of indexof and search
							expr = new StringBuilder();
							expr.append(mappedEntity.keys().nextElement())
									.append("(");
							java.util.Vector argu = (java.util.Vector) methodParts
									.elements().nextElement();
							// Only arguments that are expressions, not plain operands, are
							// converted recursively; others go through processJSOperand.
							if (!inPost.isOperand(argu.get(0).toString())
									&& inPost.isExpression(argu.get(0)
											.toString())) {
								// if the argument is an expression let
								// recursion handle that part
								JSToBRDConversion innerConvert = new JSToBRDConversion(
										argu.get(0).toString(),locale);
								argu.set(0, innerConvert.convert());
								expr.append(argu.get(0).toString());
							} else {
								expr.append(mapping.processJSOperand(argu.get(0)
										.toString()));
							}
							for (int a = 1; a < argu.size(); a++) {
								if (!inPost.isOperand(argu.get(a).toString())
										&& inPost.isExpression(argu.get(a)
												.toString())) {
									// if the argument is an expression let
									// further recursion handle that part
									JSToBRDConversion innerConvert = new JSToBRDConversion(
											argu.get(a).toString(),locale);
									// Only a failure in the second and later arguments falls back
									// to a Javascript tag; a failure in the first argument
									// propagates.
									try {
										argu.set(a, innerConvert.convert());
									} catch (BirtExpressionParseException e) {
										// if a parse exception arises return the
										// whole expression tagged as Javascript
										return tagAsJavascript(expression);
									}
									// Compares with "NAME(" to tell whether this is the first
									// argument written, which decides if a ", " separator is
									// needed.
									if (!expr.toString().equalsIgnoreCase(
											mappedEntity.keys().nextElement()
													+ "(")) {
										expr.append(", ").append(
												argu.get(a).toString());
									} else {
										expr.append(argu.get(a).toString());
									}
								} else {
									// Compared with "(NAME(", which this builder never starts
									// with, so every later plain operand gets a ", " separator.
									if (!expr
											.toString()
											.equalsIgnoreCase(
													"("
															+ mappedEntity
																	.keys()
																	.nextElement()
															+ "(")) {
										expr.append(", ").append(
												mapping.processJSOperand(argu
														.get(a).toString()));
									} else {
										expr.append(mapping
												.processJSOperand(argu.get(a)
														.toString()));
									}
								}
							}
							expr.append(")");
							// Pushes the StringBuilder itself; later pops call toString, so this
							// works as a string operand.
							operands.push(expr);
							argu.clear();
						} else if (mappedEntity.containsValue("operator")) {
							// An operator-mapped method joins its arguments with the operator, for
							// example f(a,b) mapped to "+" gives "(a + b)".
							expr = new StringBuilder("(");
							java.util.Vector argu = (java.util.Vector) methodParts
									.elements().nextElement();
							if (!inPost.isOperand(argu.get(0).toString())
									&& inPost.isExpression(argu.get(0)
											.toString())) {
								JSToBRDConversion innerConvert = new JSToBRDConversion(
										argu.get(0).toString(), locale);
								argu.set(0, innerConvert.convert());
								expr.append(argu.get(0).toString());
							} else {
								expr.append(mapping.processJSOperand(argu.get(0)
										.toString()));
							}
							for (int a = 1; a < argu.size(); a++) {
								if (!inPost.isOperand(argu.get(a).toString())
										&& inPost.isExpression(argu.get(a)
												.toString())) {
									JSToBRDConversion innerConvert = new JSToBRDConversion(
											argu.get(a).toString(), locale);
									argu.set(a, innerConvert.convert());
									if (!expr.toString()
											.equalsIgnoreCase(
													"("
															+ mappedEntity
																	.keys()
																	.nextElement()
															+ "(")) {
										expr.append(" ")
												.append(mappedEntity.keys()
														.nextElement()
														.toString())
												.append(" ")
												.append(argu.get(a).toString());
									} else {
										expr.append(argu.get(a).toString());
									}
								} else {
									expr.append(" ").append(
											mappedEntity.keys().nextElement()
													.toString());
									expr.append(" ").append(
											mapping.processJSOperand(argu.get(a)
													.toString()));
								}
							}
							expr.append(")");
							operands.push(expr);
							argu.clear();
						} else if (mappedEntity.containsValue("aggregate")) {
							expr = new StringBuilder(handleAggregates(
									postParts[i], mapping, methodParts,
									mappedEntity));
							operands.push(expr.toString());
						} else if (mappedEntity.containsValue("aggregatefilter")) {
							expr = new StringBuilder(handleAggregateWithFilter(
									postParts[i], mapping, methodParts,
									mappedEntity));
							// An empty result means no null argument was found, so the expression
							// cannot be mapped and is returned as Javascript.
							if (!expr.toString().equals("")) {
								operands.push(expr.toString());
							} else {
								return tagAsJavascript(expression);
							}
						}
					} else {
						// METHOD PART FOR SPECIAL CASES , FUNCTIONS THAT ARE
						// NOT PRESENT IN
						// BRD BUT CAN BE MAPPING THROUGH SOME FUNCTION STRING
						// MANIPULATION
						expr = new StringBuilder(handleSpecialCases(postParts[i],
								"function", mapping));
						if (!expr.toString().equals("")) {
							operands.push(expr.toString());
						} else {
							return tagAsJavascript(expression);
						}
					}

				} else if (inPost.isMathOperator(postParts[i])
						|| inPost.isComparisonOperator(postParts[i])
						|| inPost.isStringOperator(postParts[i])) {
					JSBrdMapping mapping = new JSBrdMapping(postParts[i], locale);
					java.util.Hashtable mappedEntity = mapping.getBrdEntity();
					// Pairs with mapFindAndSearch: the "+" that added the offset's sign part is
					// dropped and the left operand stays on the stack.
					if ((postParts[i].equals("+") && indexOfOrSearchFound)) {
						// The popped right operand is discarded.
						operands.pop().toString();
						String operand1 = operands.pop().toString();
						indexOfOrSearchFound = false;
						expr = new StringBuilder(operand1);
						operands.push(operand1);
					} else {
						if (mappedEntity.size() > 0) {
							// A unary operator, as in -(a+1), has no left operand on the stack and
							// cannot be mapped.
							if (operands.size() < 2) {
								return tagAsJavascript(expression);
							}
							// Postfix order: the right operand is on top of the stack, so it is
							// popped first.
							String operand2 = operands.pop().toString();
							String operand1 = operands.pop().toString();
							if (mappedEntity.containsValue("function")) {
								expr = new StringBuilder(mappedEntity.keys()
										.nextElement()
										+ "("
										+ operand1
										+ ", "
										+ operand2 + ")");
								operands.push(expr.toString());
							} else {
								expr = new StringBuilder("("
										+ operand1
										+ " "
										+ mappedEntity.keys().nextElement()
										+ " " + operand2 + ")");
								operands.push(expr.toString());
							}
						} else {
							// METHOD PART FOR SPECIAL CASES , OPERATORS THAT
							// ARE NOT PRESENT
							// IN BRD BUT CAN BE MAPPING THROUGH SOME FUNCTION
							expr = new StringBuilder(handleSpecialCases(
									postParts[i], "operator", mapping));
							if (!expr.toString().equals("")) {
								operands.push(expr.toString());
							} else {
								return tagAsJavascript(expression);
							}
						}
					}
				} else if (postParts[i].indexOf('?') > -1
						&& postParts[i].indexOf(':') > -1
						&& inPost.isExpression(postParts[i])) {
					// IF() BLOCK
					JSBrdMapping mapping = new JSBrdMapping(postParts[i], locale);
					expr = new StringBuilder(mapToIfBlock(postParts[i], mapping));
					operands.push(expr.toString());
				} else {
					// ANY OTHER UNKNOWN VALUES
					return tagAsJavascript(expression);
				}
			}
		}
		// Returns the last fragment built, which for well formed postfix is the whole expression.
		return expr.toString();
	}

	/**
	 * This method extracts the JS expression from null checked expressions of
	 * the form Math.abs( argu ) == null ? null : Math.abs(argu) The returned
	 * expression here is just Math.abs( argu )
	 */
	private void restoreExprForFunctionsToKeepNulls() {
		// Only acts when Math.abs is present; the text after the first " == null ? null : " is
		// kept, so "Math.abs(x) == null ? null : Math.abs(x)" becomes "Math.abs(x)".
		if (expression.indexOf("Math.abs") != -1) {
			int position = expression.indexOf(" == null ? null : ");
			if (position != -1) {
				expression = expression.substring(position
						+ " == null ? null : ".length());
			}
		}
	}

	/**
	 * Wraps the expression in a Javascript{ } block
	 * 
	 * @param expression
	 * @return
	 */
	private String tagAsJavascript(String expression) {
		return new StringBuilder().append("Javascript{\n").append(expression)
				.append("\n").append("}").toString();
	}

	/**
	 * This method identifies and parses the individual method parts and loads
	 * them in to the parsed parts hash table with the key as the name of the
	 * method and the value as a vector of it's parameters
	 * 
	 * @param method
	 * @return
	 */

	private java.util.Hashtable getMethodParts(String method) {
		String methodName;
		InfixToPostfix inPost = new InfixToPostfix(locale);
		methodName = method.substring(0, method.indexOf('('));
		String[] sp = method.substring(method.indexOf('(') + 1,
				method.length() - 1).split(",");
		java.util.Vector arguments = new java.util.Vector();
		String fetchInnerFunction = "";
		String strConst = "";
		boolean strCompleteFlag = false;
		int commaCount = 0;
		boolean strConstantStarts = false;
		for (int j = 0; j < sp.length; j++) {
			if (!strConstantStarts) {
				// for construction case "..." + "..."
				// strip off spaces if the next part is not a string const
				String spParts[] = sp[j].split("[ ]+\"");
				// Trims a part only when it begins with spaces before a quote or has no text
				// before one.
				if ((spParts.length > 0 && spParts[0].equals(""))
						|| spParts.length == 0) {
					sp[j] = sp[j].trim();
				}
			}
			// While brackets in the part, or in the pieces gathered so far, are unbalanced, pieces
			// are joined back with commas until they balance.
			if (!((strConst.equals("") ? inPost.isValidBrackets(sp[j], '(', ')')
					: inPost.isValidBrackets(strConst, '(', ')')))
					.equalsIgnoreCase("valid")) {
				strConst = strConst.equals("") ? sp[j] : strConst + ","
						+ sp[j];
				if (!(strConst.equals("") ? inPost.isValidBrackets(sp[j], '(',
						')') : inPost.isValidBrackets(strConst, '(', ')'))
						.equalsIgnoreCase("valid")) {
					strConstantStarts = true;
					strCompleteFlag = false;
					// commaCount counts how many split pieces form the current joined value, so
					// they can be cleared below.
					++commaCount;
				} else {
					strConstantStarts = false;
					strCompleteFlag = true;
					++commaCount;
				}
			} else if (sp[j].startsWith("\"") && !sp[j].endsWith("\"")) {
				strConst = sp[j];
				strCompleteFlag = false;
				strConstantStarts = true;
				commaCount = 1;
			} else if (sp[j].endsWith("\"") && !sp[j].startsWith("\"")) {
				if (strConst.equals("")) {
					strConst = sp[j];
				} else {
					strConst = strConst + "," + sp[j];
				}
				strCompleteFlag = true;
				strConstantStarts = false;
				++commaCount;
			} else if (sp[j].equals("\"")) {
				if ((j > 0 && sp[j - 1].equals("\"")) || strConstantStarts) {
					if (strConst.equals("")) {
						strConst = sp[j];
					} else {
						strConst = strConst + "," + sp[j];
					}
					strCompleteFlag = true;
					strConstantStarts = false;
					++commaCount;
				} else {
					strConst = sp[j];
					strCompleteFlag = false;
					strConstantStarts = true;
					commaCount = 1;
				}
			} else {
				if (strConstantStarts) {
					++commaCount;
					strConst = strConst + "," + sp[j];
				}
				strCompleteFlag = false;
			}
			// Clears the pieces merged into strConst and stores the joined value in the last slot;
			// for example "a", "b" merged at j=1 with commaCount 2 leaves null, "a,b".
			if (strCompleteFlag) {
				int k = j;
				for (k = j; k > j - commaCount; k--) {
					sp[k] = null;
				}
				sp[j] = strConst;
			}
		}
		for (int i = 0; i < sp.length; i++) {
			if (sp[i] != null) {
				ValidateBRDExpression vali = new ValidateBRDExpression(locale);
				String escapeString = "";
				// Square brackets are escaped only in non-expression arguments.
				if (!inPost.isExpression(sp[i])) {
					escapeString = vali.escapeSquareBrackets(sp[i]);
				} else {
					escapeString = sp[i];
				}
				if (!fetchInnerFunction.equals("")) {
					fetchInnerFunction = fetchInnerFunction + "," + escapeString;
				} else {
					fetchInnerFunction = escapeString;
				}
				String brackValidity = inPost.isValidBrackets(
						fetchInnerFunction, '(', ')');
				// An argument is complete only once its brackets balance; until then pieces keep
				// being joined with commas.
				if (brackValidity.equals("valid")) {
					arguments.add(fetchInnerFunction);
					fetchInnerFunction = "";
				}
			}
		}
		java.util.Hashtable methodParts = new java.util.Hashtable();
		methodParts.put(methodName, arguments);
		return methodParts;
	}

	/**
	 * This method returns the mapped BRD functions for those functions that
	 * needs special case handling.
	 * 
	 * @param postPart
	 * @param partType
	 * @param mapping
	 * @return the mapped brd expression
	 */

	private String handleSpecialCases(String postPart, String partType,
			JSBrdMapping mapping) throws BirtExpressionParseException {
		String mappedExpr = "";
		if (partType.equalsIgnoreCase("function")) {
			java.util.Hashtable methodParts = getMethodParts(postPart);
			if (methodParts.keys().nextElement().toString()
					.equals("BirtStr.indexOf")
					|| methodParts.keys().nextElement().toString()
							.equals("BirtStr.search")) {
				// Any other name leaves the result empty, which the caller treats as unmappable.
				mappedExpr = mapFindAndSearch(mapping, methodParts);
			}
			// SPECIAL HANDLING FOR SOME MORE FUNCTIONS CAN BE PLACED HERE
		} else if (partType.equalsIgnoreCase("operator")) {
			if (postPart.equalsIgnoreCase("!")) {
				String operand1 = operands.pop().toString();
				mappedExpr = "NOT(" + operand1 + ")";
			} else if (postPart.equalsIgnoreCase("%")) {
				String operand1 = operands.pop().toString();
				// "%" is mapped as a unary operator dividing its single operand by 100.
				mappedExpr = "(" + operand1 + "/100)";
			}
			// SPECIAL HANDLING FOR SOME MORE OPERATORS CAN BE PLACED HERE
		}

		return mappedExpr;

	}

	private String mapFindAndSearch(JSBrdMapping mapping,
			java.util.Hashtable methodParts) throws BirtExpressionParseException {
		String mappedExpr = "";
		java.util.Vector argu = (java.util.Vector) methodParts.elements()
				.nextElement();
		argu = modifyArguVector(argu, mapping);
		if (methodParts.keys().nextElement().toString()
				.equals("BirtStr.indexOf")) {
			mappedExpr = "find(" + argu.get(0).toString() + ", "
					+ argu.get(1).toString();
		} else if (methodParts.keys().nextElement().toString()
				.equals("BirtStr.search")) {
			mappedExpr = "search(" + argu.get(0).toString() + ", "
					+ argu.get(1).toString();
		}

		if (argu.size() == 3) {
			if (!argu.get(2).equals("")) {
				// A '-' in the third argument is taken as a negative offset: text from the last
				// '-' on is cut off and the flag is set so the matching "+" is dropped later.
				if (argu.get(2).toString().indexOf('-') > -1) {
					// possibility of number with negative sign
					String temp = argu.get(2).toString();
					temp = temp.substring(0, argu.get(2).toString()
							.lastIndexOf('-'));
					// Removes a leading unmatched '(' left by the cut.
					if (temp.indexOf('(') > -1 && temp.indexOf(')') == -1) {
						temp = temp.substring(1);
					}
					mappedExpr = mappedExpr + ", " + temp + ")";
					indexOfOrSearchFound = true;
				} else {
					mappedExpr = mappedExpr + ", "
							+ argu.get(2).toString() + ")";
				}

			} else {
				mappedExpr = mappedExpr + ")";
			}

		} else {
			// Without a start argument the "+1" that follows the call is dropped as well.
			mappedExpr = mappedExpr + ")";
			indexOfOrSearchFound = true;
		}
		return mappedExpr;
	}

	/**
	 * Returns "" when no null argument exists; only the last null found is removed before the rest
	 * are converted.
	 */
	private String handleAggregates(String postPart, JSBrdMapping mapping,
			java.util.Hashtable methodParts, java.util.Hashtable mappedEntity)
			throws BirtExpressionParseException {
		StringBuilder expr = new StringBuilder();
		expr.append(mappedEntity.keys().nextElement()).append("(");
		java.util.Vector argu = (java.util.Vector) methodParts.elements()
				.nextElement();
		boolean nullRemovedFlag = false;
		// remove null from the arguments
		for (int i = argu.size() - 1; i >= 0; i--) {
			if (argu.get(i).toString().trim().equalsIgnoreCase("null")) {
				argu.remove(i);
				nullRemovedFlag = true;
				break;
			}
		}
		argu = modifyArguVector(argu, mapping);
		if (nullRemovedFlag) {
			if (argu.size() == 1) {
				expr.append(argu.get(0).toString()).append(")");
			} else {
				for (int a = 0; a < argu.size(); a++) {
					if (!expr.toString().equalsIgnoreCase(
							mappedEntity.keys().nextElement() + "(")) {
						expr.append(", ").append(argu.get(a).toString());
					} else {
						expr.append(argu.get(a).toString());
					}
				}
				expr.append(")");
			}
		} else {
			return "";
		}
		return expr.toString();
	}

	private java.util.Vector modifyArguVector(java.util.Vector argu,
			JSBrdMapping mapping) throws BirtExpressionParseException {
		InfixToPostfix inPost = new InfixToPostfix(locale);
		for (int a = 0; a < argu.size(); a++) {
			if (!inPost.isOperand(argu.get(a).toString())
					&& inPost.isExpression(argu.get(a).toString())) {
				JSToBRDConversion innerConvert = new JSToBRDConversion(argu.get(a)
						.toString(), locale);
				// A nested conversion that fails makes the whole conversion fail.
				argu.set(a, innerConvert.convert());
			} else {
				argu.set(a, mapping.processJSOperand(argu.get(a).toString()));
			}
		}
		return argu;
	}

	/**
	 * Same as handleAggregates: an empty argument list gives "NAME()".
	 */
	private String handleAggregateWithFilter(String postPart,
			JSBrdMapping mapping, java.util.Hashtable methodParts,
			java.util.Hashtable mappedEntity) throws BirtExpressionParseException {
		StringBuilder expr = new StringBuilder();
		expr.append(mappedEntity.keys().nextElement()).append("(");
		java.util.Vector argu = (java.util.Vector) methodParts.elements()
				.nextElement();
		boolean nullRemovedFlag = false;
		for (int i = argu.size() - 1; i >= 0; i--) {
			if (argu.get(i).toString().trim().equalsIgnoreCase("null")) {
				argu.remove(i);
				nullRemovedFlag = true;
				break;
			}
		}
		argu = modifyArguVector(argu, mapping);
		if (nullRemovedFlag) {
			for (int a = 0; a < argu.size(); a++) {
				if (!expr.toString().equalsIgnoreCase(
						mappedEntity.keys().nextElement() + "(")) {
					expr.append(", ").append(argu.get(a).toString());
				} else {
					expr.append(argu.get(a).toString());
				}
			}
			expr.append(")");
		} else {
			return "";
		}
		return expr.toString();
	}

	/**
	 * Tells whether the part is a conditional: it holds a "?" outside quotes and outside any call's
	 * brackets, as in f(a)?b:c, which starts like a call.
	 */
	private boolean isConditional(String part) {
		int depth = 0;
		boolean quoted = false;
		for (int c = 0; c < part.length(); c++) {
			char ch = part.charAt(c);
			if (ch == '"' && (c == 0 || part.charAt(c - 1) != '\\')) {
				quoted = !quoted;
			} else if (!quoted && ch == '(') {
				depth++;
			} else if (!quoted && ch == ')') {
				depth--;
			} else if (!quoted && depth == 0 && ch == '?') {
				return true;
			}
		}
		return false;
	}

	private String mapToIfBlock(String postPart, JSBrdMapping mapping)
			throws BirtExpressionParseException {
		String[] sp = postPart.split("\\?");
		String mappedExpr = "";
		// Only a single '?' with a single ':' after it gives if(cond,then,else); anything else
		// goes to processJSOperand as a whole.
		if (sp.length == 2) {
			if (sp[1].indexOf(':') > -1) {
				String[] spAtColon = sp[1].split(":");
				if (spAtColon.length == 2) {
					java.util.Vector argu = new java.util.Vector();
					argu.add(sp[0]);
					argu.add(spAtColon[0]);
					argu.add(spAtColon[1]);
					argu = modifyArguVector(argu, mapping);
					mappedExpr = "if(" + argu.get(0).toString() + ","
					+ argu.get(1).toString() + ","
					+ argu.get(2).toString() + ")";
				} else {
					mappedExpr = mapping.processJSOperand(postPart);
				}
			} else {
				mappedExpr = mapping.processJSOperand(postPart);
			}
		} else {
			mappedExpr = mapping.processJSOperand(postPart);
		}
		return mappedExpr;
	}

	private void formJSOperatorPrecedenceTable() {
		// Higher numbers bind tighter; the "(" prefixed keys rank 3, above all plain operators,
		// and && and || rank lowest at -1.
		operPrec.put("*", "2");
		operPrec.put("/", "2");
		operPrec.put("!", "2");
		operPrec.put("?", "2");
		operPrec.put("-", "1");
		operPrec.put("+", "1");
		operPrec.put("(*", "3");
		operPrec.put("(/", "3");
		operPrec.put("(?", "3");
		operPrec.put("(!", "3");
		operPrec.put("(-", "3");
		operPrec.put("(+", "3");
		operPrec.put("(<", "3");
		operPrec.put("(&&", "3");
		operPrec.put("(||", "3");
		operPrec.put("(<=", "3");
		operPrec.put("(!=", "3");
		operPrec.put("(>", "3");
		operPrec.put("(=", "3");
		operPrec.put("(>=", "3");
		operPrec.put("(==", "3");
		operPrec.put("<", "0");
		operPrec.put("<=", "0");
		operPrec.put(">", "0");
		operPrec.put("&&", "-1");
		operPrec.put("||", "-1");
		operPrec.put(">=", "0");
		operPrec.put("=", "0");
		operPrec.put("==", "0");
		operPrec.put("!=", "0");
	}

}
