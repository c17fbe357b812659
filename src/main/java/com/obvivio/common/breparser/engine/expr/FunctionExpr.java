/*
 * Turns a parsed function call into a JavaScript expression string. toJS first resolves the
 * function name through FunctionMappingLoader and checks the argument count against the mapping's
 * bounds. It then checks date-typed constant arguments against the BreMetaDataProvider metadata.
 * IF, NOT, ISNULL and NOTNULL become inline JS operators, and FIND/SEARCH get their 1-based
 * positions adjusted. Every other function is rendered by the static toJS helper as the mapped JS
 * function name applied to each argument's own toJS output.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.BreMetaDataProvider;
import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IFunction;
import com.obvivio.common.breparser.api.IParameter;
import com.obvivio.common.breparser.engine.expr.tojs.FunctionMapping;
import com.obvivio.common.breparser.engine.expr.tojs.FunctionMappingLoader;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Arrays;

import org.eclipse.birt.core.data.DataTypeUtil;

public class FunctionExpr implements IBreExpression
{

	private String funcName;
	private IBreExpression[] params;

	public FunctionExpr( String funcName, IBreExpression[] params )
	{

		this.funcName = funcName;
		// A null argument array becomes an empty one, so length checks and loops never need a null
		// test; e.g. a call built with null renders as "NAME()" in toString.
		this.params = params == null ? new IBreExpression[0] : params;
	}

	@Override
	public String toString( )
	{
		StringBuffer sb = new StringBuffer( );
		// Builds the BIRT-style form with commas only between arguments and no spaces, e.g. name F
		// with arguments a and b gives "F(a,b)".
		sb.append( funcName ).append( '(' );
		int i = 0;
		for ( IBreExpression p : this.params )
		{
			sb.append( p.toString( ) );
			if ( i < this.params.length - 1 )
			{
				sb.append( ',' );
			}
			i++;
		}
		sb.append( ')' );
		return sb.toString( );
	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ( ( funcName == null ) ? 0 : funcName.hashCode( ) );
		// The hash combines the name with the element-wise hash of the arguments, which keeps it
		// consistent with equals and its Arrays.equals comparison.
		result = prime * result + Arrays.hashCode( params );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		if ( getClass( ) != obj.getClass( ) )
			return false;
		FunctionExpr other = (FunctionExpr) obj;
		if ( funcName == null )
		{
			if ( other.funcName != null )
				return false;
		}
		else if ( !funcName.equals( other.funcName ) )
			return false;
		if ( !Arrays.equals( params, other.params ) )
			return false;
		return true;
	}

	public String toJS( IBirtExpressionParser.BindingType type ) throws BirtExpressionParseException
	{
		// The mapping must exist before anything else is checked, because it supplies both the
		// argument bounds and the JS name used on the default path.
		FunctionMapping fm = FunctionMappingLoader.load( funcName );
		if ( fm == null )
			throw new BirtExpressionParseException( CommonResources.getFormattedString( "UnknownIdentifier",
					funcName ) );
		// Both bounds are inclusive; e.g. with min 1 and max 2, three arguments raise
		// InvalidArgumentNumber.
		if ( this.params.length > fm.getParamMaxCount( )
				|| this.params.length < fm.getParamMinCount( ) )
			throw new BirtExpressionParseException( CommonResources.getFormattedString( "InvalidArgumentNumber",
					funcName ) );

		// The metadata lookup ignores case, like the special cases below.
		validateFunctionParameters( funcName, params );
		// IF becomes a JS conditional "(c ? a : b)"; it reads three arguments directly, so it
		// relies on the count check above.
		if ( "IF".equalsIgnoreCase( funcName ) )
		{
			StringBuffer sb = new StringBuffer( );
			sb.append( '(' );
			sb.append( params[0].toJS( type ) ).append( ' ' ).append( '?' )
					.append( ' ' );
			sb.append( params[1].toJS( type ) )
					.append( ' ' )
					.append( ':' )
					.append( ' ' );
			sb.append( params[2].toJS( type ) );
			sb.append( ')' );
			return sb.toString( );
		}
		// NOT negates its single argument, wrapped in parentheses so the "!" applies to the whole
		// rendered expression.
		if ( "NOT".equalsIgnoreCase( funcName ) )
		{
			StringBuffer sb = new StringBuffer( );
			sb.append( '!' );
			sb.append( '(' );
			sb.append( params[0].toJS( type ) );
			sb.append( ')' );
			return sb.toString( );
		}
		// A loose "== null" comparison in JS is also true for undefined, so both count as null.
		if ( "ISNULL".equalsIgnoreCase( funcName ) )
		{
			StringBuffer sb = new StringBuffer( );
			sb.append( '(' );
			sb.append( params[0].toJS( type ) );
			sb.append( " == null" );
			sb.append( ')' );
			return sb.toString( );
		}

		if ( "NOTNULL".equalsIgnoreCase( funcName ) )
		{
			StringBuffer sb = new StringBuffer( );
			sb.append( '(' );
			sb.append( params[0].toJS( type ) );
			sb.append( " != null" );
			sb.append( ')' );
			return sb.toString( );
		}

		if ( "FIND".equalsIgnoreCase( funcName )
				|| "SEARCH".equalsIgnoreCase( funcName ) )
		{
			// The stored arguments are never modified; a replacement array is built only when a
			// start position is given.
			IBreExpression[] toJSParams = this.params;
			if ( params.length == 3 ) // The start position is 1-based
			// in BIRT but 0-based in JS, so subtract 1 from it.
			{
				// The start argument is rewrapped as a subtraction, which OperatorExpr renders
				// through BirtMath.subtract; e.g. FIND(x, s, 3) emits BirtStr.indexOf(x, s,
				// BirtMath.subtract(3, 1))+1.
				IBreExpression lastParam = new OperatorExpr( String.valueOf( '-' ),
						new IBreExpression[]{
								params[2],
								new ConstantNumberExpr( "1" )
						} );
				toJSParams = new IBreExpression[]{
						params[0], params[1], lastParam
				};
			}
			String jsFuncName = ( "FIND".equalsIgnoreCase( funcName ) ) ? "BirtStr.indexOf"
					: "BirtStr.search";
			// A head count of 2 makes the helper emit text and source first and then any start
			// position as the rest.
			String jsExpr = toJS( jsFuncName, toJSParams, type, 2 );
			// Since JS start from 0, in birt implementation, it
			// starts from 1.
			return jsExpr + '+' + '1';
		}
		// The default path uses the mapping's minimum count as the number of leading arguments.
		return toJS( fm.getJsFuncName( ),
				this.params,
				type,
				fm.getParamMinCount( ) );
	}

	/**
	 * Scans the metadata for functions whose name matches case-insensitively and whose declared
	 * parameter count equals the actual count, then checks each DateTime-typed position. A numeric
	 * constant there is rejected outright. A string constant must convert through
	 * DataTypeUtil.toDate, and any failure becomes a BirtExpressionParseException. Arguments of
	 * any other expression kind pass unchecked, and functions whose arity differs are not checked
	 * at all.
	 */
	private void validateFunctionParameters( String jsFuncName,
			IBreExpression[] params ) throws BirtExpressionParseException
	{
		IFunction[] functions = BreMetaDataProvider.getBreMetaData( )
				.getFunctions( );

		for ( int i = 0; i < functions.length; i++ )
		{
			if ( jsFuncName.equalsIgnoreCase( functions[i].getName( ) ) )
			{
				IParameter[] parameters = functions[i].getParameters( );
				if ( parameters.length == params.length )
				{
					for ( int j = 0; j < parameters.length; j++ )
					{
						if ( parameters[j].getDataType( )
								.equals( CommonResources.getString( "DataType.DateTime" ) ) )
						{
							if ( params[j] instanceof ConstantNumberExpr )
							{
								throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidExpression" ) );
							}
							else if ( params[j] instanceof ConstantStringExpr )
							{
								try
								{
									DataTypeUtil.toDate( ( (ConstantStringExpr) params[j] ).getConstant( ) );
								}
								catch ( Exception ex )
								{
									throw new BirtExpressionParseException( CommonResources.getString( "ParserException.InvalidExpression" ) );
								}

							}
						}
					}
				}
			}
		}
	}

	/**
	 * Emits jsFuncName, the first minParamCount arguments, and then the remaining arguments, all
	 * comma-separated. For example, name F with head 1 and arguments a, b, c gives "F(a, " then
	 * "b, " then "c", so the result is "F(a, b, c)".
	 */
	private static String toJS( String jsFuncName, IBreExpression[] params,
			IBirtExpressionParser.BindingType type, int minParamCount )
			throws BirtExpressionParseException
	{
		assert jsFuncName != null && params != null;
		StringBuffer sb = new StringBuffer( );
		sb.append( jsFuncName );
		sb.append( '(' );

		final int maxParamCount = minParamCount;
		int i;
		for ( i = 0; i < maxParamCount; i++ )
		{
			sb.append( params[i].toJS( type ) );
			sb.append( ", " );
		}

		// Names starting with "Total" get an extra null argument right after the head arguments;
		// e.g. head 1 with arguments a and b gives "TotalX(a, null, b)".
		if ( jsFuncName.startsWith( "Total" ) )
			sb.append( "null, " );

		// Rest.
		if ( params.length - maxParamCount > 0 )
		{
			// The last argument is appended without a separator, which is why this loop stops one
			// short.
			for ( int j = maxParamCount; j < params.length - 1; j++ )
			{
				sb.append( params[j].toJS( type ) );
				sb.append( ", " );
			}
			sb.append( params[params.length - 1].toJS( type ) );
		}
		// Trims the dangling separator when there are no rest arguments; e.g. head 1 with only a
		// gives "F(a, " and then "F(a)".
		if ( sb.toString( ).endsWith( ", " ) )
			sb.delete( sb.length( ) - 2, sb.length( ) );
		sb.append( ')' );
		return sb.toString( );
	}

	public String getFuncName( )
	{
		return funcName;
	}

	public IBreExpression[] getParams( )
	{
		return params;
	}

	public IBreExpression[] getSubExpressions( )
			throws BirtExpressionParseException
	{
		// Returns the same array as getParams, so the argument array itself is exposed to callers.
		return params;
	}

	public boolean isCompound( ) throws BirtExpressionParseException
	{
		return true;
	}
}
