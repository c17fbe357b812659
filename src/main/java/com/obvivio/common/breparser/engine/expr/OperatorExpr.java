/*
 * Turns a binary or postfix operator node into a JavaScript expression string. toJS matches the
 * operator against a fixed set of symbols and words, runs validateOperands on the constant
 * operands of arithmetic and logical operators, and recursively renders each operand. Arithmetic
 * maps to BirtMath calls or Math.pow, '&' maps to BirtStr.concat, and comparisons map to BirtComp
 * calls. AND and OR become native JS "&&" and "||". Any unmatched operator raises
 * UnknownIdentifier.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Arrays;

import org.eclipse.birt.core.data.DataTypeUtil;

public class OperatorExpr implements IBreExpression
{

	private String operator;
	private IBreExpression[] operands;
	/**
	 * These tags select which conversion validateOperands tries; they are compared by value and
	 * never emitted into the JS output.
	 */
	private final String numericOperatorType = "numeric";
	private final String logicOperatorType = "logic";

	public OperatorExpr( String operator, IBreExpression[] operands )
	{
		this.operator = operator;
		// Unlike FunctionExpr, a null operand array is stored as-is.
		this.operands = operands;
	}

	public String getOperator( )
	{
		return operator;
	}

	public IBreExpression[] getOperands( )
	{
		return operands;
	}

	@Override
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		sb.append( '(' );
		// Each operand is parenthesised in the text form, and the second one appears only when
		// there are at least two; e.g. a postfix '%' on 5 gives "(5)%".
		sb.append( operands[0] );
		sb.append( ')' );
		sb.append( operator );
		if ( operands.length >= 2 )
		{
			sb.append( '(' );
			sb.append( operands[1] );
			sb.append( ')' );
		}
		return sb.toString( );
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		// Like equals, the hash covers both operand order and the operator, compared element-wise.
		result = prime * result + Arrays.hashCode( operands );
		result = prime * result
				+ ( ( operator == null ) ? 0 : operator.hashCode( ) );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( getClass( ) != obj.getClass( ) )
			return false;
		OperatorExpr other = (OperatorExpr) obj;
		if ( !Arrays.equals( operands, other.operands ) )
			return false;
		if ( operator == null )
		{
			if ( other.operator != null )
				return false;
		}
		else if ( !operator.equals( other.operator ) )
			return false;
		return true;
	}

	private void validateOperands( IBreExpression expression, String operator )
			throws BirtExpressionParseException
	{
		if ( operator.equals( numericOperatorType ) )
		{
			if ( expression instanceof ConstantStringExpr )
			{
				try
				{
					DataTypeUtil.toDouble( ( (ConstantStringExpr) expression ).getConstant( ) );
				}
				catch ( Exception ex )
				{
					throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidExpression" ) );
				}
			}
		}
		else if ( operator.equals( logicOperatorType ) )
		{
			if ( expression instanceof ConstantStringExpr )
			{
				try
				{
					DataTypeUtil.toBoolean( ( (ConstantStringExpr) expression ).getConstant( ) );
				}
				catch ( Exception ex )
				{
					throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidExpression" ) );
				}
			}
		}
	}

	public String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException
	{
		// Symbol operators are matched case-sensitively and exactly, while the word operators AND
		// and OR below ignore case.
		if ( String.valueOf( '+' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			validateOperands( operands[1], numericOperatorType );
			return "BirtMath.add(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '-' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			validateOperands( operands[1], numericOperatorType );
			return "BirtMath.subtract(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '*' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			validateOperands( operands[1], numericOperatorType );
			return "BirtMath.multiple(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '/' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			validateOperands( operands[1], numericOperatorType );
			return "BirtMath.divide(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		// '%' is treated as a one-operand postfix: only the first operand is validated and read,
		// and the result is divided by 100; e.g. 5% becomes BirtMath.divide(5, 100).
		if ( String.valueOf( '%' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			return "BirtMath.divide(" + operands[0].toJS( type ) + ", "
					+ "100" + ')';
		}
		if ( String.valueOf( '^' ).equals( operator ) )
		{
			validateOperands( operands[0], numericOperatorType );
			validateOperands( operands[1], numericOperatorType );
			return "Math.pow(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		// Concatenation and all the comparisons skip operand validation, so string constants of
		// any content are accepted here.
		if ( String.valueOf( '&' ).equals( operator ) )
		{
			return "BirtStr.concat(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '=' ).equals( operator ) )
		{
			return "BirtComp.equalTo(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '>' ).equals( operator ) )
		{
			return "BirtComp.greaterThan(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( String.valueOf( '<' ).equals( operator ) )
		{
			return "BirtComp.lessThan(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( ">=".equals( operator ) )
		{
			return "BirtComp.greaterOrEqual(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( "<=".equals( operator ) )
		{
			return "BirtComp.lessOrEqual(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( "<>".equals( operator ) )
		{
			return "BirtComp.notEqual(" + operands[0].toJS( type ) + ", "
					+ operands[1].toJS( type ) + ')';
		}
		if ( "OR".equalsIgnoreCase( operator ) )
		{
			validateOperands( operands[0], logicOperatorType );
			validateOperands( operands[1], logicOperatorType );
			// Each side is parenthesised so that lower-ranked operators inside an operand cannot
			// regroup with "||" in the JS output.
			return new StringBuilder( ).append( '(' )
					.append( operands[0].toJS( type ) )
					.append( ')' )
					.append( " || " )
					.append( '(' )
					.append( operands[1].toJS( type ) )
					.append( ')' )
					.toString( );
		}
		if ( "AND".equalsIgnoreCase( operator ) )
		{
			validateOperands( operands[0], logicOperatorType );
			validateOperands( operands[1], logicOperatorType );
			return new StringBuilder( ).append( '(' )
					.append( operands[0].toJS( type ) )
					.append( ')' )
					.append( " && " )
					.append( '(' )
					.append( operands[1].toJS( type ) )
					.append( ')' )
					.toString( );
		}
		// Reached for any operator not listed above, including one that is null.
		throw new BirtExpressionParseException( CommonResources.getFormattedString( "UnknownIdentifier",
				this.operator ) );
	}

	public IBreExpression[] getSubExpressions( )
			throws BirtExpressionParseException
	{
		return this.operands;
	}

	public boolean isCompound( ) throws BirtExpressionParseException
	{
		return true;
	}
}
