/*
 * Builds an expression tree from a BRD expression. The constructor loads an operator precedence
 * table from ValidateBRDExpression. getBrdTree turns the expression into a tab-separated postfix
 * string with InfixToPostfix and folds it through an operand stack into ExpressionTreeNode
 * objects. Function tokens are split by getMethodParts into a name and argument strings; arguments
 * that are expressions or functions are built by recursive getBrdTree calls, which replace the
 * shared inPost field and advance the shared nodeIndex counter.
 */
package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IExpressionTreeNode;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

/* 
 * Class to generate tree expression 
 */
class GenerateTree {
	private InfixToPostfix inPost;
	/**
	 * Incremented before each node is created and never reset, so indices keep rising across calls
	 * and recursion on the same instance.
	 */
	private int nodeIndex;
	private Hashtable operPrec = new Hashtable();
	private Locale locale;
	private ValidateBRDExpression vali;
	
	/**
	 * @param locale to pass locale
	 */
	public GenerateTree(Locale locale){
		this.locale = locale;
		vali  = new ValidateBRDExpression(locale);
		operPrec = vali.formBrdOperatorPrecedenceTable();
	}
	
	/**
	 * This method builds an expression tree from the postfix form of the expression
	 * @param expression BRD expression
	 * @return root node of the expression tree
	 */
	public ExpressionTreeNode getBrdTree(String expression)	{
		ExpressionTreeNode tree = null;
		inPost = new InfixToPostfix(expression,locale);
		// The return value is discarded; the call is made on the same object before getPostfix.
		inPost.getExpressionVector();	
		String postfix =inPost.getPostfix(operPrec);
		Stack operands = new Stack();
		String[] postParts = postfix.split("\t");
		
		for (int i = 0; i < postParts.length; i++) {
			
			// Closing brackets left in the postfix output carry no node and are skipped.
			if(postParts[i]==null || postParts[i].equals(")"))
						continue;
			if (inPost.isMathOperator(postParts[i]) || inPost.isComparisonOperator(postParts[i]) || inPost.isStringOperator(postParts[i]))
			{				
				IExpressionTreeNode op1, op2;
				String operatorType="";			
				// When a token passes several tests, the order of these checks decides its type,
				// with math tested first.
				if(inPost.isMathOperator(postParts[i]))
				{
					operatorType="MathOperator";
				}
				else if(inPost.isLogicalOperator(postParts[i]))
				{
					operatorType="LogicalOperator";
				}
				else if(inPost.isStringOperator(postParts[i]))
				{
					operatorType="StringOperator";
				}
				else if(inPost.isComparisonOperator(postParts[i]))
				{
					operatorType="ComparisonOperator";
				}
				nodeIndex++;
				/*
				 * For percent and NOT operator
				 */
				if(postParts[i].equals("%"))
				{
					// Percent is unary: the popped operand becomes a leaf whose text is its value
					// plus "%", so "50" becomes "50%"; only the value string is kept, not the
					// popped node's children.
					op1 = (IExpressionTreeNode)operands.pop();
					String currentOp = op1.getNodeValue();
					tree = new ExpressionTreeNode();
					tree.setNode(currentOp+"%",nodeIndex,"Leaf");
					operands.push(tree);
				}
				else if(postParts[i].equals("!"))
				{
					// Negation folds the same way into a leaf, so "x" becomes "!x".
					op1 = (IExpressionTreeNode)operands.pop();
					String currentOp = op1.getNodeValue();
					tree = new ExpressionTreeNode();
					tree.setNode("!"+currentOp,nodeIndex,"Leaf");
					operands.push(tree);
				}
				else
				{
					// The right operand is on top of the stack, so it pops first; for "a\tb\t-"
					// the "-" node gets children a then b.
					op2 = (IExpressionTreeNode)operands.pop();
					op1 = (IExpressionTreeNode)operands.pop();
					tree = new ExpressionTreeNode();
					tree.setNode(postParts[i],nodeIndex,operatorType);
					tree.setChild(op1);
					tree.setChild(op2);
					operands.push(tree);	
				}
			} else if(inPost.isOperand(postParts[i])) {
				/*
				 * This section process operands at tree leaf
				 */
				if(postParts[i].matches("[\\s]+"))
					continue;
				nodeIndex++;
				tree = new ExpressionTreeNode();
				tree.setNode(postParts[i],nodeIndex,"Leaf");			
				operands.push(tree);
				
			} else if(inPost.isFunction(postParts[i])) {
				/*
				 * This section process functions
				 */
				Hashtable methodParts = getMethodParts(postParts[i]);
				// getMethodParts puts exactly one entry in its table, so the first key is the
				// method name.
				String methodName = methodParts.keys().nextElement().toString();
				Vector arguments = (Vector)methodParts.get(methodName);
				nodeIndex++;
				tree = new ExpressionTreeNode();
				tree.setNode(methodName,nodeIndex,"Function");
				for(int j=0;j<arguments.size();j++) {
					// Arguments that are not plain operands once escapes are removed, but do parse
					// as expressions, or that are logic expressions, are built recursively as
					// subtrees.
					if((!inPost.isOperand(inPost.removeEscapedCharacters(arguments.get(j).toString())) 
							&& inPost.isExpression(arguments.get(j).toString())) 
							|| inPost.isLogicExpression(vali,arguments.get(j).toString())) {
						IExpressionTreeNode argu = getBrdTree(arguments.get(j).toString());
						nodeIndex++;
						tree.setChild(argu);
					}
					else if(inPost.isFunction(arguments.get(j).toString())){
						IExpressionTreeNode argu = getBrdTree(arguments.get(j).toString());
						nodeIndex++;
						tree.setChild(argu);
					}
					else {
						// Anything else becomes a leaf holding the raw argument text.
						ExpressionTreeNode argu = new ExpressionTreeNode();
						nodeIndex++;
						argu.setNode(arguments.get(j).toString(), nodeIndex,"Leaf");
						tree.setChild(argu);
					}
				}
				operands.push(tree);
			}	
		}
		// Returns the last node built, which is the root for well-formed postfix, or null when
		// every token was skipped.
		return tree;
	}
		
	/**
	 * This method will separate the methods and returns them as an hashtable, key will be method Name and arguments are Vector value
	 * @param method string which is to be parsed
	 * @return method parts
	 */
	private Hashtable getMethodParts(String method) {
		// The name is the text before the first "("; the arguments are the text between it and the
		// last character.
		String methodName = method.substring(0, method.indexOf('('));
		String[] sp = method.substring(method.indexOf('(') + 1,(method.length() - 1)).split(",");
		Vector arguments = new Vector();
		String fetchInnerFunction = "";
		String strConst = ""; 
		boolean strCompleteFlag = false;
		int commaCount = 0;
		boolean strConstantStarts=false;
		for (int j = 0; j < sp.length; j++) {
			if (sp[j] != null && !sp[j].equalsIgnoreCase("")) {
				if(!strConstantStarts) {
					// Trims only a piece that is spaces followed by a quote, such as ` "x`, so the
					// quote checks below see the leading quote.
					String[] spParts=sp[j].split("[ ]+\"");
					if(spParts.length>0 && spParts[0].equals("") || spParts.length==0) {
						sp[j]=sp[j].trim();
					}
				}
				// A piece with unbalanced parentheses is joined with the following pieces until
				// they balance; for example "f(a" and "b)" become "f(a,b)".
				if(!inPost.isValidBrackets(strConst.equals("")?sp[j]:strConst, '(', ')').equalsIgnoreCase("valid")) {
					strConst = strConst.equals("") ? sp[j] : strConst + "," + sp[j];						
					if (!inPost.isValidBrackets(strConst.equals("") ? sp[j] : strConst, '(', ')').equalsIgnoreCase("valid")) {
						strConstantStarts=true;
						strCompleteFlag = false;
						commaCount++;
					} else {
						strConstantStarts=false;
						strCompleteFlag = true;
						commaCount++;
					}
				}
				/*
				 * Below code section is to process escaped double quotes inside the 
				 * constant function arguments and treat them as single string (separated with ',')
				 */
				else if(sp[j].startsWith("\"") && !sp[j].endsWith("\"") && inPost.isOperand(sp[j])) {
					strConst = sp[j];
					strCompleteFlag = false;
					strConstantStarts=true;
					commaCount = 1;
				} else if(sp[j].endsWith("\"") && !sp[j].startsWith("\"") && inPost.isOperand(sp[j])) {					
					strConst = strConst+","+sp[j];
					strCompleteFlag = true;
					strConstantStarts=false;
					commaCount++;
				} else if(sp[j].equals("\"")) {
					if((j>0 && sp[j-1].equals("\"")) || strConstantStarts) {						
						if(strConst.equals(""))
							strConst = sp[j];
						else
							strConst = strConst+","+sp[j];
						strCompleteFlag = true;
						strConstantStarts=false;
						commaCount++;
					} else {
						strConst = sp[j];
						strCompleteFlag = false;
						strConstantStarts=true;
						commaCount = 1;
					}
				} else {					
					if(strConstantStarts) {
						commaCount++;
						strConst = strConst + "," +sp[j];
					}
					strCompleteFlag = false;
				}
				// A finished group nulls the commaCount pieces ending at j and stores the joined
				// text at j; for example `"a` and `b"` leave null and "\"a,b\"".
				if(strCompleteFlag){					
					int k = j;
					for(k = j;k>j-commaCount;k--)						
						sp[k] =  null;					
					sp[j] = strConst;
				}
			}
		}
		String escapeString="";
		// Second pass: skips nulled or empty pieces and joins the rest until parentheses balance,
		// adding each balanced group as one argument; text still unbalanced at the end is not
		// added.
		for (int i = 0; i < sp.length; i++) {
			if(sp[i]==null || sp[i].equals("")) continue;
			escapeString = "";
			escapeString=sp[i];
			if (!fetchInnerFunction.equals(""))
				fetchInnerFunction = fetchInnerFunction + ","+escapeString;
			else
				fetchInnerFunction = escapeString;	
			String brackValidity = inPost.isValidBrackets(fetchInnerFunction, '(', ')');
			if (brackValidity.equals("valid")) {
				arguments.add(fetchInnerFunction);
				fetchInnerFunction = "";
			}
		}
		Hashtable methodParts = new Hashtable();
		methodParts.put(methodName,arguments);
		return methodParts;
	}	
}
