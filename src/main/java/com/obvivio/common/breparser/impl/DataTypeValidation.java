package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IBirtExpressionParser;
import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.engine.expr.OperatorExpr;
import com.obvivio.common.breparser.engine.expr.RegularBindingExpr;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.Hashtable;
import java.util.Locale;
import java.util.Map;
import java.util.Vector;

import org.eclipse.birt.core.data.DataType;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Description: It is used to validate an expression and returns validity.
 */

class DataTypeValidation {

	/**
	 * Column name to data type lookup, keyed by the column name after its brackets, any leading
	 * "?" and quote escapes are removed. The value's toString is used as the type name. When the
	 * map is null, every column lookup reports the column as missing.
	 */
	private Map columns = null; // set of columns
	/**
	 * Locale used to recognise short time, short date and date-time constants; numeric constants
	 * are always checked with Locale.ENGLISH instead.
	 */
	private Locale locale; // locale

	/**
	 * Helper that supplies the constant predicates (numeric, exponent, date, time, quoted string),
	 * the type-category tests and getSubExpressionFromExpression, plus the document searched for
	 * BRDMethod and BRDOperator definitions.
	 */
	private InfixToPostfix inPost;
	private Document brdFile;
	/**
	 * Shared across recursive inOrderTraversal calls. Each append adds a space and a type name, so
	 * the text starts with a space, for example " decimal integer". Callers empty it before
	 * descending into a child so the child collects its own types, and isValidSubExpression then
	 * splits it on spaces to check every collected type.
	 */
	private String dataTypeSequence = ""; // data type sequence parsed so far while in-order traversal
	/**
	 * In-order text of englishTreeNode after a traversal; copied into the result of
	 * isDataTypeValid.
	 */
	private String englishLocaleExpression = null;
	/**
	 * Full text of the expression currently being checked. Error paths pass it to
	 * getSubExpressionFromExpression so the reported invalid region is the matching part of what
	 * the user typed rather than the tree's rebuilt text.
	 */
	private String expression;

	/**
	 * Set to the parsed root by isDataTypeValid before inOrderTraversal runs; the traversal
	 * reassigns it with the result of each nodeModifiedAtIndex call, so it must be non-null
	 * whenever a numeric constant is reached.
	 */
	private ExpressionTreeNode englishTreeNode = null;

	/**
	 * Stores the column map and locale, then builds an InfixToPostfix for the same locale and
	 * borrows its brdFile. If that construction throws, only the message is printed, and inPost
	 * and brdFile keep their null values.
	 */
	DataTypeValidation( Map map, Locale locale )
	{
		columns = map;
		this.locale = locale;
		try {
			inPost = new InfixToPostfix( locale );
			brdFile = inPost.brdFile;
		}
		catch ( Exception e ) {
			System.out.println(e.getMessage( ));
		}
	}

	/**
	 * @param node expression tree node
	 * @return corresponding data type
	 * @throws BirtExpressionParseException
	 */
	private String fetchDataType( IExpressionTreeNode node ) throws BirtExpressionParseException
	{
		// Returns the value type a node produces, recursing into children for functions whose
		// return type is "any" and for "if". A null node, or a leaf naming an unknown column,
		// yields the empty string rather than null, so callers can call equalsIgnoreCase on the
		// result. For math operators it also throws BirtExpressionParseException when a binding
		// operand is a string column.
		String dataType = "";

		if(node == null)
			return dataType;
		// check if math operator
		if ( node.getNodeType( ).equalsIgnoreCase( "MathOperator" ) )
		{
			// A math operator's result type is whatever its BRDOperator entry declares as
			// operandType, or the empty string when none matches.
			dataType = getOperandType( node.getNodeValue( ) );
			IBreExpression expr = node.getBreExpression( );
			if ( expr instanceof OperatorExpr )
			{
				IBreExpression [] operands = ( (OperatorExpr) expr ).getOperands( );
				for ( int i = 0; i < operands.length; i++ )
				{
					// Only operands that are RegularBindingExpr instances are looked up in the
					// column map; their toString is treated as a bracketed column name. A
					// string-typed column stops the whole computation with an InvalidOperatorType
					// message naming the operator and the binding, while literal operands are not
					// checked here.
					if ( operands[i] instanceof RegularBindingExpr )
					{
						String bindingName = operands[i].toString( );
						String columnType = getColumnDataType( bindingName );
						if ( columnType != null && columnType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) )
						{
							throw new BirtExpressionParseException(
										CommonResources.getFormattedString( "ParserException.InvalidOperatorType",
											new Object[]{ node.getNodeValue( ), bindingName } ) );
						}
					}
				}
			}
		}
		// else if condition used to fetch data type if node is other than math operator
		else
		if ( node.getNodeType( ).equalsIgnoreCase( "ComparisonOperator" ) ||
				node.getNodeType( ).equalsIgnoreCase( "LogicalOperator" ) )
		{
			// Comparisons and logical operators always produce boolean, whatever their operand
			// types.
			dataType = DataType.BOOLEAN_TYPE_NAME;
		}
		else
		if ( node.getNodeType( ).equalsIgnoreCase( "StringOperator" ) )
		{
			dataType = DataType.STRING_TYPE_NAME;
		}
		else
		if ( node.getNodeType( ).equalsIgnoreCase( "Function" ) )
		{
			// A function declared as returning "any" takes the type of its first child, so the
			// child list must have at least one entry. For example, a function returning any whose
			// first argument is an integer-typed column yields integer. The "if" case is tested
			// only after that, so an "if" declared as returning any takes the first-child path.
			dataType = getReturnType( node.getNodeValue( ) );
			if ( dataType.equalsIgnoreCase( "any" ) )
			{
				IExpressionTreeNode childNode = node.getChildren( ).get( 0 );
				dataType = fetchDataType( childNode );
			}
			else if ( node.getNodeValue( ).equalsIgnoreCase( "if" ) )
			{
				// Both defaults are string, so a null branch child leaves string in its place. The
				// children at positions 1 and 2 are typed recursively, and the pair is merged by
				// the rules below.
				String dataType1 = DataType.STRING_TYPE_NAME;
				String dataType2 = DataType.STRING_TYPE_NAME;

				IExpressionTreeNode childNode1 = node.getChildren( ).get( 1 );
				if ( childNode1 != null )
				{
					dataType1 = fetchDataType( childNode1 );
				}
				IExpressionTreeNode childNode2 = node.getChildren( ).get( 2 );
				if ( childNode2 != null )
				{
					dataType2 = fetchDataType( childNode2 );
				}
				// Merging the two branch types: identical types keep that type, integer combined
				// with decimal or double widens to the non-integer one in either order, and any
				// other pair falls back to string. For example, branches typed integer and decimal
				// give decimal, while string and integer give string.
				if ( dataType1.equalsIgnoreCase( dataType2 ) )
				{
					dataType = dataType1;
				}
				else if ( dataType1.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) &&
						( dataType2.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) || dataType2.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) ) )
				{
					dataType = dataType2;
				}
				else if ( ( dataType1.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) || dataType1.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) ) &&
						dataType2.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
				{
					dataType = dataType1;
				}
				else
				{
					dataType = DataType.STRING_TYPE_NAME;
				}

			}
		}
		else
		if ( node.getNodeType( ).equalsIgnoreCase( "Leaf" ) )
		{
			// Check if the operand could be a boolean , number or String constant
			if ( !inPost.isBooleanOrNumeric( node.getNodeValue( ) ) && !inPost.isExponent( node.getNodeValue( ) ) && !inPost.isConstantString( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" )
					&& !node.getNodeValue( ).startsWith( "!" ) && !node.getNodeValue( ).equalsIgnoreCase( "TRUE" ) && !node.getNodeValue( ).equalsIgnoreCase( "FALSE" ) )
			{
				// check if it is column name
				dataType = getColumnDataType( node.getNodeValue( ) );
				// A leaf that does not look like any kind of constant is treated as a column
				// reference. An unknown column returns the empty string here instead of the null
				// that getColumnDataType gave.
				if ( dataType == null )
				{
					return "";
				}
			}

			// operand is not a plain number
			else if ( !inPost.isNumeric( node.getNodeValue( ) ))
			{
				// Non-numeric constants without an exponent or a trailing "%" are classified
				// below; exponent and percentage forms go to the numeric branch further down.
				if ( !inPost.isExponent( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" ))
				{
					// operand could be boolean
					if ( node.getNodeValue( ).equalsIgnoreCase( "true" ) || node.getNodeValue( ).equalsIgnoreCase( "false" ) )
					{
						dataType = DataType.BOOLEAN_TYPE_NAME;
					}
					else
					{
						// operand is either date time or string
						if ( inPost.isValidShortTime( node.getNodeValue( ), locale ) )
						{
							// The tests run in a fixed order (short time, short date, full
							// date-time, then an English-format number), and the first one that
							// matches decides, so a text accepted by several parsers gets the
							// earliest type. Whatever none of them accepts is a string.
							dataType = DataType.SQL_TIME_TYPE_NAME;
						}
						else if ( inPost.isValidShortDate( node.getNodeValue( ), locale ) )
						{
							dataType = DataType.SQL_DATE_TYPE_NAME;
						}
						else if ( inPost.isValidDateTime( node.getNodeValue( ), locale ) )
						{
							dataType = DataType.DATE_TYPE_NAME;
						}
						else if ( inPost.isValidNumber( node.getNodeValue( ), Locale.ENGLISH ) )
						{
							// For a text accepted as an English number, a decimal point means
							// decimal and its absence means integer, so "1.5" gives decimal.
							if(node.getNodeValue().indexOf(".") > -1)
								dataType = DataType.DECIMAL_TYPE_NAME;
							else
								dataType = DataType.INTEGER_TYPE_NAME;
						}
						else
							dataType = DataType.STRING_TYPE_NAME;
					}
				}
				// operand could be an exponent or a percentage value
				else
				if ( node.getNodeValue( ).indexOf(".") > -1)
				{
					// Exponent or percentage constants containing a point are decimal outright;
					// the rest are tried as a plain int.
					dataType = DataType.DECIMAL_TYPE_NAME;
				}
				else
				{
					try
					{
						// The parsed value is not used; the call only tests whether the text is a
						// plain int. "12%" and exponent forms throw NumberFormatException and
						// therefore come out as decimal.
						int val = Integer.parseInt( node.getNodeValue( ));
						dataType = DataType.INTEGER_TYPE_NAME;
					}
					catch(NumberFormatException ex)
					{
						dataType = DataType.DECIMAL_TYPE_NAME;
					}
				}
			}
			// operand is a numeric value so it could be double or integer
			else
			{	
				// A plain number with a point is decimal. Otherwise it is integer only if it fits
				// an int: "42" gives integer, while "3000000000" overflows, throws
				// NumberFormatException and becomes decimal.
				if(node.getNodeValue().indexOf(".") > -1)
					dataType = DataType.DECIMAL_TYPE_NAME;
				else
				{
					try
					{
						int val = Integer.parseInt( node.getNodeValue( ));
						dataType = DataType.INTEGER_TYPE_NAME;
					}
					catch(NumberFormatException ex)
					{
						dataType = DataType.DECIMAL_TYPE_NAME;
					}
				}
			}
		}
		return dataType;
	}

	/**
	 * @param node expression tree node
	 * @return corresponding data type
	 * @throws BirtExpressionParseException
	 */
	public String fetchOperandDataType( IExpressionTreeNode node ) throws BirtExpressionParseException
	{
		// Gives the type used to compare the operands of an operator, which is coarser than
		// fetchDataType. Any math operator and every numeric constant is decimal, with no operator
		// lookup. A comparison or logical node reports the type of its first child, the thing
		// being compared, instead of boolean. Node types are matched case-sensitively here, and a
		// null node throws NullPointerException.
		String dataType = "";

		if ( node.getNodeType( ).equals( "MathOperator" ) )
		{
			dataType = DataType.DECIMAL_TYPE_NAME;
		}
		else
		if ( node.getNodeType( ).equals( "StringOperator" ) )
		{
			dataType = DataType.STRING_TYPE_NAME;
		}
		else
		if ( node.getNodeType( ).equals( "LogicalOperator" ) || node.getNodeType( ).equals( "ComparisonOperator" ) )
		{
			// The recursion follows first children down through nested comparisons and logical
			// operators. For "([A] > 1) && x" it descends to the comparison and returns the type
			// of column A.
			IExpressionTreeNode childNode = node.getChildren( ).get( 0 );
			dataType = fetchOperandDataType( childNode );
		}
		else
		if ( node.getNodeType( ).equals( "Function" ) )
		{
			dataType = getReturnType( node.getNodeValue( ) );
			if ( dataType.equalsIgnoreCase( "any" ) )
			{
				IExpressionTreeNode childNode = node.getChildren( ).get( 0 );
				dataType = fetchOperandDataType( childNode );
			}
			else if ( node.getNodeValue( ).equalsIgnoreCase( "if" ) )
			{
				// The "if" branches are typed with fetchDataType, not this method, so integer and
				// decimal still differ when merged, using the same merge rules as fetchDataType.
				String dataType1 = DataType.STRING_TYPE_NAME;
				String dataType2 = DataType.STRING_TYPE_NAME;

				IExpressionTreeNode childNode1 = node.getChildren( ).get( 1 );
				if ( childNode1 != null )
				{
					dataType1 = fetchDataType( childNode1 );
				}
				IExpressionTreeNode childNode2 = node.getChildren( ).get( 2 );
				if ( childNode2 != null )
				{
					dataType2 = fetchDataType( childNode2 );
				}
				if ( dataType1.equalsIgnoreCase( dataType2 ) )
				{
					dataType = dataType1;
				}
				else if ( dataType1.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) &&
						( dataType2.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) || dataType2.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) ) )
				{
					dataType = dataType2;
				}
				else if ( ( dataType1.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) || dataType1.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) ) &&
						dataType2.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
				{
					dataType = dataType1;
				}
				else
				{
					dataType = DataType.STRING_TYPE_NAME;
				}

			}
		}
		else
		if ( node.getNodeType( ).equals( "Leaf" ) )
		{
			// Check if the operand could be a boolean , number or String constant
			if ( !inPost.isBooleanOrNumeric( node.getNodeValue( ) ) && !inPost.isExponent( node.getNodeValue( ) ) && !inPost.isConstantString( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" )
					&& !node.getNodeValue( ).startsWith( "!" ) && !node.getNodeValue( ).equalsIgnoreCase( "TRUE" ) && !node.getNodeValue( ).equalsIgnoreCase( "FALSE" ) )
			{
				// check if it is column name
				dataType = getColumnDataType( node.getNodeValue( ) );
				// An unknown column gives the empty string, matching fetchDataType.
				if ( dataType == null )
				{
					return "";
				}
			}

			// operand is not a plain number
			else if ( !inPost.isNumeric( node.getNodeValue( ) ))
			{
				if ( !inPost.isExponent( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" ))
				{
					// operand could be boolean
					if ( node.getNodeValue( ).equalsIgnoreCase( "true" ) || node.getNodeValue( ).equalsIgnoreCase( "false" ) )
					{
						dataType = DataType.BOOLEAN_TYPE_NAME;
					}
					else
					{
						// operand could be either date, time or string
						if ( inPost.isValidShortTime( node.getNodeValue( ), locale ) )
						{
							dataType = DataType.SQL_TIME_TYPE_NAME;
						}
						else if ( inPost.isValidShortDate( node.getNodeValue( ), locale ) )
						{
							dataType = DataType.SQL_DATE_TYPE_NAME;
						}
						else if ( inPost.isValidDateTime( node.getNodeValue( ), locale ) )
						{
							dataType = DataType.DATE_TYPE_NAME;
						}
						else if ( inPost.isValidNumber( node.getNodeValue( ), Locale.ENGLISH ) )
							dataType = DataType.DECIMAL_TYPE_NAME;
						else
							dataType = DataType.STRING_TYPE_NAME;
					}
				}
				// operand could be an exponent or a percentage value
				else
				{
					// Exponent and percentage constants are always decimal here.
					dataType = DataType.DECIMAL_TYPE_NAME;
				}
			}
			// operand is a numeric value so it could be double or integer
			else
			{
				// Every numeric constant, with or without a point, is reported as decimal, so 3
				// and 3.5 have the same operand type when isDataTypeMatch compares them.
				dataType = DataType.DECIMAL_TYPE_NAME;
			}
		}

		return dataType;
	}

	/**
	 * @param methodName name of the method
	 * @param argumentType argument type list of the method
	 * @param firstArgumentType data type of the first argument
	 * @return method structure statement
	 */
	private String formMethodStructureStatement( String methodName, Vector argumentType, String firstArgumentType )
	{
		// Builds the signature text shown in "correct method structure" messages, such as
		// "m(decimal, string)". Each list entry has the form "type#optional", and only the part
		// before "#" is printed. For a list of "decimal#no" and "any#yes" with no recorded first
		// argument type, the result is "m(decimal, string)".
		StringBuilder statement = new StringBuilder( );
		String[] typeAndOptional = null;
		
		if ( argumentType.size( ) > 0 )
		{
			typeAndOptional = argumentType.get( 0 ).toString( ).split( "#" );

			// "stringstrict" is shown as plain "string". "any" is shown as the type recorded for
			// the first argument, or as "string" when none was recorded. The same substitution is
			// repeated for every later entry.
			if ( typeAndOptional[0].equals( "stringstrict" ) )
			{
				typeAndOptional[0] = "string";
			}
			else if ( typeAndOptional[0].equalsIgnoreCase( "any" ) )
			{
				if ( !firstArgumentType.equalsIgnoreCase( "" ) )
				{
					typeAndOptional[0] = firstArgumentType;
				}
				else
				{
					typeAndOptional[0] = "string";
				}
			}
			statement.append( methodName ).append( "(" ).append( typeAndOptional[0] );

			// Entries after the first are joined with ", ", so the argument order follows the
			// order of the list.
			for ( int k = 1; k < argumentType.size( ); k++ )
			{
				typeAndOptional = argumentType.get( k ).toString( ).split( "#" );

				if ( typeAndOptional[0].equals( "stringstrict" ) )
				{
					typeAndOptional[0] = "string";
				}
				else if ( typeAndOptional[0].equalsIgnoreCase( "any" ) )
				{
					if ( !firstArgumentType.equalsIgnoreCase( "" ) )
					{
						typeAndOptional[0] = firstArgumentType;
					}
					else
					{
						typeAndOptional[0] = "string";
					}
				}
				statement.append( ", " ).append( typeAndOptional[0] );
			}
		}

		statement.append( ")" );

		return statement.toString( );
	}

	/**
	 * @param methodName name of the method
	 * @param argNumber argument number
	 * @return data type of the argument
	 */
	private String getArgumentDataType( String methodName, int argNumber )
	{
		// Scans every BRDMethod element whose displayNameID equals the method name, ignoring case,
		// and returns the type attribute of its argNumber-th Argument child, counted from zero. If
		// several methods match, the last one wins. The empty string means no such method,
		// argument or attribute exists.
		String argDataType = "";

		NodeList list = brdFile.getElementsByTagName( "BRDMethod" );
		NodeList arguments ;

		for ( int i = 0 ; i < list.getLength( ) ; i++ )
		{
			String displayNameID = getDisplayNameID( list.item( i ) );
			if ( displayNameID.equalsIgnoreCase( methodName ) )
			{
				arguments = list.item( i ).getChildNodes( );
				// Counting starts at -1 and rises only for Argument elements, so other child nodes
				// such as whitespace text are skipped and the first Argument gets index 0.
				int argCount = -1;
				for ( int childIndex = 0 ; childIndex < arguments.getLength( ) ; childIndex++ )
				{
					if ( arguments.item( childIndex ).getNodeName( ).equalsIgnoreCase( "Argument" ) )
					{
						argCount++;
						NamedNodeMap arguAttr = arguments.item( childIndex ).getAttributes( );
						for ( int j = 0 ; j < arguAttr.getLength( ) ; j++ )
						{
							if ( arguAttr.item( j ).getNodeName( ).equalsIgnoreCase( "type" ) && argCount == argNumber )
							{
								argDataType = arguAttr.item( j ).getNodeValue( );
							}
						}
					}
				}
			}
		}
		return argDataType;
	}

	/**
	 * Turns a bracketed leaf such as "[Amount]" into the key "Amount" and returns its type from
	 * the map, or null when the name is too short, the map is null, or the key is absent. Callers
	 * treat null as "column does not exist".
	 */
	private String getColumnDataType( String columnName )
	{
		// A text of at most one character has no room for both brackets, so it cannot name a
		// column.
		if ( columnName.length( ) <= 1 )
			return null;
		// Remove the brackets around the column name
		columnName = columnName.substring( 1 , columnName.length( ) - 1 );
		// After the brackets are stripped, a leading "?" is also dropped, so "[?Qty]" is looked up
		// as "Qty".
		if ( columnName.startsWith( "?" ) )
		{
			// column name begins with ?, then remove ?
			columnName = columnName.substring( 1 );
		}

		// unescape the column name to be used to lookup into the map
		columnName = unescapeColumnName( columnName );

		String colDataType = "";
		// Without a column map no name can be resolved, so every reference reports as missing.
		if(columns == null)
			return null;

		if ( columns.containsKey( columnName ) )
		{
			// The map value is used through toString, so any object whose text is a type name
			// works.
			colDataType = columns.get( columnName ).toString( );
			return colDataType;
		}

		return null;
	}

	/**
	 * Parses the text with a fresh BirtExpressionParser and returns the type computed by
	 * fetchDataType. If parsing gives no tree, the result is the empty string. A math operator
	 * applied to a string-typed binding makes this throw BirtExpressionParseException. The
	 * expression field is updated as a side effect.
	 */
	public String getDataType( String expression ) throws BirtExpressionParseException
	{
		this.expression = expression;

		IExpressionTreeNode node = new BirtExpressionParser( null , null ).getBrdTree( expression );

		return fetchDataType( node );
	}

	/**
	 * Returns the value of the first attribute named displayNameID (ignoring case), or the empty
	 * string when there is none, so callers can compare names without a null check. It is only
	 * given elements returned by getElementsByTagName.
	 */
	private String getDisplayNameID( Node item )
	{
		NamedNodeMap itemAttrList = item.getAttributes( );

		for ( int j = 0 ; j < itemAttrList.getLength( ) ; j++ )
		{
			if ( itemAttrList.item( j ).getNodeName( ).equalsIgnoreCase( "displayNameID" ) )
			{
				return itemAttrList.item( j ).getNodeValue( ).toString( );
			}
		}
		return "";
	}

	/**
	 * Returns the declared argument types of a method as "type#optional" strings, trimmed to suit
	 * a call with childrenSize arguments. Unused optional arguments are removed. A variadic method
	 * whose declared types differ and whose count does not match the call comes back empty, which
	 * makes inOrderTraversal skip per-argument checks and use its plain branch.
	 */
	private Vector getMethodArgumentTypeList( String methodName, int childrenSize )
	{
		Vector argumentType = new Vector( );
		NodeList list = brdFile.getElementsByTagName( "BRDMethod" );
		NodeList arguments;
		// Set when any Argument of any matching method has allowMultiple="yes".
		boolean allowMultipleFlag = false;
		int i, j, k;

		for ( i = 0 ; i < list.getLength( ) ; i++ )
		{
			String displayNameID = getDisplayNameID( list.item( i ) );
			if ( displayNameID.equalsIgnoreCase( methodName ) )
			{
				arguments = list.item( i ).getChildNodes( );
				for ( j = 0 ; j < arguments.getLength( ) ; j++ )
				{
					if ( arguments.item( j ).getNodeName( ).equalsIgnoreCase( "Argument" ) )
					{
						NamedNodeMap arguAttr = arguments.item( j ).getAttributes( );
						String type = "";
						String optional = "";

						for ( k = 0 ; k < arguAttr.getLength( ) ; k++ )
						{
							if ( arguAttr.item( k ).getNodeName( ).equalsIgnoreCase( "type" ) )
							{
								type = arguAttr.item( k ).getNodeValue( );
							}
							if ( arguAttr.item( k ).getNodeName( ).equalsIgnoreCase( "allowMultiple" ) )
							{
								if ( arguAttr.item( k ).getNodeValue( ).equalsIgnoreCase( "yes" ) )
									allowMultipleFlag = true;
							}
							if ( arguAttr.item( k ).getNodeName( ).equalsIgnoreCase( "optional" ) )
							{
								optional = arguAttr.item( k ).getNodeValue( );
							}
						}
						// Missing attributes leave empty parts, so an argument with only a type is
						// stored as "decimal#".
						argumentType.add( type + "#" + optional );
					}
				}
			}
		}

		// remove optional argument from argument type list
		if ( !allowMultipleFlag && childrenSize < argumentType.size( ) )
		{
			// Trimming applies only to methods without multiple arguments, and only when the call
			// has fewer arguments than the list. For example, with "decimal#no" and "integer#yes"
			// and one call argument, the first entry is kept and the optional second one is
			// removed.
			int c = 0;
			while ( c < argumentType.size( ) )
			{
				String[] typeAndOptional = argumentType.get( c ).toString( ).split( "#" );
	
				// The count is rechecked on every pass, so removal stops once the list is as long
				// as the call. Optional entries are dropped starting from the front, and the index
				// only advances past entries that are kept.
				if ( typeAndOptional[1].equalsIgnoreCase( "yes" ) && childrenSize < argumentType.size( ) )
				{
					argumentType.remove( c );
				}
				else
				{
					c++;
				}
			}
		}

		if ( allowMultipleFlag )
		{
			// multiple arguments are only dropped when their declared types differ
			allowMultipleFlag = false;
			// With multiple arguments allowed, the flag survives only if at least two declared
			// types differ. A single "decimal#yes" entry therefore stays in the list, and for a
			// call with three arguments, inOrderTraversal reuses that entry for every argument.
			if ( argumentType.size( ) > 1 )
			{
				for ( i = 0 ; i < argumentType.size() ; i++ )
				{
					for ( j = i + 1 ; j < argumentType.size( ) ; j++ )
					{
						String[] typeAndOptional_i = argumentType.get( i ).toString( ).split( "#" );
						String[] typeAndOptional_j = argumentType.get( j ).toString( ).split( "#" );

						if ( !typeAndOptional_i[0].equalsIgnoreCase( typeAndOptional_j[0] ) )
						{
							allowMultipleFlag = true;
						}
					}
				}
			}
		}

		// When the call supplies exactly as many arguments as are declared, the list is used as it
		// stands.
		if ( childrenSize == argumentType.size( ) )
		{
			allowMultipleFlag = false;
		}

		// remove multiple argument from argument type list
		if ( allowMultipleFlag )
		{
			// For example, "string#no" and "decimal#no" with multiple arguments allowed, called
			// with five arguments, ends up here and returns an empty list.
			argumentType.clear( );
		}

		return argumentType;
	}

	/**
	 * Reads the limits of the argNumber-th Argument (counted from zero) of matching BRDMethod
	 * elements into a table with keys "minVal", "maxVal" and "exVal". The last key is filled from
	 * the exceptionValue attribute. Missing attributes leave their keys out, so an empty table
	 * means no limits.
	 */
	private Hashtable getMinMaxValue( String methodName, int argNumber )
	{
		Hashtable minMax = new Hashtable( );

		NodeList list = brdFile.getElementsByTagName( "BRDMethod" );
		NodeList arguments;

		for ( int i = 0 ; i < list.getLength( ) ; i++ )
		{
			String displayNameID = getDisplayNameID( list.item( i ) );
			if ( displayNameID.equalsIgnoreCase( methodName ) )
			{
				arguments = list.item( i ).getChildNodes( );
				int argCount = -1;
				for ( int childIndex = 0 ; childIndex < arguments.getLength( ) ; childIndex++ )
				{
					if ( arguments.item( childIndex ).getNodeName( ).equalsIgnoreCase( "Argument" ) )
					{
						argCount++;
						NamedNodeMap arguAttr = arguments.item( childIndex ).getAttributes( );
						for ( int j = 0 ; j < arguAttr.getLength( ) ; j++ )
						{
							if ( arguAttr.item( j ).getNodeName( ).equalsIgnoreCase( "minVal" ) && argCount == argNumber )
							{
								minMax.put( "minVal" , arguAttr.item( j ).getNodeValue( ) );
							}
							else if ( arguAttr.item( j ).getNodeName( ).equalsIgnoreCase( "maxVal" ) && argCount == argNumber )
							{
								minMax.put( "maxVal" , arguAttr.item( j ).getNodeValue( ) );
							}
							else if ( arguAttr.item( j ).getNodeName( ).equalsIgnoreCase( "exceptionValue" ) && argCount == argNumber )
							{
								minMax.put( "exVal" , arguAttr.item( j ).getNodeValue( ) );
							}
						}
					}
				}
			}
		}
		return minMax;
	}

	/**
	 * @param operator operator name
	 * @return operand type of the operator
	 */
	private String getOperandType( String operator )
	{
		// Returns the operandType attribute of the BRDOperator element whose displayNameID equals
		// the operator text, ignoring case. It gives the empty string when no operator matches,
		// and the last match wins when several do.
		NodeList list = brdFile.getElementsByTagName( "BRDOperator" );
		String operandType = "";

		for ( int i = 0 ; i < list.getLength( ) ; i++ )
		{
			NamedNodeMap attrList = list.item( i ).getAttributes( );
			String displayNameID = getDisplayNameID( list.item( i ) );
			if ( displayNameID.equalsIgnoreCase( operator ) )
			{
				for ( int j = 0 ; j < attrList.getLength( ) ; j++ )
				{
					if ( attrList.item( j ).getNodeName( ).equalsIgnoreCase( "operandType" ) )
					{
						operandType = attrList.item( j ).getNodeValue( );
					}
				}
			}
		}
		return operandType;
	}

	/**
	 * @param methodName name of the method
	 * @return return type of the method
	 */
	private String getReturnType( String methodName )
	{
		// Returns the returnType attribute of the matching BRDMethod element, the last one if
		// several match, or the empty string for an unknown method name.
		NodeList list = brdFile.getElementsByTagName( "BRDMethod" );
		String returnType = "";

		for ( int i = 0 ; i < list.getLength( ) ; i++ )
		{
			NamedNodeMap attrList = list.item( i ).getAttributes( );
			String displayNameID = getDisplayNameID( list.item( i ) );
			if ( displayNameID.equalsIgnoreCase( methodName ) )
			{
				for ( int j = 0 ; j < attrList.getLength( ) ; j++ )
				{
					if ( attrList.item( j ).getNodeName( ).equalsIgnoreCase( "returnType" ) )
					{
						returnType = attrList.item( j ).getNodeValue( );
					}
				}
			}
		}
		return returnType;
	}

	/**
	 * @param node node to validate
	 * @return validity of the node and its children
	 * @throws BirtExpressionParseException
	 */
	private ValidatedExpression inOrderTraversal( ExpressionTreeNode node ) throws BirtExpressionParseException
	{
		// Recursively validates a subtree and returns a ValidatedExpression whose message is
		// "valid" or the first error found. There are four cases: an operator node checks each
		// child against the operator's operand type, a percentage node rejects text and boolean
		// bases, a function node checks each argument against its declared type, and any other
		// node only checks that a column reference exists. It reads and writes the
		// dataTypeSequence and englishTreeNode fields, so it must be started through
		// isDataTypeValid.
		ExpressionTreeNode childNode;

		
		// Check if it is mathematical, string , logical or comparison operator
		if ( node.getNodeType( ).equals( "MathOperator" ) || node.getNodeType( ).equals( "ComparisonOperator" ) || node.getNodeType( ).equals( "LogicalOperator" )
				|| node.getNodeType( ).equals( "StringOperator" ) )
		{
			// The operator's declared operand type opens the sequence, except that "+" is always
			// recorded as decimal.
			String operandType = getOperandType( node.getNodeValue( ) );
			if ( node.getNodeValue( ).equals( "+" ) )
			{
				dataTypeSequence += " " + DataType.DECIMAL_TYPE_NAME;
			}
			else
			{
				dataTypeSequence += " " + operandType;
			}

			// Getting each operand
			for ( int i = 0 ; i < node.getChildren( ).size( ) ; i++ )
			{

				// The cast requires every child to be an ExpressionTreeNode.
				childNode = (ExpressionTreeNode) node.getChildren( ).get( i );

				// Fetch data type of first operand
				String dataTypeFirstOperand = "";
				// Taken from the operator node itself, not from the child. It is decimal for math
				// operators, string for string operators, and the first child's type for
				// comparisons and logical operators, and every child is matched against it.
				dataTypeFirstOperand = fetchOperandDataType( node );

				if ( childNode.getNodeType( ).equalsIgnoreCase( "Leaf" ) )
				{

					// Check for datatype
					String operandDataType = "";

					// A percentage leaf is first checked through the percentage branch of this
					// method, so "true%" fails before any type comparison.
					if ( childNode.getNodeValue( ).endsWith( "%" ) )
					{
						ValidatedExpression validityStatement = inOrderTraversal( childNode );
						if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
						{
							return validityStatement;
						}
					}

					// Check if the operand could be a boolean , number or String constant
					if ( !inPost.isBooleanOrNumeric( childNode.getNodeValue( ) ) && !inPost.isExponent( childNode.getNodeValue( ) ) && !inPost.isConstantString( childNode.getNodeValue( ) )
							&& !childNode.getNodeValue( ).endsWith( "%" ) && !childNode.getNodeValue( ).startsWith( "!" ) && !childNode.getNodeValue( ).equalsIgnoreCase( "TRUE" )
							&& !childNode.getNodeValue( ).equalsIgnoreCase( "FALSE" ) )
					{
						// check if it is column name
						operandDataType = getColumnDataType( childNode.getNodeValue( ) );
					}

					// operand is not a plain number
					else if ( !inPost.isNumeric( childNode.getNodeValue( ) ) && !inPost.isExponent( childNode.getNodeValue( ) ) && !childNode.getNodeValue( ).endsWith( "%" ))
					{
						// operand could be a boolean
						if ( childNode.getNodeValue( ).equalsIgnoreCase( "true" ) || childNode.getNodeValue( ).equalsIgnoreCase( "false" ) )
						{
							operandDataType = DataType.BOOLEAN_TYPE_NAME;
						}
						else
						{
							// The same ordered tests as in fetchDataType, except that the third
							// one uses the short date-time form.
							if ( inPost.isValidShortTime( childNode.getNodeValue( ), locale ) )
							{
								operandDataType = DataType.SQL_TIME_TYPE_NAME;
							}
							else if ( inPost.isValidShortDate( childNode.getNodeValue( ), locale ) )
							{
								operandDataType = DataType.SQL_DATE_TYPE_NAME;
							}
							else if ( inPost.isValidShortDateTime( childNode.getNodeValue( ), locale ) )
							{
								operandDataType = DataType.DATE_TYPE_NAME;
							}
							else if ( childNode.getNodeValue( ).equalsIgnoreCase( "null" ) )
							{
								// The literal null gets its own type name, "null".
								operandDataType = "null";
							}
							else
							{
								// check if it is a BIRT style numeric constant expression
								String childNodeValue = childNode.getNodeValue( );
								if ( node.getNodeType( ).equalsIgnoreCase( "MathOperator" ) )
								{	
									// Under a math operator, double quotes and commas are removed
									// before the number test, so the text "\"1,234\"" is tested as
									// 1234.
									childNodeValue = childNodeValue.replaceAll( "\"|,", "" );
								}
								if ( inPost.isValidNumber( childNodeValue, Locale.ENGLISH ) )
								{
									// set the BIRT style numeric constant in the operand
									String englishNumber = childNodeValue;
									// An accepted number is written, in its stripped form, into
									// the tree at this child's ID, and that tree's text later
									// becomes the English-locale expression.
									englishTreeNode = englishTreeNode.nodeModifiedAtIndex( englishNumber, childNode.getNodeID( ) );

									operandDataType = DataType.DECIMAL_TYPE_NAME;
								}
								else
								{
									operandDataType = DataType.STRING_TYPE_NAME;
								}
							}
						}
					}
					else
					{
						// Plain numbers, exponents and percentages all count as decimal operands.
						operandDataType = DataType.DECIMAL_TYPE_NAME;						
					}

					// check for invalid tables/columns
					if ( operandDataType == null )
					{
						// A leaf that was looked up as a column but is not in the map fails here,
						// and the region reported is the leaf text itself.
						String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " "
								+ CommonResources.getFormattedString( "ParserException.ColumnNameNotExist", childNode.getNodeValue( ) );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						validatedExpression.setInvalidRegion( childNode.getNodeValue( ) );
						return validatedExpression;
					}

					boolean match = isDataTypeMatch( dataTypeFirstOperand, operandDataType );
					if ( !match && !node.getNodeType( ).equals( "LogicalOperator" ) && !node.getNodeType( ).equals( "StringOperator" ) && operandDataType.equals( "null" )
							&& !node.getNodeType( ).equals( "ComparisonOperator" ) )
					{
						String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.OperandMismatch" ) + "\n"
								+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + CommonResources.getString( "ParserException.Operator" ) + node.getNodeValue( )
								+ " " + CommonResources.getString( "ParserException.Operand" ) + childNode.getNodeValue( );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}

					if (
							( operandType.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) ) &&
							( !inPost.isNumericDataType( operandDataType ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) )
					)
					{
						// A decimal operator accepts a non-numeric operand only if the text still
						// parses as an English number; otherwise the error region is this
						// operator's part of the original expression.
						boolean validNumber = inPost.isValidNumber( childNode.getNodeValue( ), Locale.ENGLISH );
						if ( !validNumber )
						{
							// operand is not numeric
							String msg = CommonResources.getString( "ParserException.ErrorMessageOperator" ) + " " + node.getNodeValue( ) + " "
									+ CommonResources.getString( "ParserException.AppliesOnNumeric" ) + "\n" + CommonResources.getString( "ParserException.ErrorRegion" )
									+ " " + childNode.getNodeValue( );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}

						// Do this for mathematical operator
						if ( !node.getNodeType( ).equalsIgnoreCase( "StringOperator" ) )
						{
							// String operators add nothing to the sequence; math and comparison
							// operators add each numeric operand's type.
							dataTypeSequence += " " + operandDataType;
						}
					}

					else if ( ( operandType.equalsIgnoreCase( "boolean" ) ) && ( !operandDataType.equalsIgnoreCase( "boolean" ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) ) )
					{
						// operand is not a boolean
						String msg = CommonResources.getString( "ParserException.ErrorMessageOperator" ) + " " + node.getNodeValue( ) + " "
								+ CommonResources.getString( "ParserException.AppliesOnBoolean" ) + "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " "
								+ childNode.getNodeValue( );
						// A boolean operator accepts only boolean operands, or ones typed as any.
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}
					else
					{
						if ( !node.getNodeType( ).equalsIgnoreCase( "StringOperator" ) )
						{
							// Operands that pass are recorded for isValidSubExpression, except
							// under string operators.
							dataTypeSequence += " " + operandDataType;
						}
					}

				}
				else if ( childNode.getNodeType( ).equalsIgnoreCase( "function" ) )
				{

					// The function's result type is computed first. That step can throw if a
					// nested math operator uses a string binding.
					String returnType = fetchDataType( childNode );

					boolean match = isDataTypeMatch( dataTypeFirstOperand, returnType );

					// A type clash with the operator's first operand is reported, except under
					// logical and string operators.
					if ( !match && !node.getNodeType( ).equals( "LogicalOperator" ) && !node.getNodeType( ).equals( "StringOperator" ) )
					{
						String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.OperandMismatch" ) + "\n"
								+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + CommonResources.getString( "ParserException.Operator" ) + node.getNodeValue( )
								+ " " + CommonResources.getString( "ParserException.Operand" ) + childNode.getNodeValue( );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}

					if ( returnType.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) || returnType.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
					{
						// Integer and double results are treated as decimal so the
						// numeric-operator check below accepts them.
						returnType = DataType.DECIMAL_TYPE_NAME;
					}

					// check if the operand type of this method matches with the
					// operand type of math operator
					if ( ( operandType.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) ) && ( !returnType.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) ) )
					{
						// operand is not numeric
						String msg = CommonResources.getString( "ParserException.ErrorMessageOperator" ) + " " + node.getNodeValue( ) + " "
								+ CommonResources.getString( "ParserException.AppliesOnNumeric" ) + "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " "
								+ childNode.getNodeValue( ) + " " + CommonResources.getString( "ParserException.Method" ) + " " + childNode.getNodeValue( ) + " "
								+ CommonResources.getString( "ParserException.DoesntReturnNumeric" );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}

					else if ( ( operandType.equalsIgnoreCase( "boolean" ) ) && ( !returnType.equalsIgnoreCase( "boolean" ) ) )
					{
						// operand is not a boolean
						String msg = CommonResources.getString( "ParserException.ErrorMessageOperator" ) + " " + node.getNodeValue( ) + " "
								+ CommonResources.getString( "ParserException.AppliesOnBoolean" ) + "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " "
								+ childNode.getNodeValue( ) + CommonResources.getString( "ParserException.Method" ) + " " + childNode.getNodeValue( ) + " "
								+ CommonResources.getString( "ParserException.DoesntReturnBoolean" );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}

					else
					{
						dataTypeSequence += " " + returnType;
						// The sequence is emptied before descending, so the nested function's
						// checks start with no types from the parent.
						dataTypeSequence = "";
						ValidatedExpression validityStatement = inOrderTraversal( childNode );
						if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
						{
							return validityStatement;
						}
					}
				}
				else
				{
					// check if Child node is of mathematical, string , logical or comparison type
					String operatorType = fetchOperandDataType( childNode );
					boolean match = isDataTypeMatch( dataTypeFirstOperand, operatorType );

					// check whether the expressions are of same data type or not
					if ( !match && !node.getNodeType( ).equals( "LogicalOperator" )
							&& !node.getNodeType( ).equals( "StringOperator" ) )
					{
						String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.OperandMismatch" ) + "\n"
								+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + CommonResources.getString( "ParserException.Operator" ) + node.getNodeValue( )
								+ " " + CommonResources.getString( "ParserException.Operand" ) + childNode.getNodeValue( );
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( msg );
						String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
						validatedExpression.setInvalidRegion( nodeRealExpression );
						return validatedExpression;
					}

					// Emptied so that after the recursive call the sequence holds only the types
					// collected inside this child.
					dataTypeSequence = "";
					ValidatedExpression validityStatement = inOrderTraversal( childNode );
					if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
						return validityStatement;

					// Each type the child collected must suit this operator. For example, if a
					// decimal operator's child collected " decimal string", the string entry makes
					// this fail.
					String exprValidity = isValidSubExpression( operandType, node, childNode );
					if ( !exprValidity.equalsIgnoreCase( "valid" ) )
					{
						ValidatedExpression validatedExpression = new ValidatedExpression( );
						validatedExpression.setValidityMessage( exprValidity );
						return validatedExpression;
					}
				}
			}
		}

		else if ( node.getNodeValue( ).endsWith( "%" ) )
		{

			// The text before "%" is checked. Quoted text or true/false cannot be a percentage, so
			// "true%" fails, with the whole node text as the region.
			String[] operand = node.getNodeValue( ).split( "%" );

			// check for percentage constant value
			if ( inPost.isConstantString( operand[0] ) || operand[0].equalsIgnoreCase( "true" ) || operand[0].equalsIgnoreCase( "false" ) )
			{
				String msg = CommonResources.getString( "ParserException.PercentAppliesOnNumeric" );
				ValidatedExpression validatedExpression = new ValidatedExpression( );
				validatedExpression.setValidityMessage( msg );
				validatedExpression.setInvalidRegion( node.getNodeValue( ) );
				return validatedExpression;
			}
		}
		// Check if it is a method
		else
		if ( node.getNodeType( ).equalsIgnoreCase( "function" ) )
		{
			// gets the argument type list from brd file
			Vector argumentType = getMethodArgumentTypeList( node.getNodeValue( ), node.getChildren( ).size( ) );

			// fetch the data type of its own
			String nodeReturnType = fetchDataType( node );
			if ( inPost.isDateTimeDataType( nodeReturnType ) )
			{
				nodeReturnType = "string";
			}

			// Filled when the first argument is declared "any". Later "any" arguments are then
			// required to match it.
			String firstArgumentType = "";

			// Getting each argument to find data type or data structure parsed so far
			for ( int i = 0 ; i < node.getChildren( ).size( ) ; i++ )
			{
				childNode = (ExpressionTreeNode) node.getChildren( ).get( i );

				String[] typeAndOptional = null;

				// takes a valid argument type from method structure
				if ( argumentType.size( ) > 0 )
				{
					// When the argument count equals the list length, each argument uses its own
					// entry. Otherwise, as with a single variadic entry, the first entry applies
					// to every argument.
					if ( node.getChildren( ).size( ) - 1 == argumentType.size( ) - 1 )
					{
						typeAndOptional = argumentType.get( i ).toString( ).split( "#" );
					}
					else
					{
						typeAndOptional = argumentType.get( 0 ).toString( ).split( "#" );
					}

					// If first argument could be numeric, decimal, string, boolean and date time
					// then type of remaining argument is same as that of first argument.
					if ( !firstArgumentType.equalsIgnoreCase( "" ) && typeAndOptional[0].equalsIgnoreCase( "any" ) )
					{
						// Maps the first argument's type onto the requirement for later "any"
						// arguments. Integer or double requires decimal, string requires
						// stringstrict, and any other type is required exactly. For example, an
						// integer-typed first column makes the following "any" arguments need
						// numbers.
						if ( firstArgumentType.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) || firstArgumentType.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) )
						{
							typeAndOptional[0] = "decimal";
						}
						else if ( firstArgumentType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) )
						{
							typeAndOptional[0] = "stringstrict";
						}
						else
						{
							typeAndOptional[0] = firstArgumentType;
						}
					}

					// if child is leaf node
					if ( childNode.getNodeType( ).equalsIgnoreCase( "Leaf" ) )
					{
						// check for constant aggregation levels
						BrdJSMapping mapping = new BrdJSMapping( node.getNodeValue( ), locale, IBirtExpressionParser.BindingType.TABLE );
						// When the call fills every argument of a method that
						// isAggregateTypeMethod reports, the last argument is the aggregation
						// level. With double quotes removed, it must pass isInteger, so a column
						// reference there fails.
						if ( mapping.getArgumentCount( node.getNodeValue( ) ) == node.getChildren( ).size( ) )
						{
							// check last argument has minimum 1 level of aggregation
							if ( i == node.getChildren( ).size( ) - 1 )
							{
								boolean flag = mapping.isAggregateTypeMethod( node.getNodeValue( ) );
								if ( flag && !inPost.isInteger( childNode.getNodeValue( ).replaceAll( "\"", "" ) ) )
								{
									String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.GroupInteger" ) + "\n"
											+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + node.getNodeValue( ) + ": " + childNode.getNodeValue( );
									ValidatedExpression validatedExpression = new ValidatedExpression( );
									validatedExpression.setValidityMessage( msg );
									String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
									validatedExpression.setInvalidRegion( nodeRealExpression );
									return validatedExpression;
								}
							}
						}

						if ( childNode.getNodeValue( ).endsWith( "%" ) )
						{
							ValidatedExpression validityStatement = inOrderTraversal( childNode );
							if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
							{
								return validityStatement;
							}
						}

						// check for the validity of this node
						String operandDataType = "";

						// flag to check whether found operand is column name
						boolean isColumnNameFlag = false;

						// Check if the operand could be a boolean , number or String constant
						if ( !inPost.isBooleanOrNumeric( childNode.getNodeValue( ) ) && !inPost.isExponent( childNode.getNodeValue( ) ) && !inPost.isConstantString( childNode.getNodeValue( ) )
								&& !childNode.getNodeValue( ).endsWith( "%" ) && !childNode.getNodeValue( ).startsWith( "!" ) && !childNode.getNodeValue( ).equalsIgnoreCase( "TRUE" )
								&& !childNode.getNodeValue( ).equalsIgnoreCase( "FALSE" ) )
						{
							// check if it is column name
							operandDataType = getColumnDataType( childNode.getNodeValue( ) );
							// Marks column operands so that range checks and English-number
							// rewriting, which apply only to constants, are skipped for them.
							isColumnNameFlag = true;
						}

						// operand is not a plain number
						else if ( !inPost.isNumeric( childNode.getNodeValue( ) ) && !inPost.isExponent( childNode.getNodeValue( ) ) && !childNode.getNodeValue( ).endsWith( "%" ))
						{
							// operand could be a boolean
							if ( childNode.getNodeValue( ).equalsIgnoreCase( "true" ) || childNode.getNodeValue( ).equalsIgnoreCase( "false" ) )
							{
								operandDataType = DataType.BOOLEAN_TYPE_NAME;
							}
							else
							{
								if ( inPost.isValidShortTime( childNode.getNodeValue( ), locale ) )
								{
									operandDataType = DataType.SQL_TIME_TYPE_NAME;
								}
								else if ( inPost.isValidShortDate( childNode.getNodeValue( ), locale ) )
								{
									operandDataType = DataType.SQL_DATE_TYPE_NAME;
								}
								else if ( inPost.isValidShortDateTime( childNode.getNodeValue( ), locale ) )
								{
									operandDataType = DataType.DATE_TYPE_NAME;
								}
								else
								{
									operandDataType = DataType.STRING_TYPE_NAME;
								}
							}
						}

						// operand is a numeric value so it could be double or integer
						else
						{
							operandDataType = DataType.DECIMAL_TYPE_NAME;
						}

						// check for invalid tables/columns
						if ( operandDataType == null )
						{
							// If the column name is invalid
							String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " "
								+ CommonResources.getFormattedString( "ParserException.ColumnNameNotExist", childNode.getNodeValue( ) );
							// An unknown column stops validation, and the leaf text is the
							// reported region.
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							validatedExpression.setInvalidRegion( childNode.getNodeValue( ) );
							return validatedExpression;

						}

						// If first argument could be numeric, decimal, string, boolean and date time
						// then type of remaining argument is same as that of first argument.
						if ( i == 0 && typeAndOptional[0].equalsIgnoreCase( "any" ) )
						{
							// Only the first argument, and only when declared "any", sets the type
							// that later "any" arguments must follow.
							firstArgumentType = operandDataType;
						}

						// check the datatypes of the operand
						if ( typeAndOptional[0].equals( DataType.DECIMAL_TYPE_NAME ) && ( !inPost.isNumericDataType( operandDataType ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) ) )
						{
							// A non-numeric operand can still satisfy a decimal argument if it
							// parses as an English number. If it does, it is recorded as decimal
							// and rewritten in the English tree.
							boolean validNumber = inPost.isValidNumber( childNode.getNodeValue( ), Locale.ENGLISH );
							if ( !validNumber )
							{
								// operand is not numeric
								String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
										+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}
							dataTypeSequence += " decimal";

							// set this argument/operand as a BIRT style numeric expression
							String englishNumber = childNode.getNodeValue( );
							englishTreeNode = englishTreeNode.nodeModifiedAtIndex( englishNumber, childNode.getNodeID( ) );

						}
						else if ( typeAndOptional[0].equals( DataType.DECIMAL_TYPE_NAME ) || typeAndOptional[0].equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
						{
							// check if the integer value is not in a range
							try
							{
								boolean validRange = true;
								if ( !isColumnNameFlag )
								{
									// Only constants are range-checked. A non-integer constant for
									// an integer argument makes the parse inside
									// isValidNumberRange throw NumberFormatException, which is
									// handled below.
									validRange = isValidNumberRange( node.getNodeValue( ), childNode.getNodeValue( ), i );
								}

								if ( !validRange )
								{
									// The message lists the declared minimum, maximum or excluded
									// value for this argument position.
									String msg = invalidRangeErrorMessage( node.getNodeValue( ), childNode.getNodeValue( ), i );
									ValidatedExpression validatedExpression = new ValidatedExpression( );
									validatedExpression.setValidityMessage( msg );
									String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
									validatedExpression.setInvalidRegion( nodeRealExpression );
									return validatedExpression;
								}

								// set this constant argument in its English form
								if ( !isColumnNameFlag )
								{
									// Check if the childNode value is an exponent expression
									if ( !inPost.isExponent( childNode.getNodeValue( ) ) )
									{
										// Exponent constants are left as written; other numeric
										// constants are passed to nodeModifiedAtIndex at this
										// child's ID.
										String englishNumber = childNode.getNodeValue( );
										englishTreeNode = englishTreeNode.nodeModifiedAtIndex( englishNumber, childNode.getNodeID( ) );
									}
								}

								// a column passed as an integer argument must be of integer type
								if ( isColumnNameFlag && typeAndOptional[0].equals( DataType.INTEGER_TYPE_NAME ) && !operandDataType.equals( DataType.INTEGER_TYPE_NAME ) )
								{
									// A column passed where an integer is declared must itself be
									// integer-typed, so a decimal column is rejected even though
									// it is numeric.
									String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
											+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
									ValidatedExpression validatedExpression = new ValidatedExpression( );
									validatedExpression.setValidityMessage( msg );
									String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
									validatedExpression.setInvalidRegion( nodeRealExpression );
									return validatedExpression;
								}

							}
							catch ( NumberFormatException excep )
							{
								// the value is not an integer
								String msg = CommonResources.getString( "ParserException.InvalidArgumentValue" ) + " " + childNode.getNodeValue( ) + ". (" +
									CommonResources.getString( "ParserException.ValueMustInteger" ) + ")\n" +
									CommonResources.getString( "ParserException.ErrorRegion" ) + " " +
									CommonResources.getString( "ParserException.Method" ) + " " + node.getNodeValue( );
								// Reached when a constant such as "2.5" is given for an integer
								// argument, or when a declared limit fails to parse. The message
								// says the value must be an integer.
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}

						}
						else
						if ( typeAndOptional[0].equalsIgnoreCase( DataType.BOOLEAN_TYPE_NAME ) && ( !operandDataType.equalsIgnoreCase( DataType.BOOLEAN_TYPE_NAME ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) ) )
						{

							// operand is not a boolean
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
									+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}

						else if ( inPost.isDateDataType( typeAndOptional[0] ) && ( !inPost.isDateDataType( operandDataType ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) ) )
						{
							// A non-date operand is rejected unless it is a string, because a
							// string may still hold a date.
							if ( !operandDataType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) )
							{
								// operand is not a valid date type
								String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
										+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}

							// A string must first parse as a date-time for the locale.
							if ( !inPost.isValidDateTime( childNode.getNodeValue( ), locale ) )
							{
								String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
										+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}

							// A date-time string must also match the short date-time or short date
							// form. If it matches neither, the message shows both accepted
							// patterns for the locale.
							if ( !inPost.isValidShortDateTime( childNode.getNodeValue( ), locale ) && !inPost.isValidShortDate( childNode.getNodeValue( ), locale ) )
							{

								String dateTimePattern = inPost.getShortDateTimePattern( locale );
								String datePattern = inPost.getShortDatePattern( locale );
								String msg = CommonResources.getString( "ParserException.AcceptedDateTime" ) + " " + dateTimePattern + "\n"
										+ CommonResources.getString( "ParserException.AcceptedDate" ) + " " + datePattern + "\n" + CommonResources.getString( "ParserException.ErrorRegion" )
										+ childNode.getNodeValue( );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								validatedExpression.setInvalidRegion( childNode.getNodeValue( ) );
								return validatedExpression;
							}
						}

						else if ( inPost.isTimeDataType( typeAndOptional[0] ) && ( !inPost.isTimeDataType( operandDataType ) && !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) ) )
						{

							// Same steps as for dates: a non-time operand other than a string is
							// rejected, and a string must parse as a date-time and match the short
							// date-time or short time form.
							if ( !operandDataType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) )
							{
								// operand is not a valid time type
								String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
										+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}

							if ( !inPost.isValidDateTime( childNode.getNodeValue( ), locale ) )
							{
								String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
										+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}

							if ( !inPost.isValidShortDateTime( childNode.getNodeValue( ), locale ) && !inPost.isValidShortTime( childNode.getNodeValue( ), locale ) )
							{

								String dateTimePattern = inPost.getShortDateTimePattern( locale );
								String timePattern = inPost.getShortTimePattern( locale );
								String msg = CommonResources.getString( "ParserException.AcceptedDateTime" ) + " " + dateTimePattern + "\n"
										+ CommonResources.getString( "ParserException.AcceptedTime" ) + " " + timePattern + "\n" + CommonResources.getString( "ParserException.ErrorRegion" )
										+ childNode.getNodeValue( );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								validatedExpression.setInvalidRegion( childNode.getNodeValue( ) );
								return validatedExpression;
							}
						}
						else
						if ( typeAndOptional[0].equalsIgnoreCase( "stringstrict" ) &&
								( !operandDataType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) && !operandDataType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) ) )
						{
							// operand is not a string
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n" +
									CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							// A stringstrict argument accepts only string or any operands, so a
							// number or column of another type fails here.
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}
						else
						{
							// An argument that passes every check has its type added to the
							// sequence.
							dataTypeSequence += " " + operandDataType;
						}
					}

					// If the child node is a method
					else if ( childNode.getNodeType( ).equalsIgnoreCase( "function" ) )
					{
						// check the validity of this method and fetch the return type
						String returnType = fetchDataType( childNode );

						// If first argument could be numeric, decimal, string, boolean and date time
						// then type of remaining argument is same as that of first argument.
						if ( i == 0 && typeAndOptional[0].equalsIgnoreCase( "any" ) )
						{
							// For a nested function in first position declared "any", its return
							// type becomes the type that later arguments must match.
							firstArgumentType = returnType;
						}

						// check the datatypes of the operand
						dataTypeSequence += " " + returnType;

						// If the return type is decimal
						if ( typeAndOptional[0].equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) && !( returnType.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) ) )
						{

							// operand's return type is not numeric
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
									+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}

						// If the return type is boolean
						else if ( ( typeAndOptional[0].equalsIgnoreCase( "boolean" ) ) && !returnType.equalsIgnoreCase( "boolean" ) )
						{

							// operand's return type is not boolean
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
									+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}

						// date or time argument
						else
						if ( ( inPost.isDateDataType( typeAndOptional[0] ) && !inPost.isDateDataType( returnType ) ) ||
								( inPost.isTimeDataType( typeAndOptional[0] ) && !inPost.isTimeDataType( returnType ) ) )
						{

							// operand's return type is not a date or time
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
									+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
							
						}
						// string argument
						else if ( typeAndOptional[0].equalsIgnoreCase( "stringstrict" ) && ( !returnType.equalsIgnoreCase( DataType.ANY_TYPE_NAME ) && !returnType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) ) )
						{
							// operand's return type is not string
							String msg = CommonResources.getString( "ParserException.InvalidArgumentDataType" ) + " " + node.getNodeValue( ) + "\n"
									+ CommonResources.getString( "ParserException.CorrectMethodStructure" ) + " " + formMethodStructureStatement( node.getNodeValue( ), argumentType, firstArgumentType );
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( msg );
							String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
							validatedExpression.setInvalidRegion( nodeRealExpression );
							return validatedExpression;
						}

						else
						{
							// Emptied before the nested function is validated, so its checks start
							// fresh.
							dataTypeSequence = "";

							ValidatedExpression validityStatement = inOrderTraversal( childNode );
							if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
							{
								return validityStatement;
							}
						}
					}

					// if the child node is neither function node nor leaf node but operator node
					else
					{
						// an aggregation level argument must not be an expression
						BrdJSMapping mapping = new BrdJSMapping( node.getNodeValue( ), locale, IBirtExpressionParser.BindingType.TABLE );
						// When the expression sits in the aggregation level position of an
						// aggregate method that receives all its arguments, it is rejected,
						// because that level must be a plain integer.
						if ( mapping.getArgumentCount( node.getNodeValue( ) ) == node.getChildren( ).size( ) && i == node.getChildren( ).size( ) - 1 )
						{
							boolean flag = mapping.isAggregateTypeMethod( node.getNodeValue( ) );
							if ( flag )
							{
								String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.GroupInteger" ) + "\n"
										+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + node.getNodeValue( ) + ": " + childNode.getNodeValue( );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}
						}

						// check for the validity of child node
						dataTypeSequence = "";

						ValidatedExpression validityStatement = inOrderTraversal( childNode );
						if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
						{
							return validityStatement;
						}

						// The types collected inside the nested expression must all suit the
						// declared argument type.
						String exprValidity = isValidSubExpression( typeAndOptional[0], node, childNode );
						if ( !exprValidity.equalsIgnoreCase( "valid" ) )
						{
							ValidatedExpression validatedExpression = new ValidatedExpression( );
							validatedExpression.setValidityMessage( exprValidity );
							return validatedExpression;
						}
						// Emptied again so the next argument does not see this one's types.
						dataTypeSequence = "";
					}
				}
				// no argument type list available for this method
				else
				{
					// check the aggregation level argument
					BrdJSMapping mapping = new BrdJSMapping( node.getNodeValue( ), locale, IBirtExpressionParser.BindingType.TABLE );
					// Without a usable argument list, only the aggregation level and the validity
					// of each child are checked.
					if ( i == node.getChildren( ).size( ) - 1 )
					{
						if ( node.getChildren( ).size( ) == mapping.getArgumentCount( node.getNodeValue( ) ) )
						{
							// check for aggregation level
							boolean flag = mapping.isAggregateTypeMethod( node.getNodeValue( ) );
							if ( flag && !inPost.isInteger( childNode.getNodeValue( ).replaceAll( "\"", "" ) ) )
							{
								String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " " + CommonResources.getString( "ParserException.GroupInteger" ) + "\n"
										+ CommonResources.getString( "ParserException.ErrorRegion" ) + " " + node.getNodeValue( ) + ": " + childNode.getNodeValue( );
								ValidatedExpression validatedExpression = new ValidatedExpression( );
								validatedExpression.setValidityMessage( msg );
								String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
								validatedExpression.setInvalidRegion( nodeRealExpression );
								return validatedExpression;
							}
						}
					}

					// check for the validity of child node
					dataTypeSequence = "";

					ValidatedExpression validityStatement = inOrderTraversal( childNode );
					if ( !validityStatement.getValidityMessage( ).equalsIgnoreCase( "valid" ) )
					{
						return validityStatement;
					}

				}
			}
		}
		// single operand: only column references need to exist
		else
		{
			// A lone leaf only has to resolve if it is a column reference; constants always pass.
			String operandDataType = "";

			// Check if the operand could be a boolean , number or String constant
			if ( !inPost.isBooleanOrNumeric( node.getNodeValue( ) ) && !inPost.isExponent( node.getNodeValue( ) ) && !inPost.isConstantString( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" )
					&& !node.getNodeValue( ).startsWith( "!" ) && !node.getNodeValue( ).equalsIgnoreCase( "TRUE" ) && !node.getNodeValue( ).equalsIgnoreCase( "FALSE" ) )
			{
				// check if it is column name
				operandDataType = getColumnDataType( node.getNodeValue( ) );
			}
			else if ( !inPost.isNumeric( node.getNodeValue( ) ) && !inPost.isExponent( node.getNodeValue( ) ) && !node.getNodeValue( ).endsWith( "%" ) )
			{
				if ( node.getNodeValue( ).equalsIgnoreCase( "true" ) || node.getNodeValue( ).equalsIgnoreCase( "false" ) )
				{
					operandDataType = "boolean";
				}
				else
				{
					operandDataType = DataType.STRING_TYPE_NAME;
				}
			}
			else
			{
				operandDataType = DataType.DECIMAL_TYPE_NAME;
			}

			// check for invalid tables/columns
			if ( operandDataType == null )
			{
				String msg = CommonResources.getString( "ParserException.ErrorMessage" ) + " "
						+ CommonResources.getFormattedString( "ParserException.ColumnNameNotExist", node.getNodeValue( ) );
				ValidatedExpression validatedExpression = new ValidatedExpression( );
				validatedExpression.setValidityMessage( msg );
				validatedExpression.setInvalidRegion( node.getNodeValue( ) );
				return validatedExpression;
			}
		}



		// Reached only when no check above returned an error.
		ValidatedExpression validatedExpression = new ValidatedExpression( );
		validatedExpression.setValidityMessage( "valid" );

		return validatedExpression;
	}

	/**
	 * Builds the message for a value outside the limits of argument argNumber, showing the
	 * declared minimum and maximum, or only the value when the sole limit is an excluded value.
	 * The error region names the method.
	 */
	private String invalidRangeErrorMessage( String methodName, String value, int argNumber ) throws NumberFormatException
	{
		String errMsg = "";
		Hashtable minMax = getMinMaxValue( methodName, argNumber );
		String argDataType = getArgumentDataType( methodName, argNumber );

		if ( argDataType.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
		{
			// The parsed value is not used; the call makes a non-integer value for an integer
			// argument throw NumberFormatException to the caller.
			int val = Integer.parseInt( value );
		}

		errMsg = CommonResources.getString( "ParserException.InvalidArgumentValue" ) + " " + value + " " + "\n" + CommonResources.getString( "ParserException.ValidRange" );
		if ( minMax.containsKey( "minVal" ) )
		{
			int minVal = Integer.parseInt( minMax.get( "minVal" ).toString( ) );
			errMsg += CommonResources.getString( "ParserException.MinValue" ) + minVal;
		}

		if ( minMax.containsKey( "maxVal" ) )
		{
			int maxVal = Integer.parseInt( minMax.get( "maxVal" ).toString( ) );
			errMsg += " " + CommonResources.getString( "ParserException.MaxValue" ) + maxVal;
		}

		// if valid range contains only exceptional value
		if ( !minMax.containsKey( "minVal" ) && !minMax.containsKey( "maxVal" ) )
		{
			// With no minimum or maximum declared, the range text is replaced by the bare
			// invalid-value message.
			if ( minMax.containsKey( "exVal" ) )
			{
				errMsg = CommonResources.getString( "ParserException.InvalidArgumentValue" ) + " " + value;
			}

		}
		errMsg += "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + CommonResources.getString( "ParserException.Method" ) + " " + methodName;
		return errMsg;
	}

	/**
	 * Reports whether the second type is compatible with the first, judging only by the first
	 * type's category: numeric, string (stringstrict counts as string on both sides), date, time
	 * or boolean. For example, decimal with string fails, string with stringstrict passes, and
	 * boolean with decimal fails. A first type outside all five categories matches anything.
	 */
	private boolean isDataTypeMatch( String operand1DataType, String operand2DataType )
	{
		// if operand_1 matches operand_2
			if (
					// If first operand is a numeric
					( inPost.isNumericDataType( operand1DataType ) ) &&
					// If second operand is not a numeric
					( !inPost.isNumericDataType( operand2DataType ) )
				)
			{
				return false;
			}

			// If first operand is a string and the second operand is not a string
			if (
					( operand1DataType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) || operand1DataType.equalsIgnoreCase( "stringstrict" ) ) &&
					!( operand2DataType.equalsIgnoreCase( DataType.STRING_TYPE_NAME ) || operand2DataType.equalsIgnoreCase( "stringstrict" ) )
				)
			{
				return false;
			}

			// If the first operand is a date and second operand is not date
				if (
						// If the first operand is a date
						( inPost.isDateDataType( operand1DataType ) ) &&
						// Second operand is not a date
						( !inPost.isDateDataType( operand2DataType ) )
					)
			{
				return false;
			}

			// if the first operand is a time type and second is not
				if (
						( inPost.isTimeDataType( operand1DataType ) ) &&
						// Second operand is not a time
						( !inPost.isTimeDataType( operand2DataType ) )
					)
			{
				return false;
			}

			// if the first operand is boolean and second is not boolean
				if (
						( operand1DataType.equalsIgnoreCase( "boolean" ) ) &&
						( !operand2DataType.equalsIgnoreCase( "boolean" ) )
					)
			{
				return false;
			}

			return true;
	}

	/**
	 * Public entry point that parses the text, validates its tree and returns the outcome. It also
	 * returns the English-locale form produced during the walk, even when validation fails.
	 */
	public ValidatedExpression isDataTypeValid( String expression ) throws BirtExpressionParseException
	{
		ValidatedExpression validatedExpression = new ValidatedExpression( );

		IExpressionTreeNode etn = new BirtExpressionParser( null , null ).getBrdTree( expression );

		// Unparseable text is reported with the WrongFormatExpr message, and the whole expression
		// is the region.
		if ( etn == null )
		{
			validatedExpression = new ValidatedExpression( );
			validatedExpression.setValidityMessage( CommonResources.getFormattedString( "WrongFormatExpr", expression ) );
			validatedExpression.setInvalidRegion( expression );

			return validatedExpression;
		}
		this.expression = expression;

		ExpressionTreeNode node = (ExpressionTreeNode) etn;

		// Both the expression field and englishTreeNode are set before the walk, because error
		// regions and number rewriting depend on them. The fields are overwritten on each call, so
		// one instance handles one validation at a time.
		englishTreeNode = node;

		ValidatedExpression validityStatement = inOrderTraversal( node );
		englishLocaleExpression = englishTreeNode.inOrderTraversal( );
		validatedExpression.setEnglishLocaleExpression( englishLocaleExpression );

		validatedExpression.setValidityMessage( validityStatement.getValidityMessage( ) );
		validatedExpression.setInvalidRegion( validityStatement.getInvalidRegion( ) );

		return validatedExpression;
	}

	/**
	 * Returns false when a constant argument is below the minimum, above the maximum, or equal to
	 * the excluded value declared for its position. Values that parse to more than one node are
	 * not range-checked. A value that is not a number, or not an integer for an integer argument,
	 * throws NumberFormatException.
	 */
	private boolean isValidNumberRange( String methodName, String value, int argNumber ) throws NumberFormatException
	{
		// Double quotes are removed first, so "\"12\"" is checked as 12.
		value = value.replaceAll( "\"", "" );

		// range checks only apply when the parsed argument is a single leaf
		IExpressionTreeNode valueNode = new BirtExpressionParser( null , null ).getBrdTree( value );
		// Range limits apply only to a single value; an argument that parses into an operator or
		// function passes unchecked.
		if ( valueNode != null && !valueNode.getNodeType( ).equalsIgnoreCase( "leaf" ) )
		{
			return true;
		}
		Hashtable minMax = getMinMaxValue( methodName, argNumber );
		String argDataType = getArgumentDataType( methodName, argNumber );

		if ( argDataType.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME ) )
		{
			// The parsed int is not kept; the call makes a value such as "2.5" fail for an integer
			// argument before the float comparison below.
			int val = Integer.parseInt( value );
		}
		// The comparisons use float. For example, with limits 1 and 10, the value 12 is above the
		// maximum and fails, and with an excluded value of 0, the value 0 fails.
		float val = Float.parseFloat( value );

		if ( minMax.containsKey( "minVal" ) )
		{
			float minVal = Float.parseFloat( minMax.get( "minVal" ).toString( ) );

			if ( val < minVal )
			{
				return false;
			}
		}
		if ( minMax.containsKey( "maxVal" ) )
		{
			float maxVal = Float.parseFloat( minMax.get( "maxVal" ).toString( ) );

			if ( val > maxVal )
			{
				return false;
			}
		}
		if ( minMax.containsKey( "exVal" ) )
		{
			float exVal = Float.parseFloat( minMax.get( "exVal" ).toString( ) );
			if ( val == exVal )
			{
				return false;
			}
		}
		return true;
	}

	/**
	 * Checks every type collected in dataTypeSequence against the required type: numeric, boolean,
	 * stringstrict, date or time. It returns "valid" or a message that names the operator and the
	 * offending child text. Empty entries from the leading space are skipped, "any" is accepted
	 * wherever it is tested for, and other required types are not checked at all.
	 */
	private String isValidSubExpression( String type, ExpressionTreeNode node, ExpressionTreeNode childNode )
	{
		if ( type.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME ) )
		{
			String[] dataTypeList = dataTypeSequence.split( " " );

			int l;
			for ( l = 0 ; l < dataTypeList.length ; l++ )
			{

				if ( !dataTypeList[l].equalsIgnoreCase( "" ) && !inPost.isNumericDataType( dataTypeList[l] ) && !dataTypeList[l].equalsIgnoreCase( DataType.ANY_TYPE_NAME ) )
				{
					String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
					// The region is found in two steps: the operator's text within the whole
					// expression, then the child's text within that part.
					String errorRegion = inPost.getSubExpressionFromExpression( childNode.inOrderTraversal( ), nodeRealExpression );
					return CommonResources.getString( "ParserException.ErrorMessage" ) + " " + node.getNodeValue( ) + " " + CommonResources.getString( "ParserException.AppliesOnNumeric" )
							+ "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + errorRegion;
				}
			}
		}
		else
		if ( type.equalsIgnoreCase( DataType.BOOLEAN_TYPE_NAME ) )
		{
			// A boolean requirement accepts only boolean entries; "any" is rejected here.
			String[] dataTypeList = dataTypeSequence.split( " " );

			int l;
			for ( l = 0 ; l < dataTypeList.length ; l++ )
			{

				if ( !dataTypeList[l].equalsIgnoreCase( "" ) && !dataTypeList[l].equalsIgnoreCase( DataType.BOOLEAN_TYPE_NAME ) )
				{
					String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
					String errorRegion = inPost.getSubExpressionFromExpression( childNode.inOrderTraversal( ), nodeRealExpression );
					return CommonResources.getString( "ParserException.ErrorMessage" ) + " " + node.getNodeValue( ) + " " + CommonResources.getString( "ParserException.AppliesOnBoolean" )
							+ "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + errorRegion;
				}
			}
		}
		else if( type.equals( "stringstrict" ) )
		{
			// Only an exact, case-sensitive "stringstrict" requirement reaches this check; plain
			// "string" passes without one.
			String[] dataTypeList = dataTypeSequence.split( " " );

			int l;
			for ( l = 0 ; l < dataTypeList.length ; l++ )
			{

				if ( !dataTypeList[l].equalsIgnoreCase( "" ) && !dataTypeList[l].equalsIgnoreCase( DataType.ANY_TYPE_NAME )
						&& !dataTypeList[l].equalsIgnoreCase( DataType.STRING_TYPE_NAME )
									)
				{
					String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
					String errorRegion = inPost.getSubExpressionFromExpression( childNode.inOrderTraversal( ), nodeRealExpression );
					return CommonResources.getString( "ParserException.ErrorMessage" ) + " " + node.getNodeValue( ) + " " + CommonResources.getString( "ParserException.AppliesOnString" )
							+ "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + errorRegion;
				}
			}
		}
		else
		if ( inPost.isDateDataType( type ) )
		{
			String[] dataTypeList = dataTypeSequence.split( " " );

			int l;
			for ( l = 0 ; l < dataTypeList.length ; l++ )
			{
				if ( !dataTypeList[l].equalsIgnoreCase( "" ) && !dataTypeList[l].equalsIgnoreCase( DataType.ANY_TYPE_NAME )
						&& !inPost.isDateDataType( dataTypeList[l] )
									)
				{
					String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
					String errorRegion = inPost.getSubExpressionFromExpression( childNode.inOrderTraversal( ), nodeRealExpression );
					return CommonResources.getString( "ParserException.ErrorMessage" ) + " " + node.getNodeValue( ) + " " + CommonResources.getString( "ParserException.AppliesOnDate" )
							+ "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + errorRegion;
				}
			}
		}
		else
		if ( inPost.isTimeDataType( type ) )
		{
			String[] dataTypeList = dataTypeSequence.split( " " );

			int l;
			for ( l = 0 ; l < dataTypeList.length ; l++ )
			{
				if ( !dataTypeList[l].equalsIgnoreCase( "" ) && !dataTypeList[l].equalsIgnoreCase( DataType.ANY_TYPE_NAME ) && !inPost.isTimeDataType( dataTypeList[l] ) )
				{
					String nodeRealExpression = inPost.getSubExpressionFromExpression( node.inOrderTraversal( ), expression );
					String errorRegion = inPost.getSubExpressionFromExpression( childNode.inOrderTraversal( ), nodeRealExpression );
					return CommonResources.getString( "ParserException.ErrorMessage" ) + " " + node.getNodeValue( ) + " " + CommonResources.getString( "ParserException.AppliesOnTime" )
							+ "\n" + CommonResources.getString( "ParserException.ErrorRegion" ) + " " + errorRegion;
				}
			}
		}

		return "valid";
	}

	/**
	 * Reverses the escaping of quote and bracket characters in a column name, replacing '' with ',
	 * '[' with [ and '][' with ]. For example, a''b becomes a'b. Names shorter than three
	 * characters are returned unchanged.
	 */
	private String unescapeColumnName( String columnName )
	{
		/*
		0 - '' <BinaryExpression>
		1 - ''' <BinaryExpression>
		2 - '[' <Bindings>
		3 - ']' <Bindings>
		*/

		if ( columnName.length( ) < 3 )
			return columnName;

		// replace '' by '
		columnName = columnName.replaceAll( "\\'\\'", "\\'" );

		// replace '[' by [
		columnName = columnName.replaceAll( "\\'\\[\\'", "\\[" );

		// replace ']' by ]
		columnName = columnName.replaceAll( "\\'\\]\\'", "\\]" );

		return columnName;
	}
}
