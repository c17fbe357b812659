package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * Decide which concrete binding expression is according to specified binding
 * path name
 * 
 * <pre>
 * row.&lt;field1&gt;  row.&lt;field2&gt;
 * dataSetRow["&lt;field1&gt;"] || dataSetRow[&lt;field2&gt;]
 * dataSetRow["&lt;field1&gt;"]["&lt;f1Attr1&gt;"]
 * 
 * dimension["&lt;dim1&gt;"]["&lt;level1&gt;"] || dimension[&lt;dim2&gt;]["&lt;level2&gt;"]
 * 
 * dimension["&lt;dim1&gt;"]["&lt;level1&gt;"]["&lt;attr1&gt;"] || dimension[&lt;dim2&gt;]["&lt;level2&gt;"]["&lt;attr2&gt;"]
 * 
 * measure["&lt;measure1&gt;"] || measure[&lt;measure2&gt;]
 * </pre>
 * 
 */
public class BindingExprDecider
{
	/**
	 * decide according to binding path components
	 * 
	 * @param components
	 * @return
	 * @throws BirtExpressionParseException 
	 */
	public static BindingExpr decide( String[] components )
			throws BirtExpressionParseException
	{
		// The checks below run in order and the first match wins, so a check that accepts more
		// shapes must stay after the narrower ones.
		assert components.length >= 1;

		// "#" has a single component, so it must be tested before isRegularBinding, which accepts
		// any single component.
		if ( isCurrentRowCountBinding( components ))
			return new CurrentRowCountExpr( components );
		else if ( isRegularBinding( components ) )
			return new RegularBindingExpr( components );
		else if ( isDataSetRowBinding( components ) )
			return new DataSetRowBindingExpr( components );
		else if ( isDataSetRowAttributeBinding( components ) )
			return new DataSetRowAttributeBindingExpr( components );
		else if ( isCubeDimensionLevelBinding( components ) )
			return new CubeDimensionLevelBindingExpr( components );
		else if ( isCubeDimensionLevelAttrBinding( components ) )
			return new CubeDimensionLevelAttrBindingExpr( components );
		else if ( isCubeMeasureBinding( components ) )
			return new CubeMeasureBindingExpr( components );
		else if ( isOuterBinding ( components ) ) 
			return new OuterBindingExpr( components );
		else
		{
			// This placeholder exists only to format the rejected components for the error
			// message.
			throw new BirtExpressionParseException( CommonResources.getFormattedString( "UnknownIdentifier",
					new UnknownBindingExpr( components ).toString( ) ) );
		}
	}
	
	private static class UnknownBindingExpr extends BindingExpr
	{
		UnknownBindingExpr( String[] components )
		{
			super( components );
		}

		public String toJS( IBirtExpressionParser.BindingType type )
				throws BirtExpressionParseException
		{
		    return null;
		}

	}
	
	/**
	 * Matches only the exact single component "#"; the comparison is case-sensitive.
	 */
	public static boolean isCurrentRowCountBinding ( String[] components )
	{
		return components.length == 1 && components[0].equals("#");
	}

	/**
	 * if current component is regular binding
	 * 
	 * @param components
	 * @return
	 */
	public static boolean isRegularBinding( String[] components )
	{
		return components.length == 1;
	}
	
	/**
	 * if current component is data set row binding like
     * dataSetRow["<field1>"] || dataSetRow[<field2>]
     *
	 * @param components
	 * @return
	 */
	public static boolean isDataSetRowBinding( String[] components )
	{
		// The prefix comparison ignores case, so "dataset" and "DataSet" match as well.
		return components.length == 2
				&& "DATASET".equalsIgnoreCase( components[0] );
	}
	
	/**
	 * if current component is data set row attribute binding like
     * dataSetRow["<field1>"]["<fld1Attr1>"]
     * 
	 * @param components
	 * @return
	 */
	public static boolean isDataSetRowAttributeBinding( String[] components )
	{
		// A three-component path is taken as a data set attribute before it is considered as a
		// cube level, because this check comes first.
		return components.length == 3
				&& "DATASET".equalsIgnoreCase( components[0] );
	}
	
	/**
	 * if current component is cube dimension level binding like
	 * dimension["<dim1>"]["<level1>"] || dimension[<dim2>]["<level2>"]
	 * 
	 * @param components
	 * @return
	 */
	public static boolean isCubeDimensionLevelBinding( String[] components )
	{
		return components.length == 3
				&& "CUBE".equalsIgnoreCase( components[0] );
	}
	
	/**
	 * if current component is cube dimension level attribute binding like
     * dimension["<dim1>"]["<level1>"]["<attr1>"] || dimension[<dim2>]["<level2>"]["<attr2>"]
     * 
	 * @param components
	 * @return
	 */
	public static boolean isCubeDimensionLevelAttrBinding( String[] components )
	{
		return components.length == 4
				&& "CUBE".equalsIgnoreCase( components[0] );
	}
	
	/**
	 * if current component is cube measure like
	 * measure["<measure1>"] || measure[<measure2>]
	 * 
	 * @param components
	 * @return
	 */
	public static boolean isCubeMeasureBinding( String[] components )
	{
		return components.length == 2
				&& "MEASURE".equalsIgnoreCase( components[0] );
	}
	
	/**
	 * if current component is outer binding, i.e. one or more "outer"
	 * prefixes followed by the binding name
	 * 
	 * @param components
	 * @return
	 */
	public static boolean isOuterBinding( String[] components )
	{
        // With a single component this returns false, so "outer" on its own is a regular binding.
        // For example, ["outer","outer","x"] matches and ["outer","x","y"] does not.
        if ( components.length >= 2 ) {
            //When the number of components is greater than or equal to 2, it explains:
            //The components consist of the prefixes of outer binding and the last part of the binding.
            //We need to check the prefixes of outer binding
            for (int i = 0; i < components.length - 1; i++ ){
                if ( !"OUTER".equalsIgnoreCase( components[i] )){
                    return false;
                }
            }
            return true;
        }
        else {
            return false;
        }
	}

}//end of BindingExprDecider
