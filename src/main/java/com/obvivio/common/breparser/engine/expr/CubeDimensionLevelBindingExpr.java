/*
 * Binding expression for a three-part CUBE path of dimension and level names, rendered as a
 * two-index dimension reference for any binding type but TABLE.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.Util;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * This class represents expression for binding like:
 * dimension["<dim1>"]["<level1>"] || dimension[<dim2>]["<level2>"]
 * 
 */
public class CubeDimensionLevelBindingExpr extends BindingExpr
		implements IBreExpression
{
	/**
	 * Name of cube dimension
	 */
	private String dimName;
	
	/**
	 * Name of cube level
	 */
	private String levelName;


	public CubeDimensionLevelBindingExpr( String[] components )
	{
		super( components );
		// The decider has already matched three components with CUBE first in any letter case;
		// index 0 is not kept.
		assert BindingExprDecider.isCubeDimensionLevelBinding( components );
		this.dimName = components[1];
		this.levelName = components[2];
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// Only TABLE is refused; every other type, null included, gets dimension[d][l], with both
		// names run through Util.generateConstantString.
		if ( type == IBirtExpressionParser.BindingType.TABLE )
			throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidBindingType" ) );
		else
			return new StringBuilder( ).append( "dimension[" )
					.append( Util.generateConstantString( dimName ) )
					.append( ']' )
					.append( '[' )
					.append( Util.generateConstantString(levelName) )
					.append( ']' )
					.toString( );
	}
	
	/**
	 * Returns a fresh pair on each call.
	 */
	public Util.DimLevel getDimLevel( )
	{
		return new Util.DimLevel( dimName, levelName );
	}

}//end of CubeDimensionLevelBindingExpr
