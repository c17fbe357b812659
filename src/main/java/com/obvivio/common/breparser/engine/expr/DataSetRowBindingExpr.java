/*
 * Binding expression for a two-part DATASET path naming one data set column, rendered as
 * dataSetRow[name] for any binding type but CUBE.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * Expression for binding like
 * dataSetRow["<field1>"] || dataSetRow[&lt;field2&gt;]
 * 
 */
public class DataSetRowBindingExpr extends BindingExpr
		implements IBreExpression
{
	private String dataSetColumn;

	public DataSetRowBindingExpr( String[] components )
	{
		super( components );
		assert BindingExprDecider.isDataSetRowBinding( components );
		// Index 1 is the column; the DATASET prefix, matched in any letter case by the decider, is
		// not kept.
		this.dataSetColumn = components[1];
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// CUBE throws InvalidBindingType, while TABLE and any other type, null included, get the
		// name passed through Util.generateConstantString.
		if ( type == IBirtExpressionParser.BindingType.CUBE )
			throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidBindingType" ) );
		else
			return "dataSetRow[" + Util.generateConstantString( dataSetColumn ) + ']';
	}
	
	public String getDataSetColumnName( )
	{
		return this.dataSetColumn;
	}

}//DataSetRowBindingExpr
