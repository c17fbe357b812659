/*
 * Supplies the fixed catalogue of functions that the expression builder offers, each described by
 * a Function holding its name, an ordered list of named, typed Parameter objects and a return
 * type. The data type names are looked up from CommonResources when the class is initialised and
 * reused as the type labels of every parameter and return value. The whole catalogue is built into
 * one static array at class load, and getFunctions hands that array out. No instance state is
 * involved, so every BreMetaData object reports the same table.
 */
package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IBreMetaData;
import com.obvivio.common.breparser.api.IFunction;
import com.obvivio.common.breparser.resource.CommonResources;

/**
 * This class defines meta data of the expression builder
 */

public class BreMetaData implements IBreMetaData {
	
	/**
	 * The type labels are fetched through CommonResources by key rather than written literally, so
	 * each parameter carries whatever text that lookup returns at class initialisation. These are
	 * not compile-time constants, so they are assigned in textual order with the other statics.
	 * That is why they must stay declared above funcs: if they were moved below it, the Parameter
	 * objects would be built with null types.
	 */
	public static final String TYPE_STRING = CommonResources.getString( "DataType.String" );
	/**
	 * Any marks slots that accept a value of any type, such as the two result branches of IF and
	 * the operands of BETWEEN, IN, ISNULL and NOTNULL.
	 */
	public static final String TYPE_ANY = CommonResources.getString( "DataType.Any" );
	public static final String TYPE_DATETIME = CommonResources.getString( "DataType.DateTime" );
	/**
	 * Integer and Number are separate labels. Rounding, arithmetic and the n argument of the ADD_
	 * entries use Number, while date parts such as YEAR and counts such as LEN and FIND return
	 * Integer.
	 */
	public static final String TYPE_INTEGER = CommonResources.getString( "DataType.Integer" );
	public static final String TYPE_NUMBER = CommonResources.getString( "DataType.Number" );
	public static final String TYPE_BOOLEAN = CommonResources.getString( "DataType.Boolean" );

	/**
	 * Each entry gives the name, then the parameters in the order listed, then the return type.
	 * For example, IF takes c as Boolean and vt and vf as Any, and returns Any. TODAY and NOW take
	 * an empty parameter array and return DateTime. Similar-looking entries differ in result:
	 * WEEKDAY takes a date plus an Integer option and returns String, while DAYOFWEEK takes only
	 * the date and returns Integer. Every DIFF_ entry takes two DateTime values and returns
	 * Integer.
	 */
	private static IFunction[] funcs = {
			//functions
		    new Function( "IF", new Parameter[]{new Parameter("c", TYPE_BOOLEAN ), new Parameter("vt", TYPE_ANY),new Parameter("vf", TYPE_ANY)},TYPE_ANY),
		    
			//logical functions
			new Function( "NOT", new Parameter[]{new Parameter("x", TYPE_BOOLEAN )},TYPE_BOOLEAN),
			
			//mathematical functions
			new Function( "ROUND", new Parameter[]{new Parameter("number", TYPE_NUMBER ), new Parameter("dec", TYPE_NUMBER)},TYPE_NUMBER),
			new Function( "ROUNDUP", new Parameter[]{new Parameter("number", TYPE_NUMBER ), new Parameter("dec", TYPE_NUMBER)},TYPE_NUMBER),
			new Function( "ROUNDDOWN", new Parameter[]{new Parameter("number", TYPE_NUMBER ), new Parameter("dec", TYPE_NUMBER)},TYPE_NUMBER),
			new Function( "CEILING", new Parameter[]{new Parameter("number", TYPE_NUMBER ), new Parameter("significance", TYPE_NUMBER)},TYPE_NUMBER),
			new Function( "MOD", new Parameter[]{new Parameter("number", TYPE_NUMBER), new Parameter("divisor", TYPE_NUMBER)},TYPE_NUMBER),
			new Function( "SQRT", new Parameter[]{new Parameter("number", TYPE_NUMBER )},TYPE_NUMBER),
			new Function( "ABS", new Parameter[]{new Parameter("number", TYPE_NUMBER )},TYPE_NUMBER),
			
			//comparison functions
			new Function( "BETWEEN", new Parameter[]{new Parameter("source", TYPE_ANY), new Parameter("target1", TYPE_ANY),new Parameter("target2", TYPE_ANY)},TYPE_BOOLEAN),
			new Function( "IN", new Parameter[]{new Parameter("source", TYPE_ANY), new Parameter("target", TYPE_ANY )},TYPE_BOOLEAN),
			new Function( "ISNULL", new Parameter[]{new Parameter("source", TYPE_ANY )},TYPE_BOOLEAN),
			new Function( "NOTNULL", new Parameter[]{new Parameter("source", TYPE_ANY)},TYPE_BOOLEAN),
			
			//string functions
			new Function( "LIKE", new Parameter[]{new Parameter("source", TYPE_STRING), new Parameter("pattern", TYPE_STRING )},TYPE_BOOLEAN),
			new Function( "MATCH", new Parameter[]{new Parameter("source", TYPE_STRING), new Parameter("pattern", TYPE_STRING )},TYPE_BOOLEAN),
			
			//time functions
			new Function( "YEAR", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "QUARTER", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "MONTH", new Parameter[]{new Parameter("date", TYPE_DATETIME ),
					new Parameter("option", TYPE_INTEGER)
					},TYPE_INTEGER),
			new Function( "WEEK", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "WEEKOFMONTH", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "DAY", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "WEEKDAY", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("option", TYPE_INTEGER)},TYPE_STRING),
			new Function( "DAYOFWEEK", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "DAYOFYEAR", new Parameter[]{new Parameter("date", TYPE_DATETIME )},TYPE_INTEGER),
			new Function( "TODAY", new Parameter[]{},TYPE_DATETIME),
			new Function( "NOW", new Parameter[]{},TYPE_DATETIME),

			new Function( "DIFF_YEAR", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_MONTH", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_QUARTER", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_WEEK", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_DAY", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_HOUR", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_MINUTE", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			new Function( "DIFF_SECOND", new Parameter[]{new Parameter("date1", TYPE_DATETIME ),new Parameter("date2", TYPE_DATETIME) },TYPE_INTEGER),
			
			new Function( "ADD_YEAR", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_MONTH", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_QUARTER", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_WEEK", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_DAY", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_HOUR", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_MINUTE", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			new Function( "ADD_SECOND", new Parameter[]{new Parameter("date", TYPE_DATETIME ),new Parameter("n", TYPE_NUMBER) },TYPE_DATETIME),
			
			//string functions
			new Function( "LEFT", new Parameter[]{ new Parameter("source", TYPE_STRING ), new Parameter("n", TYPE_NUMBER)},TYPE_STRING),
			new Function( "RIGHT", new Parameter[]{ new Parameter("source", TYPE_STRING ), new Parameter("n", TYPE_NUMBER)},TYPE_STRING),
			new Function( "UPPER", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_STRING),
			new Function( "LOWER", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_STRING),
			new Function( "TRIM", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_STRING),
			new Function( "TRIMLEFT", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_STRING),
			new Function( "TRIMRIGHT", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_STRING),
			new Function( "FIND", new Parameter[]{ new Parameter("target", TYPE_STRING ), new Parameter("source", TYPE_STRING), new Parameter("index", TYPE_INTEGER)},TYPE_INTEGER),
			new Function( "SEARCH", new Parameter[]{ new Parameter("pattern", TYPE_STRING ), new Parameter("source", TYPE_STRING), new Parameter("index", TYPE_INTEGER)},TYPE_INTEGER),
			new Function( "LEN", new Parameter[]{ new Parameter("source", TYPE_STRING )},TYPE_INTEGER)

	};

	/**
	 * Nothing is computed or filtered per call, so the result lists the entries in declaration
	 * order, starting with IF and ending with LEN.
	 */
	public IFunction[] getFunctions( )
	{
		// The static array itself is returned rather than a copy, so writing an element through
		// the result changes the table seen by every later caller.
		return funcs;
	}
	
}
