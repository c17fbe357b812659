/*
 * Renders a binding that is reached through one or more "_outer" levels as a JS property chain. It
 * starts at row and adds one "_outer" per level before indexing by the binding name, which is the
 * last component.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class OuterBindingExpr extends BindingExpr implements IBreExpression
{

	private String bindingName;
	private int outerCount; // number of "_outer" levels

	public OuterBindingExpr( String[] components )
	{
		super( components );
		assert BindingExprDecider.isOuterBinding( components );
		// Every component except the last counts as one level; e.g. three components give
		// outerCount 2.
		outerCount = components.length - 1;
		bindingName = components[components.length - 1];
	}

	@Override
	public String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException
	{
		// The first level is already in the initial text, so the loop adds only outerCount - 1
		// more; e.g. outerCount 2 with name x gives row._outer._outer[...] indexed by x's
		// generated constant.
		StringBuffer sb = new StringBuffer( "row._outer" );
		for ( int i = 1; i < outerCount; ++i )
		{
			sb.append( "._outer" );
		}
		sb.append( '[' ).append( Util.generateConstantString( bindingName ) ).append( ']' );
		return sb.toString( );
	}

	public String getBindingName( )
	{
		return bindingName;
	}

	public int outerCount( )
	{
		return this.outerCount;
	}
}
