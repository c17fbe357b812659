/*
 * Wraps one expression in explicit parentheses so the grouping survives both in the text form and
 * in the JS output. It delegates rendering to the wrapped expression and reports it as its single
 * child.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class ParenthesisExpr implements IBreExpression
{

	private IBreExpression quoted;

	public ParenthesisExpr( IBreExpression expr )
	{
		this.quoted = expr;
	}

	@Override
	public String toString( )
	{
		return '(' + this.quoted.toString( ) + ')';
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ( ( quoted == null ) ? 0 : quoted.hashCode( ) );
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
		ParenthesisExpr other = (ParenthesisExpr) obj;
		if ( quoted == null )
		{
			if ( other.quoted != null )
				return false;
		}
		else if ( !quoted.equals( other.quoted ) )
			return false;
		return true;
	}

	public String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException
	{
		return '(' + quoted.toJS( type ) + ')';
	}

	public IBreExpression getQuoted( )
	{
		return quoted;
	}

	public IBreExpression[] getSubExpressions( )
			throws BirtExpressionParseException
	{
		// A new one-element array is built on each call, so changing it does not affect this node.
		return new IBreExpression[]{
			this.quoted
		};
	}

	public boolean isCompound( ) throws BirtExpressionParseException
	{
		return true;
	}
}
