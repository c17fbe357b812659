/*
 * Binding expression for a three-part DATASET path naming a column and one of its attributes,
 * rendered as a two-index dataSetRow reference for any binding type but CUBE.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * Expression for binding like
 * dataSetRow["<field1>"]["<fld1Attr1>"]
 * 
 */
public class DataSetRowAttributeBindingExpr extends BindingExpr
		implements IBreExpression
{
	private String dataSetColumn;
	private String attributeColumn;

	public DataSetRowAttributeBindingExpr( String[] components )
	{
		super( components );
		assert BindingExprDecider.isDataSetRowAttributeBinding( components );
		// Index 1 is the column and index 2 the attribute; the prefix is dropped.
		this.dataSetColumn = components[1];
		this.attributeColumn = components[2];
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// CUBE throws InvalidBindingType; any other type, null included, gets
		// dataSetRow[col][attr], with both names through Util.generateConstantString.
		if ( type == IBirtExpressionParser.BindingType.CUBE )
			throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidBindingType" ) );
		else
			return "dataSetRow[" 
					+ Util.generateConstantString(dataSetColumn)
					+ "]["
					+ Util.generateConstantString( attributeColumn )
					+ "]";
	}

	/**
	 * Gives the column only; the attribute has no getter.
	 */
	public String getDataSetColumnName( )
	{
		return this.dataSetColumn;
	}
	
}//end of DataSetRowAttributeBindingExpr
