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

}
