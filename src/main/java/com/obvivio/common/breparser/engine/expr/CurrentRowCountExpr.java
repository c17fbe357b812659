/*
 * Binding expression for the single component #, the current row count.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public class CurrentRowCountExpr extends BindingExpr
		implements IBreExpression
{
	public CurrentRowCountExpr( String[] components )
	{
		super( components );
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// Same text for every binding type; the components are not used.
		return "row.__rownum";
	}
	

}//end of CurrentRowCountExpr
