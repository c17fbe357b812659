package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * A boolean constant, kept as written (TRUE, false, ...); toJS gives the lower-case JavaScript
 * literal.
 */
public class ConstantBooleanExpr extends ConstantExpr
{
	private String value;

	public ConstantBooleanExpr( String value )
	{
		this.value = value;
	}

	public String getConstant( )
	{
		return value;
	}

	@Override
	public String toString( )
	{
		return value;
	}

	/**
	 * Example: TRUE and True both give true, while toString keeps the case as written.
	 */
	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		return value.toLowerCase( );
	}
}
