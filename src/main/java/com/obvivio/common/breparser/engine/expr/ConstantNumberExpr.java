package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * A number constant, kept as the text that was written (sign and exponent included); toString and
 * toJS give that text unchanged, which is also a JavaScript number literal.
 */
public class ConstantNumberExpr extends ConstantExpr
{
	private String value;

	public ConstantNumberExpr( String value )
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
	 * The text is passed on without being parsed, so a form such as 1.50 or 2E3 stays exactly as
	 * typed.
	 */
	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		return value;
	}
}
