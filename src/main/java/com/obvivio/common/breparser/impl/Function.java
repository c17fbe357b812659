/*
 * Holds one function signature (name, parameter list and return type), set once in the constructor
 * and read back through the getters.
 */
package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IFunction;
import com.obvivio.common.breparser.api.IParameter;

public class Function implements IFunction {
    private String name;
	private IParameter[] params;
	private String returnType;

	public Function( String name, IParameter[] params, String returnType )
	{
		this.name = name;
		// A null parameter array becomes an empty one, so getParameters never yields null.
		this.params = params == null ? new Parameter[0] : params;
		this.returnType = returnType;
	}
	
	@Override
	public String getName( )
	{
		return name;
	}

	@Override
	public IParameter[] getParameters( )
	{
		return params;
	}

	@Override
	public String getReturnType( )
	{
		return returnType;
	}

}
