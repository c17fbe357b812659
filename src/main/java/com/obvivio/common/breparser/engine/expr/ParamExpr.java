/*
 * Holds a report parameter name and writes it in two forms. toString gives the bracketed [?name]
 * reference, escaped through Util, and toJS gives a params lookup keyed by a double-quoted
 * literal, the same for every binding type. Equality and hash depend only on the name, and a null
 * name is allowed.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * A report parameter reference [?name]; in JavaScript it reads params["name"].
 */
public class ParamExpr implements IBreExpression
{
	private String paramName;

	public ParamExpr( String paramName )
	{
		this.paramName = paramName;
	}

	public String getParamName( )
	{
		return paramName;
	}

	@Override
	public String toString( )
	{
		return Util.generateReportParamReference( paramName );
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// The key goes through generateConstantString, so a name a"b becomes params["a\"b"].
		return "params[" + Util.generateConstantString( paramName ) + ']';
	}

	@Override
	public int hashCode( )
	{
		return 31 + ( ( paramName == null ) ? 0 : paramName.hashCode( ) );
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null || getClass( ) != obj.getClass( ) )
			return false;
		ParamExpr other = (ParamExpr) obj;
		return paramName == null ? other.paramName == null : paramName.equals( other.paramName );
	}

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
