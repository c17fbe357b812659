/*
 * Contract for every parsed expression node: it renders itself as JavaScript for a binding type
 * and exposes its child expressions.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

public interface IBreExpression
{

	String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException;

	boolean isCompound( ) throws BirtExpressionParseException;

	IBreExpression[] getSubExpressions( ) throws BirtExpressionParseException;
}
