/*
 * Holds a report variable name and writes it in two forms: toString gives [$name] with the name
 * escaped, and toJS gives a vars lookup keyed by a double-quoted literal, whatever the binding
 * type. Equality and hash depend only on the name, null included.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * A report variable reference [$name]; in JavaScript it reads vars["name"].
 */
public class VariableExpr implements IBreExpression
{
	private String variableName;

	public VariableExpr( String variableName )
	{
		this.variableName = variableName;
	}

	@Override
	public String toString( )
	{
		// The $ is added outside escape and stays bare; a leading $ or ? inside the name itself is
		// quoted by escape, so the name $x gives [$'$'x].
		return "[$" + Util.escape( variableName ) + ']';
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		return "vars[" + Util.generateConstantString( variableName ) + ']';
	}

	@Override
	public int hashCode( )
	{
		return 31 + ( ( variableName == null ) ? 0 : variableName.hashCode( ) );
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null || getClass( ) != obj.getClass( ) )
			return false;
		VariableExpr other = (VariableExpr) obj;
		return variableName == null ? other.variableName == null : variableName.equals( other.variableName );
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
