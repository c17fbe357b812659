package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * A string constant. The constant is the unescaped text without its quotes; toString and toJS
 * give it back as a double-quoted literal.
 */
public class ConstantStringExpr extends ConstantExpr
{
	private String value;

	public ConstantStringExpr( String value )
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
		// Escapes again on every call, so the stored value holds the plain characters; it"s gives
		// "it\"s".
		return Util.generateConstantString( value );
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		return Util.generateConstantString( value );
	}
}
