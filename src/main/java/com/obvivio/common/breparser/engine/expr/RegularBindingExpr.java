/*
 * Renders a plain binding, named by the first component, as an index into the row object, or into
 * the data object for cube bindings.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class RegularBindingExpr extends BindingExpr implements IBreExpression
{

	private String bindingName;

	public RegularBindingExpr( String[] components )
	{
		super( components );

		assert BindingExprDecider.isRegularBinding( components );
		this.bindingName = components[0];
	}

	public String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException
	{
		// Only the CUBE binding type reads from data; every other type, including null, reads from
		// row.
		if ( type == IBirtExpressionParser.BindingType.CUBE )
			return "data[" + Util.generateConstantString( bindingName ) + ']';
		return "row[" + Util.generateConstantString( bindingName ) + ']';
	}

	public String getBindingName( )
	{
		return bindingName;
	}
}
