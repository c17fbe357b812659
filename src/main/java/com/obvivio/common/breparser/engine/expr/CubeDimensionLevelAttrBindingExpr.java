/*
 * Binding expression for a four-part CUBE path of dimension, level and attribute names, rendered
 * as a three-index dimension reference for any binding type but TABLE.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * Expression for binding like
 * dimension["<dim1>"]["<level1>"]["<attr1>"] ||
 * dimension[&lt;dim2&gt;]["<level2>"]["<attr2>"]
 *  
 */
public class CubeDimensionLevelAttrBindingExpr extends BindingExpr
		implements IBreExpression
{
	private String dimName;
	private String levelName;
	private String attrName;

	public CubeDimensionLevelAttrBindingExpr( String[] components )
	{
		super( components );
		// Components 1 to 3 hold dimension, level and attribute; the prefix at index 0 is not
		// kept.
		assert BindingExprDecider.isCubeDimensionLevelAttrBinding( components );
		this.dimName = components[1] ;
		this.levelName = components[2] ;
		this.attrName = components[3];
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// TABLE throws InvalidBindingType; any other type, null included, gets dimension[d][l][a],
		// with each name passed through Util.generateConstantString.
		if ( type == IBirtExpressionParser.BindingType.TABLE )
			throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidBindingType" ) );
		else
			return new StringBuilder( ).append( "dimension[" )
					.append( Util.generateConstantString( dimName ) )
					.append( ']' )
					.append( '[' )
					.append( Util.generateConstantString( levelName ) )
					.append( ']' )
					.append( '[' )
					.append( Util.generateConstantString( attrName ) )
					.append( ']' )
					.toString( );
	}
	
	/**
	 * Built anew from the stored names on every call.
	 */
	public Util.DimLevelAttr getDimLevelAttr( )
	{
		return new Util.DimLevelAttr( dimName, levelName, attrName );
	}

}//end of CubeDimensionLevelAttrBindingExpr
