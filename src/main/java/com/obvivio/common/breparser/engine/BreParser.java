package com.obvivio.common.breparser.engine;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.engine.expr.BreExprParser;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.engine.word.BreWord;
import com.obvivio.common.breparser.engine.word.BreWordParser;
import com.obvivio.common.breparser.engine.word.BreWordParserDecider;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.ArrayList;
import java.util.List;

/**
 * System-wide parser.
 */
/*
 * parse to BreWord, then group BreWord to IBreExpression.
 */
public class BreParser {

	
	/**
	 * A null expression gives an empty word array instead of an error.
	 */
	private static BreWord[] parseToWords(String expression)throws BirtExpressionParseException{
		if(expression == null)
			return new BreWord[0];
		return parse( expression.toCharArray(), 0 );
	}
	
	/**
	 * Splits the expression text into words, starting at the given offset.
	 * 
	 * @param exprTextChars the expression text
	 * @param offset the start position
	 * @return the extracted words
	 */
	private static BreWord[] parse( char[] exprTextChars, int offset )throws BirtExpressionParseException {
		List<BreWord> result = new ArrayList<BreWord>();
		BreWordParser p = BreWordParserDecider.decide( exprTextChars, offset,
				null );
		// The decider picks a word parser from the current offset and the previous word, and
		// returns null once no word is left.
		while ( p != null ) {
			BreWord extractedWord = p.parse();			
			result.add( extractedWord );			
			// The next word starts one character after the end of the last word, so getEnd is an
			// inclusive index.
			p = BreWordParserDecider.decide( exprTextChars, p.getEnd( ) + 1,
					extractedWord );
		}
		return result.toArray( new BreWord[0] );
	}
	
	private static IBreExpression parseWithoutEmbedJavaScript(String expression)
	throws BirtExpressionParseException	
	{
		try{
			return parseExpression(expression,false);
		}catch(BirtExpressionParseException e){
			// Wraps the error in a message that quotes the whole expression and keeps the original
			// exception as the cause.
			throw new BirtExpressionParseException(CommonResources.getFormattedString(
					"WrongFormatExpr", expression), e);
		}
	}
	
	public static IBreExpression parse(String expression) throws BirtExpressionParseException{
		try{
			return parseExpression(expression,true);
		}catch(BirtExpressionParseException e){
			throw new BirtExpressionParseException(CommonResources.getFormattedString(
					"WrongFormatExpr", expression), e);
		}
		
	}
	
	/**
	 * An expression counts as valid only if it both parses and converts to JavaScript for the
	 * given binding type.
	 */
	public static void validateExpression(String expr, IBirtExpressionParser.BindingType type) throws BirtExpressionParseException{
		IBreExpression e = BreParser.parse(expr);
		e.toJS(type);		
	}
	
	public static void validateExpressionWithoutEmbedJavaScript(String expr, IBirtExpressionParser.BindingType type) throws BirtExpressionParseException{
		IBreExpression e = BreParser.parseWithoutEmbedJavaScript(expr);
		e.toJS(type);		
	}
	
	private static IBreExpression parseExpression(String expression, boolean supportEmbedJavaScript)
			throws BirtExpressionParseException{
		if (expression != null){
			// Line breaks become spaces before tokenizing, so an expression written over several
			// lines parses as one line and the words on either side of a break stay apart.
			expression = expression.replace("\r", " ");
			expression = expression.replace("\n", " ");
		}
		BreWord[] words = parseToWords( expression );	
		// When embedded JavaScript is not allowed, any EMBEDDED_JS word makes the expression fail
		// before the expression parser runs.
		if(!supportEmbedJavaScript){
			for(BreWord w : words){
				if(BreWord.Type.EMBEDDED_JS.equals(w.getType())){
					throw new BirtExpressionParseException(CommonResources.getFormattedString(
							"WrongFormatExpr", expression));
				}
			}
		}
		BreExprParser p = new BreExprParser(words, 0, null);
		IBreExpression result = p.parse();
		int offset = p.getEnd();
		// keep parsing the remaining words, chaining onto the previous result
		while(offset+1 < words.length){
			p = new BreExprParser(words, offset+1, result);
			result = p.parse();
			offset = p.getEnd();
		}			
		// An empty or null expression ends up here with no result and is reported as wrongly
		// formatted.
		if(result == null){
			throw new BirtExpressionParseException(CommonResources.getFormattedString(
					"WrongFormatExpr", expression));
		}
		return result;
	}

}
