package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IParameter;

/**
 * A function parameter of the meta data: its name and its data type label.
 */
public class Parameter implements IParameter {
	private String name;
	private String dataType;

	/**
	 * The data type is a label such as Number, as the function meta data lists it.
	 */
	public Parameter( String name, String dataType )
	{
		this.name = name;
		this.dataType = dataType;
	}

	@Override
	public String getDataType( )
	{
		return dataType;
	}

	@Override
	public String getName( )
	{
		return name;
	}
}
