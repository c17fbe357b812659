/*
 * Binding expression for a two-part MEASURE path, rendered as measure[name] for any binding type
 * but TABLE.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * Expression for binding like
 * measure["<measure1>"] || measure[<measure2>]
 * 
 */
public class CubeMeasureBindingExpr extends BindingExpr
		implements IBreExpression
{
	/** name of measure */
	private String measureName;

	public CubeMeasureBindingExpr( String[] components )
	{
		super( components );
		assert BindingExprDecider.isCubeMeasureBinding( components );
		// Index 1 holds the measure name; the MEASURE prefix is not kept.
		this.measureName = components[1];
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// TABLE throws InvalidBindingType; any other type, null included, gets the name through
		// Util.generateConstantString.
		if ( type == IBirtExpressionParser.BindingType.TABLE )
			throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidBindingType" ) );
		else
			return "measure[" + Util.generateConstantString(measureName) + ']';

	}
	
	
	public String getMeasureName()
	{
		return measureName;
	}

}
