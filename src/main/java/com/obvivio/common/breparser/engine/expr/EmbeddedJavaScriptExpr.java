/*
 * Leaf expression holding raw JavaScript text. toJS passes the text through untouched, and
 * toString, which BreExpr2TreeNode uses as the leaf label, shows it wrapped as Javascript{...}.
 * Equality and hashing rest on the text alone.
 */
package com.obvivio.common.breparser.engine.expr;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;

/**
 * It represent this expression: Javascript{a=b+c;d=e*f;...  ;} which means
 * the given javascript code that appear in binding.
 * 
 */
public class EmbeddedJavaScriptExpr
		implements
			IBreExpression
{
	private String jsExpr;

	public EmbeddedJavaScriptExpr( String jsExpr )
	{
		super( );
		this.jsExpr = jsExpr;

	}

	@Override
	public int hashCode( )
	{
		final int prime = 31;
		int result = 1;
		// 31 times 1 plus the text's hash; null text hashes to 31.
		result = prime * result + ( ( jsExpr == null ) ? 0 : jsExpr.hashCode( ) );
		return result;
	}

	@Override
	public boolean equals( Object obj )
	{
		if ( this == obj )
			return true;
		if ( obj == null )
			return false;
		// An exact class match is required, so an instance of a subclass is never equal.
		if ( getClass( ) != obj.getClass( ) )
			return false;
		EmbeddedJavaScriptExpr other = (EmbeddedJavaScriptExpr) obj;
		// Two null texts count as equal.
		if ( jsExpr == null )
		{
			if ( other.jsExpr != null )
				return false;
		}
		else if ( !jsExpr.equals( other.jsExpr ) )
			return false;
		return true;
	}

	@Override
	public String toString( )
	{
		// A null text prints as Javascript{null}.
		return "Javascript{" + jsExpr + "}";
	}

	public String toJS( IBirtExpressionParser.BindingType type )
			throws BirtExpressionParseException
	{
		// The text is returned as is for every binding type, null included.
		return jsExpr;
	}

	public IBreExpression[] getSubExpressions( )
			throws BirtExpressionParseException
	{
		return new IBreExpression[0];
	}

	public boolean isCompound( )
			throws BirtExpressionParseException
	{
		return false;
	}

}
