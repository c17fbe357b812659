/*
 * Converts a tab-separated postfix expression in the BRD formula syntax into an equivalent
 * JavaScript expression string. convert walks the tokens left to right, keeping partial results on
 * a stack. Plain operands are translated by BrdJSMapping and pushed. Binary operators pop their
 * two operands and push a combined expression. Whole function-call tokens are split into a name
 * and an argument list by getMethodParts, and then rendered as a JS call, an infix chain, an
 * aggregate call, or one of the special forms in handleSpecialCases.
 */
package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

class BrdToJSConversion {
    private String postfix;
    /**
     * Shared between convert and handleSpecialCases; the "%" special case pops its single operand
     * from here, so both methods must see the same stack within one conversion.
     */
    private Stack operands = new Stack();
    private Locale locale;
    /**
     * Placed between a value and its JS call, this makes the result null when the input is null,
     * e.g. "x == null ? null : Math.abs(x)".
     */
    static final String NULLKEEPINGOPERATOR = " == null ? null : ";
	/**
	 * Passed to every BrdJSMapping created here; it stays TABLE unless the three-argument
	 * constructor overrides it.
	 */
	private IBirtExpressionParser.BindingType bindingType = IBirtExpressionParser.BindingType.TABLE;

	/**
	 * Delegates to the two-argument constructor first, so postfix and locale are set before the
	 * binding type replaces the default.
	 */
	BrdToJSConversion(String postfix, Locale locale, IBirtExpressionParser.BindingType bindingType){
    	this(postfix, locale);
		this.bindingType = bindingType;
	}

    /**
     * Constructor takes in postfix expression and needs locale object.
     */
    BrdToJSConversion(String postfix, Locale locale){
        this.postfix = postfix;
        this.locale = locale;
    }

    /*
     * Takes postfix string and splits it on tabs into individual operands and operators,
     * then builds the equivalent JavaScript expression.
     */
    public String convert(){
        if(postfix == null)
            return "";

        InfixToPostfix brd = new InfixToPostfix(locale);
        String expr = "";
        // Tokens are tab-separated, so a single token such as a function call may contain spaces
        // or commas.
        String postParts[] = postfix.split("\t");
        for(int i=0; i<postParts.length; i++){
            if(postParts[i] == null)
                continue;   // handle null check for strings that have some unexpected cases
            // "and", "or" and "-" are kept out of this operand branch even when isOperand accepts
            // them, so they can reach the branches below.
            if(brd.isOperand(postParts[i]) && !postParts[i].equalsIgnoreCase("and") && !postParts[i].equalsIgnoreCase("or") && postParts[i].equals("-")==false) {
                BrdJSMapping mapping = new BrdJSMapping(postParts[i], locale, bindingType);
                expr = mapping.processBRDOperand(postParts[i]);
                operands.push(expr);
            } else if(brd.isBooleanOrNumeric(postParts[i])){
                BrdJSMapping mapping = new BrdJSMapping(postParts[i], locale, bindingType);
                expr = mapping.processBRDOperand(postParts[i]);
                operands.push(expr);
            } else if(brd.isFunction(postParts[i])){
                // Function tokens carry their whole argument text, e.g. "NAME(a, b)"; the
                // arguments are translated from that text and not taken from the stack.
                Hashtable methodParts = getMethodParts(postParts[i]);
                BrdJSMapping mapping = new BrdJSMapping(methodParts.keys().nextElement().toString(), locale, bindingType);

                // The key of this table is the JS name and its value is a kind tag ("function",
                // "operator", "aggregate" or "aggregatefilter"); an empty table means no direct
                // mapping exists.
                Hashtable mappedEntity = mapping.getJSEntity();

                if(mappedEntity.size() > 0){

                    if(mappedEntity.containsValue("function")){ // handles plain mapping or functions that have direct translation to JS equivalents
                        // Arguments are appended one by one; a comma is added only once something
                        // follows the opening parenthesis.
                        expr = mappedEntity.keys().nextElement() + "(";
                        Vector argu = (Vector) methodParts.elements().nextElement();

                        if(argu.size() > 0){
                            String dataString = mapping.processBRDOperand(argu.get(0).toString());
                            expr += dataString;
                            // For Math.abs the translated first argument is placed in front as a
                            // null guard, e.g. x gives "x == null ? null : Math.abs(x" before the
                            // closing parenthesis is added.
                            if(functionToKeepNull((String)mappedEntity.keys().nextElement())) {
                                expr = dataString + NULLKEEPINGOPERATOR + expr;
                            }
                            for(int a=1; a<argu.size(); a++){
                                if(!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))
                                    expr += ", " + mapping.processBRDOperand(argu.get(a).toString());
                                else
                                    expr += mapping.processBRDOperand(argu.get(a).toString());
                            }
                        }
                        expr += ")";
                        operands.push(expr);
                        argu.clear();
                    } else if(mappedEntity.containsValue("operator")){
                        // An operator-mapped function joins all of its arguments with that
                        // operator, e.g. arguments a, b, c with "+" give "(a + b + c)".
                        expr = "(";
                        Vector argu = (Vector) methodParts.elements().nextElement();
                        expr += mapping.processBRDOperand(argu.get(0).toString());

                        for(int a=1; a<argu.size(); a++)
                            expr += " " + mappedEntity.keys().nextElement().toString() + " " + mapping.processBRDOperand(argu.get(a).toString());

                        expr += ")";
                        operands.push(expr);
                        argu.clear();

                    } else if(mappedEntity.containsValue("aggregate")){
                        expr = handleAggregates(postParts[i], mapping, methodParts, mappedEntity);
                        operands.push(expr);
                    } else if(mappedEntity.containsValue("aggregatefilter")){
                        expr = handleAggregateWithFilter(postParts[i], mapping, methodParts, mappedEntity);
                        operands.push(expr);
                    }
                } else {
                    // Unmapped functions fall back to the special forms; an empty result is not
                    // pushed.
                    expr = handleSpecialCases(postParts[i], "function", mapping);
                    if(!expr.equals(""))
                        operands.push(expr);
                }
            } else if(brd.isMathOperator(postParts[i]) || brd.isComparisonOperator(postParts[i]) || brd.isStringOperator(postParts[i])){
                BrdJSMapping mapping = new BrdJSMapping(postParts[i], locale, bindingType);
                Hashtable mappedEntity = mapping.getJSEntity();
                if(mappedEntity.size() > 0){
                    if(mappedEntity.containsValue("function")){
                        // The top of the stack is the right-hand operand, so it is popped first to
                        // keep the operand order of the source.
                        String operand2 = operands.pop().toString();
                        String operand1 = operands.pop().toString();
                        // A function-mapped operator becomes a two-argument call, e.g. a, b with
                        // mapping "f" give "(f(a, b))".
                        expr = "(" + mappedEntity.keys().nextElement() + "(" + operand1 + ", " + operand2 + "))";
                        operands.push(expr);
                    } else {
                        String operand2 = operands.pop().toString();
                        String operand1 = operands.pop().toString();
                        // Otherwise the operator is written infix, e.g. "(a > b)".
                        expr = "(" + operand1 + " " + mappedEntity.keys().nextElement() + " " + operand2 + ")";
                        operands.push(expr);
                    }
                } else {
                    // An unmapped operator falls back to special handling, where "%" consumes one
                    // operand.
                    expr = handleSpecialCases(postParts[i], "operator", mapping);
                    if(!expr.equals(""))
                        operands.push(expr);
                }
            }

        }
        // Returns the expression built for the last token; for a well-formed postfix string this
        // is the whole expression.
        return expr;

    }

    /**
     * Only the JS name "Math.abs" receives the null-keeping guard.
     */
    private boolean functionToKeepNull(String birtFunctionExpr) {
        return birtFunctionExpr.equals("Math.abs");
    }

	/**
	 * Returns a table with exactly one entry, the method name mapped to a Vector of argument
	 * strings, which is why callers read keys().nextElement() and elements().nextElement().
	 */
	private Hashtable getMethodParts(String method){
    	// Hashtable is used only to maintain storage of method name and its arguments together

        InfixToPostfix forBrackets = new InfixToPostfix(locale);

        // The name is everything before the first "("; the argument text runs from after it to one
        // character before the end, so the token is expected to end with ")".
        String methodName = method.substring(0, method.indexOf('('));
        // A naive comma split; the loop below rejoins pieces whose comma sat inside a quoted
        // string or inside unbalanced parentheses.
        String[] sp = method.substring(method.indexOf('(') + 1, method.length()-1).split(",");

        Vector parametersVector = new Vector();

        String fetchInnerFunction = "";
        String strConst = "";
        boolean strCompleteFlag =  false;
        int commaCount = 0;
        boolean strConstantStarts = false;
        for(int j=0; j < sp.length; j++) {

            if(!strConstantStarts) {

                // Outside a string constant, a piece that begins with whitespace followed by a
                // quote is trimmed, so the quote tests below can see the leading quote.
                String[] spParts  = sp[j].split("[\\s]+\"");
                if(spParts.length > 0 && spParts[0].equals("") || spParts.length == 0)
                    sp[j] = sp[j].trim();
            }

            // this handles string constants with "," as well, which otherwise
            // messes up the entire argument map for function

            if(!forBrackets.isValidBrackets(strConst.equals("") ? sp[j] : strConst, '(',')').equalsIgnoreCase("valid")) {

                    // Unbalanced parentheses start or extend a joined piece, e.g. "f(a" is held
                    // and then joined with "b)" into "f(a,b)", which balances and completes it
                    // with commaCount 2.
                    strConst = strConst.equals("") ? sp[j] : strConst + "," + sp[j];
                    if(!forBrackets.isValidBrackets(strConst.equals("") ? sp[j] : strConst, '(',')').equalsIgnoreCase("valid")) {
                        strConstantStarts = true;
                        strCompleteFlag = false;
                        commaCount += 1;
                    } else {
                        strConstantStarts = false;
                        strCompleteFlag = true;
                        commaCount += 1;
                    }
            }
            else {
                    // A piece that opens a quote without closing it starts a string constant that
                    // spans later pieces.
                    if(sp[j].startsWith("\"") && !sp[j].endsWith("\"") && forBrackets.isOperand(sp[j])){
                        strConst = sp[j];
                        strCompleteFlag = false;
                        strConstantStarts = true;
                        commaCount = 1;
                    }else if(sp[j].endsWith("\"") && !sp[j].startsWith("\"") && forBrackets.isOperand(sp[j])){
                        strConst = (strConst.equals("") ? sp[j] : strConst + "," + sp[j]);
                        strCompleteFlag = true;
                        strConstantStarts = false;
                        commaCount += 1;
                    } else if(sp[j].equals("\"") ){
                        // A lone quote closes a constant that is already open, or one directly
                        // after another lone quote; otherwise it opens a new constant.
                        if((j > 0 && sp[j-1].equals("\"") )|| strConstantStarts){
                            strConst = (strConst.equals("") ? sp[j] : strConst + "," + sp[j]);
                            strCompleteFlag = true;
                            strConstantStarts = false;
                            commaCount += 1;
                        } else{
                            strConst = sp[j];
                            strCompleteFlag = false;
                            strConstantStarts = true;
                            commaCount = 1;
                        }
                    } else {
                        // Middle pieces of an open constant are appended with the comma restored.
                        if(strConstantStarts){
                            commaCount += 1;
                            strConst  = strConst + "," + sp[j];
                        }
                        strCompleteFlag = false;
                    }
            }

            if (strCompleteFlag == true){   // collapse the joined comma-separated section into its last slot

                // Clears the commaCount slots ending at j, then stores the rejoined text in slot
                // j, e.g. "\"a" and "b\"" leave null then "\"a,b\"".
                for(int k=j; k>j-commaCount; k--) {
                    sp[k] = null;
                }
                sp[j] = strConst;
            }
        }

        // Null slots are the absorbed pieces and are skipped. Each remaining piece is escaped and
        // added to fetchInnerFunction until its parentheses balance, and then it becomes one
        // argument.
        for (int i = 0; i < sp.length ; ++i ) {
            if(sp[i] == null)
                continue;
            ValidateBRDExpression vali = new ValidateBRDExpression(locale);
            String escapeString = vali.escapeSquareBrackets(sp[i]);

            if(!fetchInnerFunction.equals(""))
                fetchInnerFunction = fetchInnerFunction + "," + escapeString;
            else
                fetchInnerFunction = escapeString;

            String brackValidity = forBrackets.isValidBrackets(fetchInnerFunction,'(',')');
            if (brackValidity.equals("valid")) {
                parametersVector.add(fetchInnerFunction);
                fetchInnerFunction = "";    // done with the argument
            }
        }

        Hashtable methodParts = new Hashtable();
        methodParts.put(methodName, parametersVector);
        return methodParts;

    }

    /**
     * Handles not, if, find, search, isnull and notnull by name, ignoring case, plus the "%"
     * operator; any other input returns "", which convert does not push.
     */
    private String handleSpecialCases(String postPart, String partType, BrdJSMapping mapping){

        String mappedExpr = "";
        if(partType.equalsIgnoreCase("function")){
            Hashtable methodParts = getMethodParts(postPart);

            // NOT(x) gives "(!x)"; IF(c, a, b) gives "(c?a:b)"; ISNULL and NOTNULL compare their
            // argument with null.
            if(methodParts.keys().nextElement().toString().equalsIgnoreCase("not")){
                Vector argu = (Vector) methodParts.elements().nextElement();
                mappedExpr = "(!" + mapping.processBRDOperand(argu.get(0).toString()) + ")";
            } else if(methodParts.keys().nextElement().toString().equalsIgnoreCase("if")){
                Vector argu = (Vector) methodParts.elements().nextElement();
                mappedExpr = "(" + mapping.processBRDOperand(argu.get(0).toString()) + "?"
                                + mapping.processBRDOperand(argu.get(1).toString()) + ":"
                                + mapping.processBRDOperand(argu.get(2).toString()) + ")";
            } else if(methodParts.keys().nextElement().toString().equalsIgnoreCase("find") ||
                    methodParts.keys().nextElement().toString().equalsIgnoreCase("search")){
                mappedExpr = mapFindAndSearch(mapping,methodParts);
            } else if(methodParts.keys().nextElement().toString().equalsIgnoreCase("isnull")){
                Vector argu = (Vector) methodParts.elements().nextElement();
                mappedExpr = "(" + mapping.processBRDOperand(argu.get(0).toString()) + " == null)";
            } else if(methodParts.keys().nextElement().toString().equalsIgnoreCase("notnull")){
                Vector argu = (Vector) methodParts.elements().nextElement();
                mappedExpr = "(" + mapping.processBRDOperand(argu.get(0).toString()) + " != null)";
            }
        } else if(partType.equalsIgnoreCase("operator")){
            // "%" is unary here: it pops one operand and divides it, e.g. 50 gives "(50/100)".
            if(postPart.equalsIgnoreCase("%")){
                String operand1 = operands.pop().toString();
                mappedExpr = "(" + operand1 + "/100)";
            }
        }
        return mappedExpr;

    }

    /**
     * Builds an aggregate call whose argument list gets null and count values added at the end.
     * For example, arguments x, cond, 3 give "name(x, cond, null, 3)", where x and cond are
     * translated and the last argument is inserted as trimmed raw text.
     */
    private String handleAggregateWithFilter(String postPart, BrdJSMapping mapping, Hashtable methodParts, Hashtable mappedEntity){


        String expr = "";
        expr = mappedEntity.keys().nextElement() + "(";
        Vector argu = (Vector) methodParts.elements().nextElement();

        if(argu.size() == 1){
            // A single argument for anything other than count or countdistinct is the value,
            // giving "name(x, null, 0)".
            if(!methodParts.keys().nextElement().toString().equalsIgnoreCase("count") && !methodParts.keys().nextElement().toString().equalsIgnoreCase("countdistinct") ){
                expr +=  mapping.processBRDOperand(argu.get(0).toString());
                if (!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))
                    expr += ", null, 0)" ;
                 else
                    expr += "null, 0)";
            } else{

                // For count and countdistinct the lone argument goes after a null, e.g. "5" gives
                // "name(null, 5)"; an empty argument gives "name(null, 0)".
                if (!argu.get(0).toString().trim().equalsIgnoreCase("")){
                    if(!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))
                        expr += ", null, " + argu.get(0).toString().trim() + ")" ;
                    else
                        expr += "null, " + argu.get(0).toString().trim() + ")";
                }
                else
                    expr += "null, 0)";
            }
        }else  if(argu.size() > 0){

            // All arguments except the last are translated and comma-joined; the last one is
            // handled separately below.
            int argSize = argu.size() - 1;

            for(int a=0; a<argSize; a++){
                if(!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))
                    expr += ", " + mapping.processBRDOperand(argu.get(a).toString());
                else
                    expr += mapping.processBRDOperand(argu.get(a).toString());
            }

           // A literal "null" as the last argument adds the default ", null, 0" ending.
           if(argu.get(argu.size()-1).toString().trim().equalsIgnoreCase("null"))
            {
                if (!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))
                    expr += ", null, 0)" ;
                 else
                    expr += "null, 0)";
            }


            // A non-empty last argument is appended raw after a null. When the argument before it
            // is the literal "null", only the closing value is added instead.
            if (!argu.get(argu.size()-1).toString().trim().equalsIgnoreCase("")){
                if (!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "(")) {
                    if(argu.get(argSize-1).toString().trim().equalsIgnoreCase("null"))
                        expr +=  ", 0)" ;
                    else
                        expr += ", null, " + argu.get(argSize).toString().trim().toString() + ")" ;
                }
                else{
                    if(argu.get(argSize-1).toString().trim().equalsIgnoreCase("null"))
                        expr +=  "0)" ;
                    else
                        expr += "null, " + argu.get(argSize).toString().trim().toString() + ")";
                }
            }else{
                // An empty last argument is translated and followed by the default ", null, 0)".
                if (!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "("))

                    expr +=  ", " + mapping.processBRDOperand(argu.get(argu.size()-1).toString()) + ", null, 0)" ;
                else
                    expr += mapping.processBRDOperand(argu.get(argu.size()-1).toString()) + ", null, 0)" ;
            }
        }

        return expr;
    }

    /**
     * Builds an aggregate call, using getArgumentCount to see whether the caller gave fewer
     * arguments than the mapping expects.
     */
    private String handleAggregates(String postPart, BrdJSMapping mapping, Hashtable methodParts, Hashtable mappedEntity){

        String expr = "";

        expr = mappedEntity.keys().nextElement() + "(";
        Vector argu = (Vector) methodParts.elements().nextElement();
        boolean countFlag = false;
        if(argu.size() > 0){
            // countFlag is set when arguments are missing. In that case the supplied ones are
            // joined as they are, and ", null, 0" is added at the end.
            if(mapping.getArgumentCount(methodParts.keys().nextElement().toString()) > argu.size())
                countFlag = true;

            for(int a=0; a<argu.size(); a++){
                if(!expr.equalsIgnoreCase(mappedEntity.keys().nextElement() + "(")){
                    // With the full count, a null is inserted before the last argument. For
                    // example, an expected count of 2 with x and 5 gives "name(x, null, 5)", while
                    // an expected count of 2 with only x gives "name(x, null, 0)".
                    if(countFlag == false && a == argu.size()-1)
                        expr += ", null, " + mapping.processBRDOperand(argu.get(a).toString());
                    else
                        expr += ", " + mapping.processBRDOperand(argu.get(a).toString());
                } else{
                    if(countFlag == false && a == argu.size()-1)
                        expr += "null, " + mapping.processBRDOperand(argu.get(a).toString());
                    else
                        expr += mapping.processBRDOperand(argu.get(a).toString());
                }
            }

            if(mapping.getArgumentCount(methodParts.keys().nextElement().toString()) > argu.size()){
                expr += ", null, 0";
            }

            expr += ")" ;
        }

        return expr;
    }

    /**
     * Rewrites the vector in place and returns the same instance. Operands and non-expressions are
     * translated directly, and anything else is converted recursively.
     */
    private Vector modifyArguVector(Vector argu, BrdJSMapping mapping){
        InfixToPostfix inPost = new InfixToPostfix(locale);

        for(int a=0; a<argu.size(); a++){
            if(inPost.isOperand(argu.get(a).toString()) || !inPost.isExpression(argu.get(a).toString()))
                argu.set(a, mapping.processBRDOperand(argu.get(a).toString()));
            else{
                // The nested conversion uses the two-argument constructor, so it keeps the default
                // TABLE binding type.
                BrdToJSConversion innerConvert = new BrdToJSConversion(argu.get(a).toString(), locale);
                argu.set(a, innerConvert.convert());
            }

        }
        return argu;
    }

    private String mapFindAndSearch(BrdJSMapping mapping, Hashtable methodParts){

        String mappedExpr = "";

        Vector argu = (Vector) methodParts.elements().nextElement();
        // BRD positions are 1-based: the start position is shifted down before the call
        // and the result is shifted up afterwards.
        if(methodParts.keys().nextElement().toString().equalsIgnoreCase("find")){
            // The first two arguments are translated and passed in order; the start position is
            // appended below.
            mappedExpr = "BirtStr.indexOf(" + mapping.processBRDOperand(argu.get(0).toString()) + ", " + mapping.processBRDOperand(argu.get(1).toString());
        } else if(methodParts.keys().nextElement().toString().equalsIgnoreCase("search")){
            mappedExpr = "BirtStr.search(" + mapping.processBRDOperand(argu.get(0).toString()) + ", " + mapping.processBRDOperand(argu.get(1).toString());
        }
        // An explicit third argument becomes the start, e.g. 3 gives ", 3-1) + 1"; if it is empty
        // or absent, the start defaults to ", 1-1) + 1".
        if(argu.size() == 3){
            if(!argu.get(2).equals("")){
                mappedExpr = mappedExpr +", " + mapping.processBRDOperand(argu.get(2).toString()) + "-1) + 1";
            } else{
                mappedExpr = mappedExpr +", 1-1) + 1";
            }
        } else {
            mappedExpr = mappedExpr +", 1-1) + 1";
        }

        return mappedExpr;
    }

}
