package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

import java.util.Arrays;

/**
 * Base of every binding expression: a path of one or more bracketed names such as [col],
 * [DATASET].[col] or [CUBE].[dim].[level]. A binding has no sub-expressions.
 */
public abstract class BindingExpr implements IBreExpression
{
	/**
	 * Kept as given, not copied; changing the array afterwards changes equals and hashCode.
	 */
	protected final String[] components;

	public BindingExpr( String[] components )
	{
		this.components = components;
	}

	/**
	 * The binding as the user writes it: each component escaped inside brackets, joined by dots.
	 * This is also the leaf text of the expression tree.
	 */
	@Override
	public String toString( )
	{
		// Example: the components DATASET and Price give [DATASET].[Price].
		StringBuffer sb = new StringBuffer( );
		for ( int i = 0; i < components.length; i++ )
		{
			if ( i > 0 )
				sb.append( '.' );
			sb.append( Util.generateBindingReference( components[i] ) );
		}
		return sb.toString( );
	}

	/**
	 * Hashes only the components, in line with equals.
	 */
	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		result = prime * result + Arrays.hashCode( components );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		// Compares exact classes, so two binding subclasses with the same components are never
		// equal.
		if ( getClass( ) != obj.getClass( ) )
			return false;
		BindingExpr other = (BindingExpr) obj;
		return Arrays.equals( components, other.components );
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
