/*
 * Builds an expression tree from lexed words by recursive descent. Each instance starts at start
 * and records in end the last word it consumed. parse reads one unit: a constant, parameter,
 * variable, binding path, call or group, or, when preExpr holds the expression on its left, an
 * operator with its right operand. Units are chained by starting a new instance at end + 1 with
 * the result so far as preExpr, which is how parseUntilEncounters builds expressions. Groups and
 * call arguments are parsed by fresh instances over the same words array, and their end is copied
 * back.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.engine.word.BreWord;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class BreExprParser
{
	/**
	 * 有效单词。
	 */
	private BreWord[] words;
	/**
	 * 本次语义分析从words[start]开始。
	 */
	private int start;
	/**
	 * 本次语义分析从words[end]结束。
	 */
	private int end;
	/**
	 * 在同层级，前一个表达式。
	 */
	private IBreExpression preExpr;


	/**
	 * Only an operator word accepts a non-null preExpr, and every operator except the end-of-words
	 * case requires one; all other word types throw when it is set.
	 */
	public BreExprParser( BreWord[] words, int start, IBreExpression preExpr )
	{
		assert words != null;
		this.words = words;
		this.start = start;
		this.preExpr = preExpr;
	}


	/**
	 * 根据BreWord的类型来递归分析Expression。
	 *
	 * @return
	 * @throws BirtExpressionParseException
	 */
	public IBreExpression parse( )
			throws BirtExpressionParseException
	{
		// end is reset on every call, so parseUntilEncounters can run parse on this instance and
		// then read end.
		this.end = this.start;
		// Past the last word, the left expression comes back unchanged and end stays at start.
		if ( start >= words.length )
			return preExpr;
		IBreExpression expr;
		BreWord w = words[end];
		switch ( w.getType( ) )
		{
			case CONSTANT_STR :
				// A value right after a complete expression, as in a b, has no operator joining
				// them and is rejected.
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new ConstantStringExpr( w.getValue( ) );
				break;
			case CONSTANT_NUM :
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new ConstantNumberExpr( w.getValue( ) );
				break;
			case CONSTANT_BOOL :
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new ConstantBooleanExpr( w.getValue( ) );
				break;
			case OPERATOR :
				expr = parseOperatorExpr( w );
				break;
			case PARAM :
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new ParamExpr( w.getValue( ) );
				break;
			case EMBEDDED_JS :
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new EmbeddedJavaScriptExpr( w.getValue( ) );
				break;
			case VARIABLE :
				if ( preExpr != null )
					throw new BirtExpressionParseException( "" );
				expr = new VariableExpr( w.getValue( ) );
				break;
			case BINDING :
				expr = parseBindingExpr( w );
				break;
			case SEPARATOR :
				// A separator may only open a group here; a leading ), comma or dot throws.
				if ( w.getValue( ).equals( String.valueOf( '(' ) ) )
					return parseParenthesisExpr( );
				else
					throw new BirtExpressionParseException( "" );
			case FUNC :
				expr = parseFunctionExpr( w );
				break;
			default:
				assert false;
				throw new BirtExpressionParseException( "" );
		}

		return expr;
	}


	private IBreExpression parseOperatorExpr( BreWord w )
			throws BirtExpressionParseException
	{
		assert w.getType( ) == BreWord.Type.OPERATOR;
		if ( preExpr == null )
			throw new BirtExpressionParseException( "" );
		// % is postfix: the left expression is its only operand, and end stays on the % word.
		if ( String.valueOf( '%' )
				.equals( w.getValue( ) ) )
			return new OperatorExpr( w.getValue( ),
					new IBreExpression[]{
						preExpr
					} );

		// The right operand starts with no left expression, so two operators in a row, as in a+*b,
		// throw there.
		BreExprParser bep = new BreExprParser( words, end + 1, null );
		IBreExpression nextOperand = bep.parse( );
		// null comes back only when the operator is the last word, as in a+.
		if ( nextOperand == null )
			throw new BirtExpressionParseException( "" );
		end = bep.getEnd( );
		BreWord nextWord = getNextWord( end );
		// While the following operator binds tighter, the right operand is absorbed into it. For
		// example, a+b*c forms a+(b*c) and a-b*c*d forms a-((b*c)*d). An operator that is equal or
		// weaker is left to the caller's loop, which chains it left-associatively onto the result.
		while ( nextWord != null
				&& nextWord.getType( ) == BreWord.Type.OPERATOR
				&& OperatorPrivilege.compare( w.getValue( ), nextWord.getValue( ) ) < 0 )
		{
			// Parsing from the stronger operator with the current operand as its left side returns
			// that operator's expression, which replaces the operand.
			bep = new BreExprParser( words, end + 1, nextOperand );
			nextOperand = bep.parse( );
			if ( nextOperand == null )
				throw new BirtExpressionParseException( "" );
			end = bep.getEnd( );
			nextWord = getNextWord( end );
		}
		return new OperatorExpr( w.getValue( ), new IBreExpression[]{
				preExpr, nextOperand
		} );
	}


	private IBreExpression parseBindingExpr( BreWord w )
			throws BirtExpressionParseException
	{
		assert w.getType( ) == BreWord.Type.BINDING;
		if ( preExpr != null )
			throw new BirtExpressionParseException( "" );
		List<String> bindingNames = new ArrayList<String>( );
		bindingNames.add( w.getValue( ) );

		// Each dot followed by another binding word adds that word and moves end onto it, so outer
		// . x gives the components outer and x.
		while ( new BreWord( String.valueOf( '.' ),
				BreWord.Type.SEPARATOR ).equals( getNextWord( end ) )
				&& getNextWord( end + 1 ) != null
				&& getNextWord( end + 1 ).getType( ) == BreWord.Type.BINDING )
		{
			bindingNames.add( getNextWord( end + 1 ).getValue( ) );
			end += 2;
		}

		// BindingExprDecider picks the class from the component count and the first component, or
		// throws UnknownIdentifier.
		return BindingExprDecider.decide( bindingNames.toArray( new String[0] ) );
	}


	/**
	 * 分析函数表达式
	 * 
	 * @return
	 * @throws BirtExpressionParseException
	 */
	private IBreExpression parseFunctionExpr( BreWord w )
			throws BirtExpressionParseException
	{
		assert w.getType( ) == BreWord.Type.FUNC;
		if ( preExpr != null )
			throw new BirtExpressionParseException( "" );
		BreWord nextWord = getNextWord( end );
		if ( !new BreWord( String.valueOf( '(' ),
				BreWord.Type.SEPARATOR ).equals( nextWord ) )
			throw new BirtExpressionParseException( "" );
		List<IBreExpression> params = new ArrayList<IBreExpression>( );
		end++;
		nextWord = getNextWord( end );
		// An immediate ) gives a call with no arguments, with end on the ).
		if ( new BreWord( String.valueOf( ')' ),
				BreWord.Type.SEPARATOR ).equals( nextWord ) )
		{
			end++;
			return new FunctionExpr( w.getValue( ),
					params.toArray( new IBreExpression[0] ) );
		}
		// 至少有一个参数。
		BreExprParser bep = new BreExprParser( words, end + 1, null );
		// Each argument runs up to the next comma or ) without consuming it. For words f ( a , b )
		// numbered 0 to 5, the first argument ends at 2, the comma moves end to 3, the second
		// argument ends at 4, and the ) leaves end at 5.
		IBreExpression param = bep.parseUntilEncounters( new BreWord[]{
				new BreWord( String.valueOf( ')' ),
						BreWord.Type.SEPARATOR ),
				new BreWord( String.valueOf( ',' ),
						BreWord.Type.SEPARATOR )
		} );
		this.end = bep.getEnd( );
		if ( param == null )
			throw new BirtExpressionParseException( "" );
		params.add( param );
		nextWord = getNextWord( end );
		while ( new BreWord( String.valueOf( ',' ),
				BreWord.Type.SEPARATOR ).equals( nextWord ) )
		{
			end++;
			bep = new BreExprParser( words, end + 1, null );
			param = bep.parseUntilEncounters( new BreWord[]{
					new BreWord( String.valueOf( ')' ),
							BreWord.Type.SEPARATOR ),
					new BreWord( String.valueOf( ',' ),
							BreWord.Type.SEPARATOR )
			} );
			this.end = bep.getEnd( );
			if ( param == null )
				throw new BirtExpressionParseException( "" );
			params.add( param );
			nextWord = getNextWord( end );

		}
		nextWord = getNextWord( end );
		if ( new BreWord( String.valueOf( ')' ),
				BreWord.Type.SEPARATOR ).equals( nextWord ) )
		{
			end++;
			return new FunctionExpr( w.getValue( ),
					params.toArray( new IBreExpression[0] ) );
		}
		throw new BirtExpressionParseException( "" );
	}


	private IBreExpression parseParenthesisExpr( )
			throws BirtExpressionParseException
	{
		if ( preExpr != null )
			throw new BirtExpressionParseException( "" );
		// Inner groups and calls consume their own ), so only the closing one stops this parse.
		// Empty parentheses throw, since parse then starts on a ).
		BreExprParser bep = new BreExprParser( words, end + 1, null );
		IBreExpression expr = bep.parseUntilEncounters( new BreWord[]{
			new BreWord( String.valueOf( ')' ),
					BreWord.Type.SEPARATOR )
		} );
		// end goes onto the ) itself, one past the inner expression's last word.
		this.end = bep.getEnd( ) + 1;
		return new ParenthesisExpr( expr );
	}


	public int getEnd( )
	{
		return end;
	}


	/**
	 * 
	 * 
	 * @return 下一个单词。for parallel expressions ( such as " exprA, exprB " ) who want
	 *         to check if separator(","), right parenthesis(")") or operator
	 *         exist.
	 */
	private BreWord getNextWord( int from )
	{
		if ( from + 1 < words.length )
			return words[from + 1];
		else
			return null;
	}


	/**
	 * 根据给定的停止词来分析表达式
	 * 
	 * @return
	 * @throws BirtExpressionParseException
	 */
	private IBreExpression parseUntilEncounters(
			BreWord[] untils )
			throws BirtExpressionParseException
	{
		Set<BreWord> set = new HashSet<BreWord>( Arrays.asList( untils ) );
		IBreExpression next = parse( );
		// Running out of words before a stop word throws, so an unclosed group or call is
		// rejected.
		if ( end + 1 >= words.length )
			throw new BirtExpressionParseException( "" );
		// Each pass joins the next operator and its operand onto the expression so far, so
		// equal-strength operators group from the left: a-b-c becomes (a-b)-c.
		while ( !set.contains( words[end + 1] ) )
		{
			BreExprParser bep = new BreExprParser( words, end + 1, next );
			next = bep.parse( );
			end = bep.getEnd( );
			if ( end + 1 >= words.length )
				throw new BirtExpressionParseException( "" );
		}
		// The stop word is not consumed; end rests on the word before it.
		return next;
	}

}
