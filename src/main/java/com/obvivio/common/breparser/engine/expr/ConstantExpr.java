package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * Basically every constant expression has no sub-expressions and so isCompound
 * is false.
 * 
 */
public abstract class ConstantExpr implements IBreExpression
{
	/**
	 * Subclasses expose their literal text here. Constants never have sub-expressions.
	 */
	abstract public String getConstant( );

	public IBreExpression[] getSubExpressions( )
			throws BirtExpressionParseException
	{
		return new IBreExpression[0];
	}

	public boolean isCompound( )
			throws BirtExpressionParseException
	{
		return false;
	}

	/**
	 * Two constants are equal when they are of the same class and hold the same text.
	 */
	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ( ( getConstant( ) == null ) ? 0 : getConstant( ).hashCode( ) );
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
		String constant = ( (ConstantExpr) obj ).getConstant( );
		if ( getConstant( ) == null )
			return constant == null;
		return getConstant( ).equals( constant );
	}

}
