package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.resource.CommonResources;

import java.io.InputStream;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.ListIterator;
import java.util.Locale;
import java.util.Stack;
import java.util.Vector;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.eclipse.birt.core.data.DataType;
import org.eclipse.birt.core.data.DataTypeUtil;
import org.eclipse.birt.core.exception.BirtException;
import org.w3c.dom.Document;

/**
 * Purpose : Parse the expression part by part and convert the expressions from infix notation to postfix notation. InfixToPostfix class
 * of com.obvivio.common.breparser.impl package support Birt Expression Parser and BRD Expression Parser library
 */
class InfixToPostfix {

	public final static Document brdFile = parseJSMapping();
	public final static String NULL_VALUE = "null"; //$NON-NLS-1$

	/**
	 * parse the BRD JS Mapping XML file to get the operator mapping
	 *
	 * @return brdFile document object
	 */
	private static Document parseJSMapping(){
        Document brdFile = null;

        // The mapping XML is loaded from the class path next to BirtExpressionParser.
        try (InputStream inputstream = BirtExpressionParser.class.getResourceAsStream("BRD_JS_Mapping.xml")) { //$NON-NLS-1$

			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// do not resolve external entities
			factory.setFeature( "http://xml.org/sax/features/external-general-entities", false ); //$NON-NLS-1$
			factory.setFeature( "http://xml.org/sax/features/external-parameter-entities", false ); //$NON-NLS-1$
			DocumentBuilder builder = factory.newDocumentBuilder();
			brdFile = builder.parse(inputstream);
		} catch (Exception e) {
			// On any failure the error is printed and brdFile stays null.
			System.out.println(e.getMessage());
		}

        return brdFile;
	}

	Stack operators = new Stack();
	String expression;
	String postfix = "";
	Vector expression_parts = new Vector();
	Hashtable operPrec = new Hashtable(); //Map for operator precedence
	Locale locale;

	/**
	 *
	 * Description : Default Constructor
	 *
	 * @param locale
	 *            Locale for user's country and language
	 */
	InfixToPostfix( Locale locale ) {
		this.locale = locale;
	}

	/**
	 * Description : Constructor
	 *
	 * @param expression
	 *            Expression to be parsed by this constructor
	 * @param locale
	 *            Locale for user's country and language
	 */
	InfixToPostfix( String expression, Locale locale ) {
		this.expression = expression;
		this.locale = locale;
	}

	/**
	 *
	 * Description : Processes operators 'and' and 'or' with all the possible variations of their representation (Eg., AND, and, AnD,
	 * etc)
	 *
	 * @param expPart
	 *            the expression part to be processed
	 * @param token
	 *            the operator
	 * @return The operator in lower case if the expression part contains it in lower case, otherwise in upper case
	 */
	private String andOrCase( String expPart, String token ) {
		String caseStr = ""; //$NON-NLS-1$
		// The lower-case form is chosen if it occurs anywhere in the part, otherwise the
		// upper-case form. A mixed form such as "And" yields "AND", which the split pattern still
		// matches.
		if ( expPart.indexOf( token.toLowerCase( ) ) > -1 ) {
			caseStr = token.toLowerCase( );
		} else {
			caseStr = token.toUpperCase( );
		}
		return caseStr;
	}

	/**
	 * Description : appends the expression parts until bracket stack becomes empty
	 *
	 * @param str
	 *            Expression part
	 * @param temp_expression_parts
	 *            array of expressions
	 * @return array of expressions
	 */
	private Vector appendPreviousParts( String str, Vector temp_expression_parts ) {

		int brackCount = 0; //stack count of bracket to determine various parts of expression based on brackets
		String temp = str;
		int toRemoveCount = 0;

		// This walks backwards from the newest part and gathers everything back to the first
		// unmatched "(". For example, parts ["(", "a", ">", "b"] followed by "?" become ["(",
		// "a>b?"], so the whole condition of a ternary becomes one part.
		for (int i=temp_expression_parts.size() - 1; i >= 0; i-- ){

			// A ")" met while walking back opens a nested group. Its matching "(" must be gathered
			// too, and is not taken as the boundary.
			if ( temp_expression_parts.get( i ).toString( ).equals( ")" ) ){ //$NON-NLS-1$
				brackCount++;
				temp = ")" + temp; //$NON-NLS-1$
				toRemoveCount++;
				continue;
			} else if ( temp_expression_parts.get( i ).toString( ).equals( "(" ) ) { //$NON-NLS-1$
				brackCount--;
				if (brackCount < 0){
					break;
				}else{
					temp = "(" + temp; //$NON-NLS-1$
					toRemoveCount++;
					continue;
				}
			}
			else
				if (brackCount < 0){
					break;
				}
				else{
					temp = temp_expression_parts.get( i ).toString( ) + temp;
					toRemoveCount++;
					continue;
				}
		}

		//removes the all the expression parts marked by toRemoveCount from vector
		for ( int i = 0; i <= toRemoveCount - 1; i++ ) {
			temp_expression_parts.remove( temp_expression_parts.size( ) - 1 );
		}
		temp_expression_parts.add( temp );


		return temp_expression_parts;
	}

	/**
	 * Description : Convert Date with formatPattern based on Locale to UTC Date format.
	 *
	 * @param dateTime
	 *            date in the short date format of the locale
	 * @param locale
	 *            Locale for user's country and language
	 * @return UTC Date Format
	 */
	public String convertDateToUTCFormat( String dateTime,
										  Locale locale ) {
		// Null, empty and "null" inputs all return the "invalid" marker instead of throwing.
		if(dateTime == null || dateTime.equalsIgnoreCase( NULL_VALUE )	|| dateTime.equalsIgnoreCase( "" )){ //$NON-NLS-1$
			return "invalid"; //$NON-NLS-1$
		}
		String utcDate = ""; //$NON-NLS-1$
		// Quotes around literal values are removed before parsing.
		dateTime = dateTime.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH ); //$NON-NLS-1$
		SimpleDateFormat formatPattern = null;
		formatPattern = getShortDateFormat( locale );

		try {
			// The format is lenient by default, so out-of-range fields roll over instead of
			// failing.
			Date myDate = formatPattern.parse( dateTime );
			utcDate = UTC.format( myDate );
		} catch ( Exception e ) {
			return "invalid"; //$NON-NLS-1$
		}
		return utcDate;
	}

	/**
	 * Description : It converts locale formatted time (ST format: hh:mm am,DT format: hh:mm:ss am) to UTC time (HH:mm:ss) format
	 *
	 * @param dateTime
	 *            (string format for e.g.: "02:15 AM")
	 * @param locale
	 *            Locale for user's country and language
	 * @return UTC Time Format
	 */
	public String convertTimeToUTCFormat( String dateTime,
										  Locale locale ) {
		if(dateTime == null || dateTime.equalsIgnoreCase( NULL_VALUE ) || dateTime.equalsIgnoreCase( "" )){ //$NON-NLS-1$
			return "invalid"; //$NON-NLS-1$
		}
		String utcDate = ""; //$NON-NLS-1$
		dateTime = dateTime.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "HH:mm:ss", Locale.ENGLISH ); //$NON-NLS-1$
		SimpleDateFormat formatPattern = null;

		// Without AM/PM, the input is parsed with the locale's short date format. With AM/PM, the
		// short time format is used.
		if ( dateTime.toUpperCase( ).indexOf( "AM" ) == -1 && dateTime.toUpperCase( ).indexOf( "PM" ) == -1 ) { //$NON-NLS-2$ //$NON-NLS-3$
			formatPattern = getShortDateFormat( locale );
		} else {
			formatPattern = getShortTimeFormat( locale );
		}

		Date myDate =  null;
		try {
			myDate = formatPattern.parse( dateTime );
			utcDate = UTC.format( myDate );
		} catch ( Exception e ) {

			return "invalid"; //$NON-NLS-1$
		}

		return utcDate;
	}

	public String convertToEnglishNumber( String value, Locale locale ) {
		value = value.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		value = value.replaceAll( "'", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		NumberFormat defaultFormat = NumberFormat.getInstance( Locale.ENGLISH );
		defaultFormat.setMaximumFractionDigits( 20 );

		NumberFormat nf = NumberFormat.getInstance( locale );
		nf.setMaximumFractionDigits( 20 );
		Number number = null;
		try {
			// If parsing fails, the input with its quotes removed is kept. In a German locale,
			// "1.234,5" becomes 1234.5, is formatted as "1,234.5", and ends as "1234.5" after the
			// commas are removed.
			number = nf.parse( value );
			value = defaultFormat.format( number ).toString( );
		} catch ( Exception e ) {
		}

		// English grouping commas are removed so the result is a plain number.
		value = value.replaceAll( ",", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		return value;
	}

	public String convertToLocaleNumber( String value, Locale locale ) {
		value = value.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		value = value.replaceAll( "'", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		NumberFormat defaultFormat = NumberFormat.getInstance( Locale.ENGLISH );
		defaultFormat.setMaximumFractionDigits( 20 );

		NumberFormat nf = NumberFormat.getInstance( locale );
		nf.setMaximumFractionDigits( 20 );
		Number number = null;
		try {
			number = defaultFormat.parse( value );
			value = nf.format( number ).toString( );
		} catch ( Exception e ) {
		}

		// Locale output such as "1.234,5" or a number with space grouping is quoted, so its comma
		// or space is not read as an argument separator or a part boundary.
		if ( value.indexOf( "," ) > -1 || value.indexOf( ' ' ) > -1 ) { //$NON-NLS-1$
			value = "\"" + value + "\""; //$NON-NLS-1$ //$NON-NLS-2$
		}
		return value;
	}

	public String convertToUTCFormat( String dateTime,
			Locale locale ) {
		try {
			// Failures and null results both map to the "invalid" marker.
			String result = DataTypeUtil.toLocaleNeutralString( DataTypeUtil.toDate( dateTime.replaceAll( "\"", "" ), //$NON-NLS-1$ //$NON-NLS-2$
					locale ) );
			return result == null ? "invalid" : result; //$NON-NLS-1$
		} catch ( Exception e ) {
			return "invalid"; //$NON-NLS-1$
		}

	}

	/**
	 * Description : Converts date in UTC format to locale format.
	 *
	 * @param utc
	 *            date in UTC format, (string format for e.g.: "2007-10-31")
	 * @param locale
	 *            Locale for user's country and language
	 * @return FormattedDate
	 */
	public String convertUTCDateToLocaleFormat( String utc,
												Locale locale ) {

		String dateTime = ""; //$NON-NLS-1$
		utc = utc.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH ); //$NON-NLS-1$
		SimpleDateFormat formatPattern = getShortDateFormat( locale );

		try {
			Date myDate = UTC.parse( utc );
			dateTime = formatPattern.format( myDate );
		} catch ( Exception e ) {
			return "invalid"; //$NON-NLS-1$
		}
		// Formatted dates are returned in quotes so they stay a single string literal in an
		// expression.
		return "\"" + dateTime + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Description : Converts time in UTC format to locale format.
	 *
	 * @param utc
	 *            time in UTC format, (string format for e.g.: "04:09:33")
	 * @param locale
	 *            Locale for user's country and language
	 * @return FormattedTime
	 */
	public String convertUTCTimeToLocaleFormat( String utc,
												Locale locale ) {
		String dateTime = ""; //$NON-NLS-1$
		utc = utc.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "HH:mm:ss", Locale.ENGLISH ); //$NON-NLS-1$
		SimpleDateFormat formatPattern = getShortTimeFormat( locale );

		try {
			Date myDate = UTC.parse( utc );
			dateTime = formatPattern.format( myDate );
		} catch ( Exception e ) {
			return "invalid"; //$NON-NLS-1$
		}
		return "\"" + dateTime + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}


	/**
	 * Description : Converts datetime in UTC format to the short datetime format of the given locale.
	 *
	 * @param utc
	 *            datetime in UTC format, (string format for e.g.: "2007-10-31T04:09:33,275Z")
	 * @param locale
	 *            Locale for user's country and language
	 * @return FormattedDateTime
	 */
	public String convertUTCToLocaleFormat( String utc, Locale locale ) {

		String dateTime = ""; //$NON-NLS-1$
		utc = utc.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		// The fraction of the seconds uses a comma and "Z" is literal text, as in
		// "2007-10-31T04:09:33,275Z".
		SimpleDateFormat UTC = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss,SSS'Z'", Locale.ENGLISH ); //$NON-NLS-1$
		SimpleDateFormat formatPattern = getShortDateTimeFormat( locale );

		try {
			Date myDate = UTC.parse( utc );
			dateTime = formatPattern.format( myDate );
		} catch ( Exception e ) {
			return "invalid"; //$NON-NLS-1$
		}
		return "\"" + dateTime + "\""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Description : Forms an expression vector by splitting the input expression (String) into parts
	 *
	 * @param exp
	 *            -the expression to be split into parts and stored as elemnnts of vector
	 * @return expression vector
	 */

	private Vector formExpressionVector(String exp) {
		boolean functionFlag = false; //flag to check if the particular part of the expression corresponds to a function
		boolean openQuoteFlag = false; //flag to check if the particular part of the expression has qoutes
		boolean exponentFlag = false; //flag to check if the particular part of the expression has exponents
		boolean checkNegativeFlag = false;
		int sqBracketCount = 0; //stack count of square brackets
		int functionBracketCount = 0; //stack count of function brackets
		Vector temp_expression_parts = new Vector();

		for ( int i = 0; i < exp.length( ); i++ ) {
			//FIRST CHARACTER in Expression
			if ( i == 0 ) {
				if (exp.charAt(i) == '['){
					sqBracketCount++;
				} else if (exp.charAt( i ) == ']'){
					sqBracketCount--;
				} else if ((exp.charAt( i ) == '"' || exp.charAt( i ) == '\'')
							&& !openQuoteFlag){
					openQuoteFlag = true;
				}

				// The first character always starts its own part, so every later branch can rely
				// on lastElement() being present.
				temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
											.toString( ) );
				continue;
			}
			//IF NOT FIRST CHARACTER
			else {

				//append non-operand characters to the last part while its square brackets are not balanced
				if ( !isOperand( Character.valueOf( exp.charAt( i ) )
										.toString( ) )
										&& !isValidSquareBrackets( temp_expression_parts.lastElement( )
										.toString( ) ).equalsIgnoreCase( "valid" ) ){ //$NON-NLS-1$

					//Update square bracket stack
					if ( exp.charAt( i ) == '['
							&& exp.charAt( i - 1 ) != '.' )
						sqBracketCount++;
					else if ( exp.charAt( i ) == ']'
							&& ( i >= exp.length( ) - 1 || exp.charAt( i + 1 ) != '.' ) )
						sqBracketCount--;

					//Update Expression Parts
					temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
				}

				else if ( exp.charAt( i ) == '>' && exp.charAt( i - 1 ) == '[' ) {
					temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
				}
				//If current character is '('
				else if ( exp.charAt( i ) == '(' ) {
					//If function flag is true
					if ( functionFlag ) {
						//Update Expression Parts
						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
						functionBracketCount++;
					}
					//else If the vector is empty
					else if ( temp_expression_parts.size( ) == 0 ) {
						temp_expression_parts.add( Character.valueOf( exp.charAt( i ) ).toString( ) );
					}
					//else If the Vector contains 1 element and it is space
					else if ( temp_expression_parts.size( ) == 1 && temp_expression_parts.lastElement( )
												.toString().matches("[ ]+")){
						//Add the current character to the list of expression parts
						temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
								.toString( ) );
					}
					//No space before bracket
					else if (!isOperand( Character.valueOf( exp.charAt( i - 1 ) ).toString() )
									&& exp.charAt(i-1) != '(' && exp.charAt(i-1) != ' '
									&& exp.charAt(i-1) != '(' && exp.charAt(i-1) != ','
									|| isMathOperator( temp_expression_parts.lastElement( )
									.toString( ) )
									|| isStringOperator( temp_expression_parts.lastElement( )
									.toString( ) )
									|| isComparisonOperator( temp_expression_parts.lastElement( )
									.toString( ) ) )
					{
						if ( temp_expression_parts.lastElement( ).toString( )
								.equalsIgnoreCase( "and" ) //$NON-NLS-1$
								|| temp_expression_parts.lastElement( )
								.toString( )
								.equalsIgnoreCase( "or" ) ){ //$NON-NLS-1$
							// If ")" sits just before the "and"/"or" part, as in "(x) and (", the
							// "(" starts a new group instead of turning the logical word into a
							// function name.
							if(temp_expression_parts.lastIndexOf( ")" ) == temp_expression_parts.size( ) - 2 && temp_expression_parts.lastIndexOf( ")" ) != -1){ //$NON-NLS-1$



								temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
									.toString( ) );

							}else{

								functionFlag = true;
								functionBracketCount++;
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
							}
						}else{


						temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
								.toString( ) );
						}
					}else if (isOperand( Character.valueOf( exp.charAt( i - 1 ) )
							.toString() )) {
						functionFlag = true;
						functionBracketCount++;
						//Update Expression Parts
						if ( functionFlag && exp.charAt( i - 1 ) == ' '){
							temp_expression_parts = updateExpressionParts(" " +
								Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts );
						}else{

								temp_expression_parts = updateExpressionParts(
											Character.valueOf( exp.charAt( i ) )
													.toString( ), temp_expression_parts );
						}

					}else{


						temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
								.toString( ) );
						}
				}


				//If current character is ' '
				else if ( exp.charAt( i ) == ' ' ){
					// Spaces are kept only inside square brackets or open quotes. Elsewhere they
					// only separate parts and are dropped.
					if (sqBracketCount > 0 || openQuoteFlag){
						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
								temp_expression_parts);
					}
				}
				//If current character is '\'
				else if ( exp.charAt( i ) == '\\' )
				{
					temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
							temp_expression_parts);
				}

				else if ( exp.charAt( i ) != '"' && exp.charAt( i ) != '\'' )
				{
					//If current character is ')'
					if ( exp.charAt( i ) == ')' ) {
						//If function flag is true
						if (functionFlag) {
							//Update Expression Parts

							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);

							// Function mode ends only when the outermost bracket of the call
							// closes, so nested calls stay in one part.
							functionBracketCount--;
							if (functionBracketCount == 0) {
								functionFlag = false;
							}
						} else {
							temp_expression_parts.add( Character.valueOf( exp.charAt( i ) )
								.toString( ) );
						}
					} else if ( isMathOperator( Character.valueOf( exp.charAt( i ) )
						.toString( ) ) )
					{
						if ( exp.charAt( i ) == '+' || exp.charAt( i ) == '-')
						{
								//If square bracket is open and '-' comes => negative number, then ignore appending this operator into expression part
								if ( sqBracketCount > 0 && exp.charAt(i) == '-' ) {
									//Update Expression Parts

									temp_expression_parts = updateExpressionParts( Character.valueOf( exp.charAt( i ) ).toString( ),
										temp_expression_parts );
								}
								//Else if previous character is not 'e' or 'E' and the exponentFlag is true
								else
								{
									// The exponent state lasts only for the sign right after
									// "e"/"E". Any other sign clears it first.
									if ( exp.charAt( i - 1 ) != 'e' && exp.charAt( i - 1 ) != 'E' && exponentFlag )
									{
										exponentFlag = false;
									}

									//Else if exponentFlag is true
									if ( exponentFlag )
									{
										//Update Expression Parts
										temp_expression_parts = updateExpressionParts( Character.valueOf( exp.charAt( i ) ).toString( ), temp_expression_parts);
									} else if (!functionFlag && !openQuoteFlag) { // If exponent_flag is false

										// A sign right after "?" or ":" is glued to that part, so
										// the branches of a ternary keep their sign.
										if (isPartOfIf(temp_expression_parts.lastElement().toString())) {
											temp_expression_parts = updateExpressionParts( Character.valueOf( exp.charAt( i ) ).toString( ),
												temp_expression_parts );
										} else if (temp_expression_parts.lastElement().toString().equals("%") ) {

											temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
										} else if (temp_expression_parts.lastElement().toString().endsWith("(") //$NON-NLS-1$
												|| temp_expression_parts.lastElement().toString().endsWith(",") || //$NON-NLS-1$
												isMathOperator(temp_expression_parts.lastElement().toString()) ||
												isStringOperator(temp_expression_parts.lastElement().toString()) ||
												isComparisonOperator(temp_expression_parts.lastElement().toString())){
											if(!functionFlag && !openQuoteFlag){
												checkNegativeFlag = true;
												temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
											}else{
												temp_expression_parts = updateExpressionParts( Character.valueOf( exp.charAt( i ) ).toString( ),
														temp_expression_parts);
											}
										} else {

											temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
										}
									}//end If

									else {
										//Update Expression Parts
										temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
									}

								}


						} else if (!functionFlag && !openQuoteFlag) {
							if(temp_expression_parts.lastElement().toString().equals("%")){ //$NON-NLS-1$
								temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
							}else if(!isMathOperator( Character.valueOf( exp.charAt( i-1 ) ).toString( )))
									temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
							else
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
									temp_expression_parts);
						} else {

							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
								temp_expression_parts);
						}
					}//TILL HERE	for math operator check
					else if (isComparisonOperator(Character.valueOf(exp.charAt(i)).toString())) {
						//If not inside a function or a quoted string
						if (!functionFlag && !openQuoteFlag) {
							//If previous character is a operator also
							if (isComparisonOperator(Character.valueOf(exp.charAt(i - 1))
									.toString())) {

								if(temp_expression_parts.lastElement().toString().equals("%")){ //$NON-NLS-1$
									temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
								} else {
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
										temp_expression_parts);
								}
							} else {
								temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
							}
						} else {
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
									temp_expression_parts);
						}
					}//TILL HERE For Comparison operators check
					else if (isStringOperator(Character.valueOf(exp.charAt(i)).toString())) {
						if (!functionFlag && !openQuoteFlag) {
							//If previous character is a operator also
							if (isStringOperator(Character.valueOf(exp.charAt(i - 1)).toString())) {
								if(temp_expression_parts.lastElement().toString().equals("%")){ //$NON-NLS-1$
									temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
								} else {
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
										temp_expression_parts);
								}
							} else {
								temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
							}
						} else {
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
									temp_expression_parts);
						}
					}//TILL HERE For String Operator check
					else if (isOperand(Character.valueOf(exp.charAt(i)).toString()))
					{
						//Update Square Bracket Count
						if (exp.charAt(i) == '[' && exp.charAt(i - 1) != '.') {
							sqBracketCount++;
						} else if (exp.charAt(i) == ']' && (i >= exp.length() - 1 ||
								exp.charAt(i + 1) != '.')) {
							sqBracketCount--;
						}

						//Exponent marker following a number
						if ((exp.charAt(i) == 'e' || exp.charAt(i) == 'E') &&
								isBooleanOrNumeric(Character.valueOf(exp.charAt(i - 1)).toString())) {
							exponentFlag = true;
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
									temp_expression_parts);
						}

						//Else If Current Character is '?'
						else if (exp.charAt(i) == '?') {
							//If the last part is not only square brackets, no square bracket is open and no quote is open
							if (!temp_expression_parts.lastElement().toString().matches("[\\[]+") &&//$NON-NLS-1$
									sqBracketCount <= 0 && !openQuoteFlag) {

								temp_expression_parts = appendPreviousParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);

							} else {
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
										temp_expression_parts);
							}
						}
						//Else If Current Character is not ':'
						else if (exp.charAt(i) != ':' && !isPartOfIf(temp_expression_parts.lastElement().toString())) {
							//Digit following a unary sign
							if (isBooleanOrNumeric(Character.valueOf(exp.charAt(i)).toString()) && checkNegativeFlag) {
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
										temp_expression_parts);
							} else if (!functionFlag && !openQuoteFlag) {
								//If the last part is not an operand, nor a conditional ("?") whose branches go on up to its ")"
								if (!isOperand(temp_expression_parts.lastElement().toString().trim())
										&& temp_expression_parts.lastElement().toString().indexOf('?') == -1) {
									String brackValid = isValidSquareBrackets(temp_expression_parts.lastElement().toString().trim());
									if (!exponentFlag && brackValid.equalsIgnoreCase("valid")) //$NON-NLS-1$
									{
										temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
									} else {
										//Update Expression Parts
										temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
												temp_expression_parts);
									}
									exponentFlag = false;
								} else if (temp_expression_parts.lastElement().toString().equals("-")) { //$NON-NLS-1$

									//Check the second last element for determining a number as negative or positive
									//If the element is last element, then only add the current character to the element of the array temp_expression_parts
									if (temp_expression_parts.size() == 1) //end if
									{
										exponentFlag = false;
										//Update Expression Parts
										temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
												temp_expression_parts);
									}// end if
									else {
										if (isOperand(temp_expression_parts.elementAt(temp_expression_parts.size() - 2).toString()) ||
												temp_expression_parts.elementAt(temp_expression_parts.size() - 2).toString().endsWith(")") || //$NON-NLS-1$
												//for case like 5%-5 without exponentFlag
												temp_expression_parts.elementAt(temp_expression_parts.size() - 2).toString().equals("%")) {

											temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
										} else {
											exponentFlag = false;
											//Update Expression Parts
											temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
													temp_expression_parts);
										} // end else
									} // end else
								} // end else if
								else {
									exponentFlag = false;

									// A complete bracketed column name is closed, so the next
									// character starts a new part unless it is "." (member
									// access).
									if (isComplexColumnName(temp_expression_parts.lastElement().toString()) && exp.charAt(i) != '.') {
										temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());

									}else if ((temp_expression_parts.lastElement().toString().equalsIgnoreCase("and") || //$NON-NLS-1$


											temp_expression_parts.lastElement().toString().equalsIgnoreCase("or") )//$NON-NLS-1$
											&& exp.charAt( i - 1 ) == ' ' ){

										temp_expression_parts.add(Character.valueOf(exp.charAt(i)).toString());
									}else {
										//Update Expression Parts
										temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
												temp_expression_parts);
									}
								}
							} else {
								exponentFlag = false;
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
										temp_expression_parts);
							}
						} else {
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(),
									temp_expression_parts);
						}
						// The unary-sign state lasts for one operand character only.
						checkNegativeFlag = false;
					}//TILL HERE For Operand Check
					else if ( exp.charAt( i ) == '\n' ) {
						if (openQuoteFlag){
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
						}
					} else if (exp.charAt(i) == ' ' || exp.charAt(i) == ')') {
						if (openQuoteFlag) {
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
						}
					} else
					//Any other character
					if ( !functionFlag && !openQuoteFlag ){
						temp_expression_parts.add( Character.valueOf( exp.charAt( i ) ).toString( ) );
					} else {
						//UPDATE EXPRESSION PARTS
						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
					}
				}
				//Else current character is a quote
				else
				{
					//If current character is '"' and previous is trailing '\'
					if ( exp.charAt( i ) == '\"' && exp.charAt( i - 1 ) == '\\' ){

						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
					}
					else
					if ( sqBracketCount > 0)
					{
						//Update Expression Parts
						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
					}
					else if ( !openQuoteFlag )
					{
						//Open Quote Becomes True
						openQuoteFlag = true;

						if ( functionFlag )
						{
							//Update Expression Parts
							temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
						}
						else
						{
							// An opening quote after an operator starts a new part. After an
							// operand it is appended, for example row["x"].
							if ( !isOperand( temp_expression_parts.lastElement( ).toString( ) ) ){
							temp_expression_parts.add( Character.valueOf( exp.charAt( i ) ).toString( ) );
							}
							else
							{
								//Update Expression Parts
								temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
							}
						}
					}
					else
					//If quote is open
					{
						//Close Quote
						openQuoteFlag = false;
						//Update Expression Parts
						temp_expression_parts = updateExpressionParts(Character.valueOf(exp.charAt(i)).toString(), temp_expression_parts);
					}
				}
			}
		} //TILL HERE FOR EXPRESSION LOOP - FOR THE ENTIRE EXPRESSION
		return temp_expression_parts;
	}

	public Vector getExpressionVector( ) {
		// The vector is rebuilt from the current expression on every call, so a repeated call
		// discards earlier results.
		expression_parts = formExpressionVector(this.expression);
		processAndOrOperators( );

		return expression_parts;
	}

	public Vector getExpressionVectorForJS( ) {
		expression_parts = formExpressionVector(this.expression);
		processJSIfExpression( );
		return expression_parts;
	}

	/**
	 *
	 * @param operPrec
	 *            The "operator -> operator precedence" map
	 * @return The expression in postfix notation
	 */
	public String getPostfix( Hashtable operPrec ) {
		// The given precedence map replaces the current one. Every operator that can be stacked
		// should have an entry with an integer value.
		this.operPrec = operPrec;
		infix_to_postfix( );
		// Every part is appended after a tab, so the tab before the first part is dropped.
		return this.postfix.replaceFirst( "^\t", "" ); //$NON-NLS-1$ //$NON-NLS-2$
	}


	public SimpleDateFormat getShortDateFormat( Locale locale ) {
		DateFormat calendarDF = DateFormat.getDateInstance( DateFormat.SHORT,
				locale );
		SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );

		return formatPattern;
	}



	public String getShortDatePattern( Locale locale ) {

		DateFormat calendarDF = DateFormat.getDateInstance( DateFormat.SHORT, locale );
		SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );
		String patt = formatPattern.toPattern( );
		// Rewriting "yyyy" to "yy" and then every "yy" to "yyyy" leaves exactly one four-digit
		// year field, whichever width the locale uses: "M/d/yy" becomes "M/d/yyyy", and
		// "dd.MM.yyyy" also ends as "dd.MM.yyyy" instead of "dd.MM.yyyyyyyy".
		patt = patt.replaceAll( "yyyy", "yy" ); //$NON-NLS-1$ //$NON-NLS-2$
		// This must run after the line above; run alone, it would double an existing "yyyy" into
		// eight letters.
		patt = patt.replaceAll( "yy", "yyyy" ); //$NON-NLS-1$ //$NON-NLS-2$

		return patt;
	}

	public SimpleDateFormat getShortDateTimeFormat( Locale locale ) {

		DateFormat calendarDF = DateFormat.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.SHORT, locale );
		SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );

		return formatPattern;
	}

	public String getShortDateTimePattern( Locale locale ) {

		DateFormat calendarDF = DateFormat.getDateTimeInstance( DateFormat.SHORT,
				DateFormat.SHORT,
				locale );
		SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );
		String patt = formatPattern.toPattern( );
		// Same two-step year widening as in getShortDatePattern, so the date part of the date-time
		// pattern always shows a four-digit year.
		patt = patt.replaceAll( "yyyy", "yy" ); //$NON-NLS-1$ //$NON-NLS-2$
		patt = patt.replaceAll( "yy", "yyyy" ); //$NON-NLS-1$ //$NON-NLS-2$

		return patt;
	}

	public SimpleDateFormat getShortTimeFormat( Locale locale ){
		DateFormat calendarDF = DateFormat.getTimeInstance( DateFormat.SHORT, locale );
		SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );
		return formatPattern;
	}


		public String getShortTimePattern( Locale locale )
		{

			DateFormat calendarDF = DateFormat.getTimeInstance( DateFormat.SHORT, locale );
			SimpleDateFormat formatPattern = ( (SimpleDateFormat) calendarDF );
			return formatPattern.toPattern( );
		}


	public String getSubExpressionFromExpression(String inorderExpr,String expr){
		StringBuilder subExpr=new StringBuilder();

		// Brackets are ignored while matching, so "(a+b)" can be found in "x*(a+b)".
		inorderExpr = inorderExpr.replaceAll("\\(", "");
		inorderExpr = inorderExpr.replaceAll("\\)", "");

		int i=0;
		// The characters of inorderExpr are matched in sequence inside expr. A mismatch resets the
		// match. Brackets, and spaces or ")" after a match has started, are copied without
		// consuming input.
		for(int j=0;j<expr.length() && i != inorderExpr.length();j++){
			if(inorderExpr.charAt(i)==expr.charAt(j)){
				subExpr.append(expr.charAt(j));
				i++;
			}else if(expr.charAt(j)=='('){
				subExpr.append(expr.charAt(j));
			} else if((expr.charAt(j)==')' || expr.charAt(j)==' ') &&
					(!subExpr.toString().equals("") && !subExpr.toString().matches("\\(")))
			{
				subExpr.append(expr.charAt(j));
			} else if (inorderExpr.charAt(i)!=expr.charAt(j)){
				subExpr.setLength(0);
				i=0;
			}
		}

		if(subExpr.toString().equals(""))
		{
			// With no match, the bracket-stripped input comes back.
			return inorderExpr;
		} else {
			// Closing brackets are appended while opening ones outnumber them, so a match that began
			// inside an open bracket is returned closed. A match with more closing brackets, such as
			// one holding the string ")", is returned as it is.
			while (subExpr.chars().filter(c -> c == '(').count() > subExpr.chars().filter(c -> c == ')').count())
			{
				subExpr.append(')');
			}
		}
		return subExpr.toString();
	}

	/**
	 * Store the the expression parts in operator stack and push onto expression vector according to operator precedence
	 */
	private void infix_to_postfix( ) {
		//Get the Elements From the Expression vector one by one
		Enumeration e = expression_parts.elements( );

		String poppedOperator;
		//Loop until all the elements in the vector are exhausted
		while ( e.hasMoreElements( ) ) {
			//Store the current parts -> used for various purposes
			String current_part = e.nextElement( ).toString( );
			//If the parts are brackets, then add it to the operator stack
			if ( current_part.equals( "(" ) ) { //$NON-NLS-1$
				// Both brackets are stacked instead of being matched here. processOperator later
				// resolves them by counting ")" against "(" while it pops.
				operators.push( current_part );
			} else if ( current_part.equals( ")" ) ) { //$NON-NLS-1$
				operators.push( current_part );
			} else if ( ( isMathOperator( current_part ) || isComparisonOperator( current_part ) || isStringOperator( current_part ) )
					&& operPrec.containsKey( current_part ) ) {
				processOperator( current_part );
			} else if (( isOperand( current_part ) || isFunction(current_part) || isConstantString(current_part)
					|| isBooleanOrNumeric(current_part) || isExpression(current_part) ) && !current_part.equals( ")" ) ) { //$NON-NLS-1$
				//If string or number, then add it to the expression vector
				postfix += "\t" + current_part; //$NON-NLS-1$
			}
			// Add this section to handle Javascript style "Conditional Ternary Operator" code
			else if (current_part.indexOf( ":" ) > -1 && current_part.indexOf( "?" ) > -1 && this.isExpression(current_part)){ //$NON-NLS-1$ //$NON-NLS-2$

				postfix += "\t" + current_part;
			}
		}

		//Add the remaining operators to postfix
		if ( !operators.empty( ) ) {
			// Each pass pops one element, so the loop drains the whole stack from top to bottom.
			ListIterator operList = operators.listIterator( );
			//Pop the entire element one by one from the operator stack
			//and add it to the expression
			while ( operList.hasNext( ) ) {
				//Pop the top of the stack
				poppedOperator = operators.pop( ).toString( );

				//If the popped operator contains parantheses with functions with literals inside braces
				if ( poppedOperator.startsWith( "(" ) && !poppedOperator.equals( "(" ) //$NON-NLS-1$//$NON-NLS-2$ //$NON-NLS-3$
						&& !poppedOperator.equals( ")" ) ) { //$NON-NLS-1$
					//Split it and add only the operator
					String[ ] sp = poppedOperator.split( "[(]" ); //$NON-NLS-1$
					postfix += "\t" + sp[ 1 ]; //$NON-NLS-1$
				} else if ( !poppedOperator.equals( "(" ) && !poppedOperator.equals( ")" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
					postfix += "\t" + poppedOperator; //$NON-NLS-1$
				}

			} //TILL HERE FOR GOING THROUGH THE ENTIRE OPERATOR STACK
		}//TILL HERE FOR EMPTY CHECK AT THE END

	}//TILL HERE - Convert Infix to postfix

	/*
	 * check if the expression is boolean or numeric
	 *
	 * @param str
	 *
	 * @return boolean value
	 */

	public boolean isBooleanOrNumeric( String str ) {

		// "true", "false" and any case of "null" count as values. A number may have one leading
		// sign and one dot and must not end in a dot: "+1.5" passes, "1." and "1.2.3" do not.
		boolean flag = false;
		boolean dotFlag = false; //flag to check the existence of decimal point in number

		//check for Boolean or null
		if ( str.equals( "true" ) || str.equals( "false" ) || str.equalsIgnoreCase( NULL_VALUE ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		if ( !str.matches( "[+-]?[0-9.]+" ) ) {
			return false;
		}
		if ( str.charAt( str.length( ) - 1 ) == '.' ) {
			return false;
		} else {
			for ( int i = 0; i < str.length( ); i++ ) {
				//check to find the numeric characters
				if ( str.charAt( i ) >= '0' && str.charAt( i ) <= '9' ) {
					flag = true;
				}
				//check to find decimal point in number
				else if ( str.charAt( i ) == '.' && dotFlag == false ) {
					flag = true;
					dotFlag = true;
				}
				//check to find "+" or "-" of numeric first character
				else if ( ( str.charAt( i ) == '+' || str.charAt( i ) == '-' ) && i == 0 ) {
					flag = true;
				} else {
					return false;
				}
			}
			return flag;
		}
	}

	/*
	 *
	 *
	 * check if the character are column characters
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isColumnName( String str ) {
		boolean flag = false;
		if ( str.matches("^[\\[][?]?[\\[]*[\\p{L}a-z\\sA-Z\\[][\\p{L}a-z\\s\\[_'A-Z.\\-:\"0-9]*[\\]']*[\\]]+") ) flag = true; //$NON-NLS-1$
		else if ( isComplexColumnName( str ) ) flag = true;
		return flag;
	}

	/*
	 * check if the character are comparison operator characters
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isComparisonOperator( String str ) {
		// An empty string passes, since no character fails the test.
		boolean flag = true;
		for ( int i = 0; i < str.length( ); i++ ) {
			if ( str.charAt( i ) != '<' && str.charAt( i ) != '>' && str.charAt( i ) != '=' && str.charAt( i ) != '!' ) {
				flag = false;
			}
		}
		return flag;
	}

	/*
	 * check if the string is a complex column name
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isComplexColumnName( String str ) {

		boolean flag = false;

		String temp = str;

		// A bracketed name whose inner text starts with "?" is excluded, because "[?" marks
		// something other than a column.
		if ( str.startsWith( "[" ) && str.endsWith( "]" ) ) { //$NON-NLS-2$ //$NON-NLS-3$
			str = str.substring( 1, str.length( ) - 1 );

			if ( str.startsWith( "?" ) ) { //$NON-NLS-1$
				flag = false;
			} else if ( str.indexOf( '[' ) == -1 && str.indexOf( ']' ) == -1 ) {
				flag = true;
			} else if ( isValidSquareBrackets( temp ).equals( "valid" ) ) { //$NON-NLS-1$
				flag = true;
			} else {
				flag = false;
			}

		}
		return flag;
	}

	/*
	 *
	 * check if a character is a string
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isConstantString( String str ) {

		if ( !str.equals( "" ) ) { //$NON-NLS-1$

			// Quotes inside a literal longer than three characters must each be escaped with a
			// backslash: "a\"b" passes, "a"b" does not.
			if ( str.charAt( 0 ) == '\"' && str.charAt( str.length( ) - 1 ) == '\"' ) {

				if ( str.length( ) > 3 ) {
					String temp = str.substring( 1, str.length( ) - 1 );
					String[ ] splitAtQuotes = temp.split( "\"" ); //$NON-NLS-1$
					if ( splitAtQuotes.length == 1 ) return true;
					else {
						for ( int i = 0; i < ( splitAtQuotes.length - 1 ); i++ ) {
							if ( !splitAtQuotes[ i ].endsWith( "\\" ) ) { //$NON-NLS-1$
								return false;
							}
						}
					}
				}
				return true;
			} else if ( str.charAt( 0 ) == '\'' && str.charAt( str.length( ) - 1 ) == '\'' ) {
				if ( str.length( ) > 3 ) {
					String temp = str.substring( 1, str.length( ) - 1 );
					String[ ] splitAtQuotes = temp.split( "\'" ); //$NON-NLS-1$
					if ( splitAtQuotes.length == 1 ) return true;
					else {
						for ( int i = 0; i < ( splitAtQuotes.length - 1 ); i++ ) {
							if ( !splitAtQuotes[ i ].endsWith( "\\" ) ) { //$NON-NLS-1$
								return false;
							}
						}
					}
				}

				return true;
			} else {
				return false;
			}
		} else {
			return false;
		}

	}

	/*
	 *
	 *
	 * check string for Date Data Type
	 *
	 * @param str DataType
	 *
	 * @return boolean value
	 */
	public boolean isDateDataType( String dataType ) {

		if ( dataType.equalsIgnoreCase( DataType.SQL_DATE_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.DATE_TYPE_NAME ) ) {
			return true;
		}
		return false;
	}

	/*
	 *
	 * check string for Date or Time Data Type
	 *
	 * @param str DataType
	 *
	 * @return boolean value
	 */
	public boolean isDateTimeDataType( String dataType ) {

		if ( dataType.equalsIgnoreCase( DataType.SQL_DATE_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.DATE_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.SQL_TIME_TYPE_NAME ) ) {
			return true;
		}
		return false;
	}

	/*
	 * check if the expression is exponent
	 *
	 * @param str
	 *
	 * @return boolean value
	 */

	public boolean isExponent( String str ) {

		if ( str.matches( "[+-]?[0-9]+[.]?[0-9]*[eE][+-]?[0-9]+" ) ) { //$NON-NLS-1$
			return true;
		}
		return false;
	}

	/*
	 * check for the expression
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isExpression( String str ) {

		boolean flag = true;
		for ( int s = 0; s < str.length( ); s++ ) {
			if ( isMathOperator( Character.valueOf( str.charAt( s ) ).toString( ) ) ||
					isStringOperator(Character.valueOf( str.charAt( s ) ).toString( ) ) ||
					isComparisonOperator(Character.valueOf( str.charAt( s ) ).toString( ) ) ||
					isOperand(Character.valueOf( str.charAt( s ) ).toString( ) ) ||
							str.indexOf( '(' ) != -1 || str.indexOf( ')' ) != -1 ) {

			} else {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * To check if a string is a function or not.
	 *
	 * @param str
	 *            (String)
	 * @return boolean value.
	 */
	public boolean isFunction( String str ) {
		// Only the text before the first "(" is checked. "Sum(x)" and "a.b(x)" pass, "(x)" does
		// not, and the string must end with ")".
		String[ ] sp = str.split( "\\(" ); //$NON-NLS-1$
		if ( !str.endsWith( ")" ) ) return false; //$NON-NLS-1$
		for ( int i = 0; i < sp.length; i++ ) {
			if ( sp[ i ].equals( "" ) ) continue; //$NON-NLS-1$
			//compares the string against the regular expression
			if ( sp[ i ].matches( "[a-zA-Z]+[a-zA-Z_.0-9]*" ) ) return true; //$NON-NLS-1$
			else return false;
		}
		return false;
	}

	/** Method isInteger. To check if a given string object is a non-negative integer.
	 *
	 * @param str
	 *            (String).
	 * @return true or false.
	 */
	public boolean isInteger( String str ) {
		try {
			// Zero counts as a non-negative integer. Out-of-range input throws and is reported as
			// false.
			Integer.parseInt( str );
			//returns the string argument as signed decimal integer
			if ( Integer.parseInt( str ) >= 0 ) return true;
			else return false;
		} catch ( NumberFormatException nfe ) {
			return false;
		}
	}

	/*
	 * check for logical operators
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isLogicalOperator( String str ) {

		if ( str.equalsIgnoreCase( "and" ) || str.equalsIgnoreCase( "or" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			return true;
		}
		return false;
	}

	/**
	 * check if a string is a math operator
	 *
	 * @param str
	 *            parameter to be checked for math operator
	 * @return boolean value
	 */

	public boolean isMathOperator( String str ) {
		// An empty string counts as a math operator. "!" appears in both this set and the
		// comparison set.
		boolean flag = true;
		for ( int i = 0; i < str.length( ); i++ ) {
			if ( str.charAt( i ) != '^' &&
					str.charAt( i ) != '+' &&
					str.charAt( i ) != '-' &&
					str.charAt( i ) != '*' &&
					str.charAt( i ) != '/' &&
					str.charAt( i ) != '%' && str.charAt( i ) != '!' ) {
				flag = false;
			}
		}
		return flag;
	}

	/**
	 * check if each character of the passed string parameter is numeric or not
	 *
	 * @param str
	 *            string to be checked for numeric characters
	 * @return boolean value of true or false
	 */
	public boolean isNumeric( String str ) {
		boolean flag = false;
		boolean dotFlag = false; //dot flag to determine a floating point

		if ( !str.matches( "[+-]?[0-9.]+" ) ) { //$NON-NLS-1$
			return false;
		}

		if ( str.charAt( str.length( ) - 1 ) == '.' ) return false;
		else {
			for ( int i = 0; i < str.length( ); i++ ) {
				//if the current character is numeric, then set the flag as true, otherwise false
				if ( str.charAt( i ) >= '0' && str.charAt( i ) <= '9' ) {
					flag = true;
				} else if ( str.charAt( i ) == '.' && dotFlag == false ) {
					flag = true;
					dotFlag = true;
				} else if ( ( str.charAt( i ) == '+' || str.charAt( i ) == '-' ) && i == 0 ) {
					flag = true;
				} else {
					return false;
				}
			}
			return flag;
		}
	}

	/*
	 *
	 * check string for Numeric Data Type
	 *
	 * @param str DataType
	 *
	 * @return boolean value
	 */
	public boolean isNumericDataType( String dataType ) {

		if ( dataType.equalsIgnoreCase( DataType.DECIMAL_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.INTEGER_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.DOUBLE_TYPE_NAME ) ) {
			return true;
		}
		return false;
	}

	/**
	 * Checks if a string is an operand.
	 *
	 * @param str
	 *            The string to be checked
	 * @return boolean value
	 */

	public boolean isOperand( String str ) {
		boolean flag = false;

		for ( int i = 0; i < str.length( ); i++ ) {
			char[ ] ch = new char[ ] { str.charAt( i ) };
			String temp = new String( ch );

			//Check each character against the characters allowed in an operand
			if ( str.charAt( i ) >= 'A' && str.charAt( i ) <= 'Z' ) {
				flag = true;
			}else if ( str.charAt( i ) >= '0' && str.charAt( i ) <= '9' ) {
				flag = true;
			}else if ( str.charAt( i ) >= 'a' && str.charAt( i ) <= 'z' ) {
				flag = true;
			}else if ( str.charAt( i ) == '_' ) { //underscore
				flag = true;
			}else if ( str.charAt( i ) == '[' || str.charAt( i ) == ']'
					|| str.charAt( i ) == '.' || str.charAt( i ) == ' ' || str.charAt( i ) == ':' ) {
				flag = true;
			}else if ( str.charAt( i ) == '\'' || str.charAt( i ) == '\"'
					|| str.charAt( i ) == '?' || str.charAt( i ) == ':' || str.charAt( i ) == '\\' || str.charAt( i ) == '-') {
				flag = true;
			}
			else if ( temp.matches("[\\p{L}]") ) flag = true;
			else{
				flag = false;
				break;
			}

		}

		// A blank string or a lone ">" is never an operand, whatever the character scan said.
		if (str.trim().length() == 0) {
			flag = false;
		} else if (str.equals(">") ) { //$NON-NLS-1$
			flag = false;
		} else if ( isConstantString( str ) ) {
			flag = true;
		} else if ( isExponent( str ) ) {
			flag = true;
		} else if ( str.startsWith( "row[\"" ) && str.endsWith( "\"]" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			//Check if the part of JS expression
			flag = true;
		}else if ( str.startsWith( "params[\"" ) && str.endsWith( "\"]" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			//Check if the part of JS expression
			flag = true;
		} else if ( isBooleanOrNumeric( str ) ){
			flag = true;
		} else if ( this.isColumnName( str ) ){ // complex column name case
			flag = true;
		}else if (str.matches("[\\p{L}]")) {
			flag = true;
		}else if (str.indexOf('-') > 0) {
			flag = false;
		}

		return flag;
	}

	/*
	 * check if the expression is part of 'if' statement in Javascript
	 *
	 * @param str
	 *
	 * @return boolean value
	 */

	private boolean isPartOfIf( String str ) {

		if ( str.endsWith( "?" ) || //$NON-NLS-1$
				str.endsWith( ":" ) || //$NON-NLS-1$
				str.endsWith( "?+" ) || //$NON-NLS-1$
				str.endsWith( "?-" ) || //$NON-NLS-1$
				str.endsWith( ":+" ) || //$NON-NLS-1$
				str.endsWith( ":-" ) ) //$NON-NLS-1$
		{
			return true;
		} else {
			return false;
		}
	}

	/*
	 * check for string operators
	 *
	 * @param str
	 *
	 * @return boolean value
	 */
	public boolean isStringOperator( String str ) {
		// Any case of "and" or "or" also counts as a string operator. An empty string passes as
		// well.
		boolean flag = true;
		for ( int i = 0; i < str.length( ); i++ ) {
			if ( str.charAt( i ) != '&' && str.charAt( i ) != '|' ) {
				flag = false;
			}
		}
		if ( isLogicalOperator( str ) ) flag = true;
		return flag;
	}

	/*
	 * check string for Time Data Type
	 *
	 * @param str DataType
	 *
	 * @return boolean value
	 */
	public boolean isTimeDataType( String dataType ) {

		if ( dataType.equalsIgnoreCase( DataType.DATE_TYPE_NAME )
				|| dataType.equalsIgnoreCase( DataType.SQL_TIME_TYPE_NAME ) ) {
			return true;
		}
		return false;
	}

	/*
	 * check if the bracket matching is valid or not
	 *
	 * @param str
	 *
	 * @return "valid" or the error message for the missing bracket
	 */

	public String isValidBrackets( String str, char open_bracket, char close_bracket ) {

		// Only the counts are compared, not the order, so "][" counts as valid. When there are
		// more closing brackets, the message names the opening bracket as missing, and the
		// reverse.
		int open_bracket_count = 0;

		for ( int i = 0; i < str.length( ); i++ ) {
			if ( str.charAt( i ) == open_bracket ) open_bracket_count++;
			if ( str.charAt( i ) == close_bracket ) open_bracket_count--;
		}

		if ( open_bracket_count == 0 ) {

			return "valid"; //$NON-NLS-1$
		} else if ( open_bracket_count < 0 ) {
			String[ ] argu = new String[ 1 ];
			argu[ 0 ] = new String( new char[ ] { open_bracket } );
			return CommonResources.getFormattedString( "ParserException.MissingBracket", argu ); //$NON-NLS-1$

		} else if ( open_bracket_count > 0 ) {

			String[ ] argu = new String[ 1 ];
			argu[ 0 ] = new String( new char[ ] { close_bracket } );
			return CommonResources.getFormattedString( "ParserException.MissingBracket", argu ); //$NON-NLS-1$
		}

		return CommonResources.getString("ParserException.InvalidBrackets"); //$NON-NLS-1$
	}

	/*
	 * checks the validity of datetime entered.
	 *
	 * @param str
	 *
	 * @param Locale
	 *
	 * @return
	 */

	public boolean isValidDateTime( String str, Locale locale ) {
		str = str.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		boolean flag = true;
		try {
			String dateTime = convertToUTCFormat( str, locale );
			if ( "invalid".equals( dateTime ) ) //$NON-NLS-1$
			{
				flag = false;
			}
		} catch ( Exception e ) {
			flag = false;
		}
		return flag;
	}

	/**
	 * Description : check if each character of the passed string parameter is numeric or not
	 *
	 * @return boolean value of true or false
	 */
	public boolean isValidNumber( String str, Locale locale ) {

		// "1+2" style sums, empty strings and bracketed names are rejected before the number is
		// parsed.
		if ( str.equals( "" ) || str.matches( "[-]*[0-9]+[\\+][-]*[0-9]+" ) || str.startsWith( "[" ) ) { //$NON-NLS-1$
			return false;
		}
		//first character is a letter
		if ( str.toLowerCase( ).charAt( 0 ) >= 'a' && str.toLowerCase( ).charAt( 0 ) <= 'z' ) return false;
		//last character is numeric
		else if ( str.charAt( str.length( ) - 1 ) >= '0' && str.charAt( str.length( ) - 1 ) <= '9' ) {
			boolean validity = true;
			try {//check if the number is double by parsing it
				DataTypeUtil.toDouble( str, locale );
			} catch ( BirtException e ) {
				validity = false;
			}
			//return the validity
			return validity;
		}
		//otherwise return false
		else return false;
	}

	/**
	 * Description : To check the validity of a date given as input in short format. The check is made based on the country and
	 * language of the user machine Eg: MM/dd/yyyy in English Locale Note: This will not check for invalid locale and datetime format
	 * passed,since validity check is taken care for dateTime entered by user in form submit
	 *
	 * @param dateTime
	 *            (string format for e.g.: 10/10/07)
	 * @param locale
	 *            (Locale for user's starnding)
	 * @return boolean
	 */

	public boolean isValidShortDate( String dateTime, Locale locale ) {
		dateTime = dateTime.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		dateTime = dateTime.replaceAll( "'", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		SimpleDateFormat formatPattern = null;

		//If the date time contains am or pm
		if ( dateTime.toUpperCase( ).indexOf( "AM" ) > -1
				|| dateTime.toUpperCase( ).indexOf( "PM" ) > -1 ) { //$NON-NLS-2$ //$NON-NLS-3$
			return false;
		}

		formatPattern = getShortDateFormat( locale );

		try {
			formatPattern.parse( dateTime );
		} catch ( Exception e ) {
			return false;
		}

		return true;
	}

	/**
	 * Description : To check the validity of date and time given as input in short format. The check is made based on the country and
	 * language of the user machine
	 * Eg: MM/dd/yyyy hh:mm AM in English Locale
	 * Eg: dd/MM/yyyy HH:mm in French Locale
	 *
	 * @param dateTime
	 *            (string format for e.g.: 10/10/07 08:35)
	 * @param locale
	 *            (Locale for user's starnding)
	 * @return boolean
	 */
	public boolean isValidShortDateTime( String dateTime, Locale locale ) {
		dateTime = dateTime.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		dateTime = dateTime.replaceAll( "'", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		SimpleDateFormat formatPattern = null;

		// Without AM/PM, the input is checked against the short date format only. With AM/PM, the
		// short date-time format is used.
		if ( dateTime.toUpperCase( ).indexOf( "AM" ) == -1 && dateTime.toUpperCase( ).indexOf( "PM" ) == -1 ) { //$NON-NLS-2$ //$NON-NLS-3$
			formatPattern = this.getShortDateFormat( locale );
		} else {
			formatPattern = this.getShortDateTimeFormat( locale );
		}

		try {
			formatPattern.parse( dateTime );
		} catch ( Exception e ) {
			return false;
		}

		return true;
	}

	/**
	 * Description : To check the validity of a time given as input in short format. The check is made based on the country and
	 * language of the user machine Note: This will not check for invalid locale and datetime format
	 * passed,since validity check is taken care for dateTime entered by user in form submit
	 *
	 * @param dateTime
	 *            (string format for e.g.: 08:35)
	 * @param locale
	 *            (Locale for user's starnding)
	 * @return boolean
	 */

	public boolean isValidShortTime( String dateTime, Locale locale ) {
		dateTime = dateTime.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		dateTime = dateTime.replaceAll( "'", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		SimpleDateFormat formatPattern = getShortTimeFormat( locale );

		try {
			formatPattern.parse( dateTime );
		} catch ( Exception e ) {
			return false;
		}
		return true;
	}

	/**
	 * checks for square brackets validity
	 *
	 * @param str
	 * @return error message concatenated with column name
	 */

	public String isValidSquareBrackets( String str ) {
		// row["..."] and params["..."] are accepted once escaped quotes are removed, since a
		// bracket inside the quoted key must not be counted.
		if ( str.startsWith( "row[\"" ) || str.startsWith( "params[\"" ) ) { //$NON-NLS-1$ //$NON-NLS-2$

			str = str.replaceAll("\\\\\"", ""); //$NON-NLS-1$ //$NON-NLS-2$
			//Check for row["-> "]
			if ( str.endsWith( "\"]" ) ) return "valid"; //$NON-NLS-1$
		}else{
			str = removeEscapedCharacters(str);
		}

		return isValidBrackets( str, '[', ']' );
	}

	/**
	 * Description : check if date specified (after converting from locale to UTC format) is valid <br>
	 * Rules: <br>
	 * 1. Date should not contain ":" <br>
	 * 2. Date should be of format "yyyy-MM-dd"
	 *
	 * @param utcDate
	 *            Date in utc format. eg: 2007-01-12
	 * @return boolean
	 */
	public boolean isValidUTCDate( String utcDate ) {
		// Any ":" means a time part is present, so the value is not a plain UTC date.
		if ( utcDate.indexOf( ':' ) > -1 ) {
			return false;
		}
		utcDate = utcDate.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		SimpleDateFormat UTC = new SimpleDateFormat( "yyyy-MM-dd", Locale.ENGLISH ); //$NON-NLS-1$

		try {
			UTC.parse( utcDate );
		} catch ( Exception e ) {
			return false;
		}
		return true;
	}

	/**
	 * Description : check if datetime specified (after converting from locale to UTC format) is valid
	 *
	 * @param utcDate
	 *            (string format for e.g.: yyyy-MM-dd'T'HH:mm:ss,SSS'Z') eg: 2007-01-12T11:30:00,000Z
	 * @return boolean
	 */
	public boolean isValidUTCDateTime( String utcDate ) {
		utcDate = utcDate.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "yyyy-MM-dd'T'HH:mm:ss,SSS'Z'", Locale.ENGLISH ); //$NON-NLS-1$

		try {
			UTC.parse( utcDate );
		} catch ( Exception e ) {
			return false;
		}
		return true;
	}

	/**
	 * Description : check if time specified (after converting from locale to UTC format) is valid <br>
	 * Rules: <br>
	 * 1. Time should be in 24-hour format: HH:mm:ss
	 *
	 * @param utcDate
	 *            (string format for e.g.: HH:mm:ss) eg: 10:00:00
	 * @return boolean
	 */
	public boolean isValidUTCTime( String utcDate ) {
		utcDate = utcDate.replaceAll( "\"", "" ); //$NON-NLS-1$ //$NON-NLS-2$

		SimpleDateFormat UTC = new SimpleDateFormat( "HH:mm:ss", Locale.ENGLISH ); //$NON-NLS-1$

		try {
			UTC.parse( utcDate );
		} catch ( Exception e ) {
			return false;
		}
		return true;

	}
	/**
	 * Description : Evaluates expressions containing AND and OR operators
	 */
	private void processAndOrOperators( ) {
		final String AND_OPERATOR = "and";  //$NON-NLS-1$
		final String OR_OPERATOR = "or";    //$NON-NLS-1$

		//Initialize
		int nextI = 0;
		ValidateBRDExpression forOperand = new ValidateBRDExpression( locale );

		//For each part of the expression vector
		for ( int i = 0; i < expression_parts.size( ); i = nextI ) {
			//If the part contains AND and OR operators and is not a function, string constant or valid operand
			if ( isAndOrExpression( i, forOperand ) ) {
				//OR occurs first followed by AND
				if ( expression_parts.get( i ).toString( ).toUpperCase( ).indexOf( AND_OPERATOR.toUpperCase( ) ) > expression_parts.get( i ).toString( ).toUpperCase( ).indexOf(
						OR_OPERATOR.toUpperCase( ) ) ) {

					String caseToken = this.andOrCase(expression_parts.get( i ).toString( ),OR_OPERATOR);
					nextI = this.updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ),i,caseToken);

				} else if (expression_parts.get( i ).toString( ).toUpperCase( ).indexOf(AND_OPERATOR.toUpperCase( ) ) < expression_parts.get( i ).toString( ).toUpperCase( ).indexOf( OR_OPERATOR.toUpperCase( )))
				{
					//If AND occurs first followed by OR
					String caseToken = this.andOrCase(expression_parts.get( i ).toString( ),AND_OPERATOR);
					nextI = this.updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ),i,caseToken);
				}
			}


			//Else If the part is an AND expression, then process the par
			else if ( isAndExpression( i, forOperand ) ) {
				String caseToken = andOrCase(expression_parts.get( i ).toString( ),AND_OPERATOR);
				nextI = updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ), i,caseToken );
			}
			//ELSE If the part is an OR expression, then process the part
			else if ( isOrExpression( i, forOperand ) ) {

				String caseToken = andOrCase(expression_parts.get( i ).toString( ),OR_OPERATOR);
				nextI = updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ), i,caseToken );

			} else if ( expression_parts.get( i ).toString( ).toUpperCase( ).indexOf( AND_OPERATOR.toUpperCase( ) ) > -1
						&& isFunction( expression_parts.get( i ).toString( ).trim( ) ) && i != 0
						&& !forOperand.isValidOperand(expression_parts.get( i ).toString( )).getValidityMessage().equals( "valid" )) { //$NON-NLS-1$
				String prevPart = expression_parts.get( i - 1 ).toString( ).trim( );
				if ( prevPart.matches("[ ]+") ) //$NON-NLS-1$
				{
					if ( isMathOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| isComparisonOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| isStringOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| prevPart.equals( "(" ) ) //$NON-NLS-1$
					{
						nextI = i + 1;
					} else {

						String caseToken = andOrCase(expression_parts.get( i ).toString( ),AND_OPERATOR);
						nextI = updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ), i,caseToken );

					}
				} else {
					nextI = i + 1;
				}
			} else if ( expression_parts.get( i ).toString( ).toUpperCase( ).indexOf( OR_OPERATOR.toUpperCase( ) ) > -1
					&& isFunction( expression_parts.get( i ).toString( ).trim( ) ) && i != 0 &&


					!forOperand.isValidOperand(expression_parts.get( i ).toString( )).getValidityMessage().equals( "valid" )) { //$NON-NLS-1$


				String prevPart = expression_parts.get( i - 1 ).toString( ).trim( );
				if ( prevPart.matches("[ ]+") ) //$NON-NLS-1$
				{
					if ( isMathOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| isComparisonOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| isStringOperator( prevPart.substring( prevPart.length( ) - 1 ) )
							|| prevPart.equals( "(" ) ) //$NON-NLS-1$
					{
						nextI = i + 1;
					} else {

						String caseToken = andOrCase(expression_parts.get( i ).toString( ),OR_OPERATOR);
						nextI = updateAndOrOperatorParts( expression_parts.get( i ).toString( ).trim( ), i,caseToken );

							}
				} else {
					nextI = i + 1;
				}
			}
			else {
				nextI = i + 1;
			}
		}

	}
	/**
	 * Checks if the expression part at the given index is an OR expression
	 *
	 * @param i
	 *            index of the expression part
	 * @param forOperand
	 *            validator for operands
	 * @return boolean value
	 */
	private boolean isOrExpression( int i, ValidateBRDExpression forOperand ) {
		String value = expression_parts.get( i ).toString( ).trim( );
		return containsOR( value ) && isLogicExpression( forOperand, value );

	}
	/**
	 * @param value
	 *            the expression part
	 * @return true if the value contains "or" in any case
	 */
	private boolean containsOR( String value ) {
		final String OR_OPERATOR = "or";  //$NON-NLS-1$

		return value.toUpperCase( ).indexOf(OR_OPERATOR.toUpperCase( ) )> -1;
	}
	/**
	 * Checks if the expression part at the given index is an AND expression
	 *
	 * @param i
	 *            index of the expression part
	 * @param forOperand
	 *            validator for operands
	 * @return boolean value
	 */
	private boolean isAndExpression( int i, ValidateBRDExpression forOperand ) {
		String value = expression_parts.get( i ).toString( ).trim( );
		return containsAND( value ) && isLogicExpression( forOperand, value );
	}
	/**
	 * @param value
	 *            the expression part
	 * @return true if the value contains "and" in any case
	 */
	private boolean containsAND( String value ) {
		final String AND_OPERATOR = "and"; //$NON-NLS-1$

		return value.toUpperCase( ).indexOf( AND_OPERATOR.toUpperCase( ) ) > -1;
	}

	/**
	 * Checks if the expression part at the given index contains both AND and OR
	 *
	 * @param i
	 *            index of the expression part
	 * @param forOperand
	 *            validator for operands
	 * @return boolean value
	 */
	private boolean isAndOrExpression( int i, ValidateBRDExpression forOperand ) {
		String value = expression_parts.get( i ).toString( ).trim( );
		return containsAND( value ) && containsOR( value ) && isLogicExpression( forOperand, value );
	}

    /**
     * Checks that the value is not a function, a string constant or a valid operand
     *
     * @param forOperand
     *            validator for operands
     * @param value
     *            the expression part
     * @return boolean value
     */
    public boolean isLogicExpression( ValidateBRDExpression forOperand, String value ) {
        boolean b = !isFunction( value ) && !isConstantString( value ) && !forOperand.isValidOperand( value ).getValidityMessage( ).equals( "valid" ); //$NON-NLS-1$
        return b;
    }

	/**
	 * Process the vector to form the sub expression
	 *
	 * @param exp
	 *            the expression
	 * @param index
	 *            index values
	 * @return index after the inserted parts
	 */
	private int processInnerExpressionParts( String exp, int index ) {
		// The sub-expression is split by the same tokenizer. Its parts are inserted from index
		// onward in order, and the returned index is the slot just after the last inserted part.
		Vector tempParts = formExpressionVector( exp );
		for ( int j = 0; j < tempParts.size( ); j++ ) {
			expression_parts.insertElementAt( tempParts.get( j ).toString( ), index );

			index++;
		}
		return index;
	}

	/**
	 * Joins the parts of Javascript conditional ("?:") expressions in the expression vector
	 */
	private void processJSIfExpression( ) {
		//If the number of expression parts are less than 4

		if ( this.expression_parts.size( ) < 4 ) {
			return;
		}

		for ( int i = 0; i < expression_parts.size( ); i++ ) {
			//Get the current part

			String current_part = expression_parts.get( i ).toString( );
			//If the current part conatins "?"
			if ( current_part.indexOf( "?" ) > -1  && //$NON-NLS-1$
					( current_part.lastIndexOf( ":" ) < current_part.indexOf( "?" ) || current_part.endsWith( ":" ) ) ) { //$NON-NLS-1$ //$NON-NLS-2$
				//Split the string about "?"
				String splitAtQ[ ] = current_part.split( "\\?" ); //$NON-NLS-1$
				//If split at ? is expression or starts with row[
				if ( i + 2 < expression_parts.size( )
						&& ( isExpression( splitAtQ[ 0 ] ) || splitAtQ[ 0 ].startsWith( "row[" ) || splitAtQ[0].startsWith("param") ) ) { //$NON-NLS-1$ //$NON-NLS-2$
					//Get the second and third parts of the valid expression
					String next_part = expression_parts.get( i + 1 ).toString( );
					String third_part = expression_parts.get( i + 2 ).toString( );

					String splitAtColon[ ] = next_part.split( ":" ); //$NON-NLS-1$
					//If split at : is expression or split at ? is either row or param and third part is ")"
					if ( ( isExpression( splitAtColon[ 0 ] ) || splitAtQ[ 0 ].startsWith( "row[" ) || splitAtQ[0].startsWith("param") ) //$NON-NLS-1$ //$NON-NLS-2$
							&& third_part.equals( ")" ) ) { //$NON-NLS-1$
						//Construct expression
						expression_parts.add( i, current_part + next_part );
						// remove the current part
						expression_parts.remove( i + 1 );
						// remove the next part
						expression_parts.remove( i + 1 );

					}
					//If split at : is expression or split at ? is either row or param
					else if ( ( isExpression( splitAtColon[ 0 ] ) || splitAtQ[ 0 ].startsWith( "row[" )|| splitAtQ[0].startsWith("param") ) //$NON-NLS-1$//$NON-NLS-2$
							&& ( third_part.startsWith( "ow[" ) || isExpression( third_part ) ) ) { //$NON-NLS-1$
						//Construct expression
						expression_parts.add( i, current_part + next_part + third_part );
						//Three elements after this is removed from the vector
						expression_parts.remove( i + 1 );
						expression_parts.remove( i + 1 );
						expression_parts.remove( i + 1 );
					}
				}
			}
		}//TILL HERE to check for all the expression parts
	}

	/**
	 * process the expression part if they are operator and push it in operator stack and if the operator precedence is same, then pop
	 * the operator and store it in postfix expression
	 *
	 * @param current_part
	 *            the expression part to be processed
	 */
	public void processOperator(String current_part) {
		String poppedOperator;
		boolean currentPartPushedFlag = false; //flag to check if the current part is pushed to the operator stack
		int j;
		int brackCount = 0; //stating the bracket count from zero

		//If there is % sign, add the current part directly to the postfix expression
		if ( current_part.equals( "%" ) ) { //$NON-NLS-1$
			postfix += "\t" + current_part; //$NON-NLS-1$
		}
		//Else if the operators are empty,then push the current_part to the operator stack
		else if ( operators.empty( ) ) {
			operators.push( current_part );
			currentPartPushedFlag = true;
		}
		//Else if the part is a bracket, push it to the operator stack
		else if ( current_part.equals( "(" ) || current_part.equals( ")" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			operators.push( current_part );
			currentPartPushedFlag = true;
		} else {
			//Set the bracket count to zero
			brackCount = 0;
			//Get the element from the operator stack as long as it's precedence is low or equal till the
			// values are exhausted.
			for ( j = 0; j < operators.size( ); j++ ) {
				// Only the top of the stack is ever examined. Every pop is paired with j-- so the
				// counter stays put while the stack shrinks, and the loop ends when the stack is
				// empty or the current operator is pushed.
				String topOperator = operators.peek( ).toString( );
				// A ")" on the stack counts as one open group and is discarded. A "(" is discarded
				// only while it closes such a group. An unmatched "(" with brackCount 0 is left in
				// place, nothing below it is popped, and the loop runs out, so the operator is
				// pushed above it.
				if ( topOperator.equals( "(" ) || topOperator.equals( ")" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
					if ( topOperator.equals( ")" ) ) { //$NON-NLS-1$
						brackCount++;
						operators.pop( );
						j--;
					} else if ( topOperator.equals( "(" ) && brackCount > 0 ) { //$NON-NLS-1$
						brackCount--;
						operators.pop( );
						j--;
					}

				} else {
					//Condition to determine whether the precedence of current operator from expression parts is greater than top
					// operator in stack
					if ( ( brackCount == 0 )
							&& new Integer( operPrec.get( current_part ).toString( ) ).intValue( ) > new Integer( operPrec.get( topOperator ).toString( ) )
									.intValue( ) ) {
						operators.push( current_part );
						currentPartPushedFlag = true;
						break;
					}
					poppedOperator = operators.pop( ).toString( );
					//Add the popped operator to the expression
					postfix += "\t" + poppedOperator; //$NON-NLS-1$

					j--;
				}
			}

			//Push the current operator into the operator stack
			if ( !currentPartPushedFlag ) {
				operators.push( current_part );
				currentPartPushedFlag = true;
			}
		} //TILL HERE for other check for ) or (
	}
	/**
	 * removes quoted square brackets from the string, keeping escaped single quotes
	 * @param str
	 * @return String without quoted square brackets
	 */
	public String removeEscapedCharacters(String str)
	{
		// Escaped single quotes are masked first so the quoted-bracket patterns below do not
		// consume them, then restored at the end. For example, "'['" is removed whole.
		str = str.replaceAll( "\\\\'", "#" ); //$NON-NLS-1$ //$NON-NLS-2$
		str = str.replaceAll( "\\'\\[\\'", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		str = str.replaceAll( "\\'\\]\\'", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		str = str.replaceAll( "\\'\\[", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		str = str.replaceAll( "\\'\\]", "" ); //$NON-NLS-1$ //$NON-NLS-2$
		str = str.replaceAll( "#", "\\\\'" ); //$NON-NLS-1$ //$NON-NLS-2$

		return str;
	}


	/**
	 * Splits an expression part at the logical operator and inserts the resulting parts into the expression vector
	 *
	 * @param expPart -Chunk of Expression
	 * @param i - position of the First Element
	 * @param splitToken -Logical Operator(and or)
	 * @return index of the next part to process
	 */
	private int updateAndOrOperatorParts( String expPart, int i, String splitToken ) {
		String[ ] sp = null;
		if ( splitToken.equalsIgnoreCase( "and" ) ) {  //$NON-NLS-1$
			// The split limit of 2 splits only at the first occurrence. The rest stays in sp[1]
			// and is split on a later pass of processAndOrOperators.
			sp = expPart.split( "and|AND|And", 2 );  //$NON-NLS-1$
		} else {
			sp = expPart.split( "or|OR|Or", 2 ); //$NON-NLS-1$
		}

		int indexToReturn = i;
		boolean eachPartOperand = true;

		//Eg: For "zxc and asd" and "(zxc and asd) and qwe or zxc"
		if ( sp != null ) {
			// The first occurrence was inside a double-quoted literal. The literal is rebuilt up
			// to its closing quote with the operator word kept, and the text after the quote
			// becomes a new part to scan.
			if ( ( sp[ 0 ].startsWith( "\"" ) && !sp[ 0 ].endsWith( "\"" ) ) || ( sp[ 0 ].equalsIgnoreCase( "\"" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				eachPartOperand = false;
				String[ ] spQuote = sp[ 1 ].split( "\"", 2 ); //$NON-NLS-1$
				// No closing quote follows, so the part is left as is and processing moves on.
				if ( spQuote.length == 1 ) {
					return i + 1;
				}
				expression_parts.remove( i );
				expression_parts.insertElementAt( sp[ 0 ] + splitToken + spQuote[ 0 ] + "\"", i ); //$NON-NLS-1$
				i++;
				expression_parts.insertElementAt( spQuote[ 1 ], i );

				return i;
			} else if ( ( sp[ 0 ].startsWith( "'" ) && !sp[ 0 ].endsWith( "'" ) ) || ( sp[ 0 ].equalsIgnoreCase( "'" ) ) ) //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
			{
				eachPartOperand = false;
				String[ ] spQuote = sp[ 1 ].split( "'", 2 ); //$NON-NLS-1$
				if ( spQuote.length == 1 ) {
					return i + 1;
				}
				expression_parts.remove( i );
				expression_parts.insertElementAt( sp[ 0 ] + splitToken + spQuote[ 0 ] + "'", i ); //$NON-NLS-1$
				i++;
				expression_parts.insertElementAt( spQuote[ 1 ], i );
				return i;
			}
			//Eg: For (row["and"] and asd) cases
			else if ( sp[ 0 ].startsWith( "[" ) && !sp[ 0 ].endsWith( "]" ) ) { //$NON-NLS-1$//$NON-NLS-2$
				eachPartOperand = false;

				String[ ] spQuote = sp[ 1 ].split( "[\\]]+", 2 ); //$NON-NLS-1$
				if ( ( spQuote.length ) > 1 ) {
					expression_parts.remove( i );
					StringBuilder valToInsert = new StringBuilder( sp[ 0 ] + splitToken + spQuote[ 0 ] + "]" ); //$NON-NLS-1$
					while ( !isValidSquareBrackets( valToInsert.toString( ) ).equalsIgnoreCase( "valid" ) ) { //$NON-NLS-1$
						valToInsert.append( "]" ); //$NON-NLS-1$
					}
					expression_parts.insertElementAt( valToInsert.toString( ), i );
					i++;
					//If need to insert rest of the string value after logical operator
					if ( !spQuote[ 1 ].equalsIgnoreCase( "" ) ) { //$NON-NLS-1$
						expression_parts.insertElementAt( spQuote[ 1 ], i );
					}

					//If valid condition is not met for above case
					if ( spQuote[ 1 ].startsWith( "]" ) ) { //$NON-NLS-1$
						expression_parts.set( i - 1, expression_parts.get( i - 1 ).toString( ) + "]" ); //$NON-NLS-1$
						expression_parts.set( i, expression_parts.get( i ).toString( ).substring( 1 ) );
					}

					return i;
				}
				return i + 1;
			}
			for ( int j = 0; j < sp.length; j++ ) {
				sp[ j ] = sp[ j ].trim( );
				//If the current index of the split string is not empty
				if ( !sp[ j ].equals( "" ) ) { //$NON-NLS-1$
					//if the expression part is not an operand or it does not contain operator at it's end
					if ( !isOperand( sp[ j ] ) && !isExpression( sp[ j ] ) ) {
						eachPartOperand = false;
						break;
					} else if ( isMathOperator( Character.valueOf( sp[ j ].charAt( sp[ j ].length( ) - 1 ) )
							.toString( ) )
							|| isComparisonOperator( Character.valueOf( sp[ j ].charAt( sp[ j ].length( ) - 1 ) )
									.toString( ) )
							|| isStringOperator( Character.valueOf( sp[ j ].charAt( sp[ j ].length( ) - 1 ) )
									.toString( ) ) ) {
						eachPartOperand = false;
						break;
					}
				}
			}
		}
		if ( eachPartOperand ) {
			expression_parts.remove( i );
			//if the split parts are operands
			//Add each part to the position of the changed fnction entry
			for ( int j = 0; j < sp.length; j++ ) {
				//if the index is zero
				if ( j == 0 ) {
					//check if the expression part is not empty
					if ( !sp[ j ].equals( "" ) ) { //$NON-NLS-1$
						//Store the expression part without changing it
						//and update the index
						if ( !isOperand( sp[ j ] ) && isExpression( sp[ j ] ) ) {
							// A piece that is a compound expression is tokenized again instead of
							// being inserted as one part.
							i = processInnerExpressionParts( sp[ j ], i );
						} else {
							expression_parts.insertElementAt( sp[ j ], i );
							i++;
						}
					}
				} else {
					//Add each expression to the expression vector
					//and update the index
					expression_parts.insertElementAt( splitToken, i );
					i++;
					if ( !isOperand( sp[ j ] ) && isExpression( sp[ j ] ) ) {
						i = processInnerExpressionParts( sp[ j ], i );
					} else {
						expression_parts.insertElementAt( sp[ j ], i );
						i++;
					}
				}
			}
			// The index returned points at the last inserted part, so the caller examines that
			// piece again for further "and"/"or" occurrences.
			indexToReturn = i - 1;
		} else {
			indexToReturn = i + 1;
		}
		// A part that is only the logical word needs no splitting, so processing moves to the next
		// part.
		if ( expPart.equalsIgnoreCase( "and" ) || expPart.equalsIgnoreCase( "or" ) ) { //$NON-NLS-1$ //$NON-NLS-2$
			return i + 1;
		}
		return indexToReturn;
	}


	/**
	 * Description : updates the expression parts and appends to the last element of the vector
	 *
	 * @param str
	 *            string to be appended
	 * @param temp_expression_parts
	 *            array of expressions
	 * @return array of expressions
	 */
	private Vector updateExpressionParts(String str, Vector temp_expression_parts) {
		// Precondition: the vector is not empty. formExpressionVector always adds the first
		// character as a part before calling this.
		String lastVecElem = temp_expression_parts.lastElement().toString();
		temp_expression_parts.remove(temp_expression_parts.size() - 1);
		temp_expression_parts.add(lastVecElem + str);
		return temp_expression_parts;
	}

}
