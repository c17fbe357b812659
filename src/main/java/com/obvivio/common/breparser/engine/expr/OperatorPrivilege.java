/*
 * Holds a fixed rank for each operator symbol or word and compares two operators by rank. AND and
 * OR rank lowest (0) and '%' ranks highest (6).
 */
package com.obvivio.common.breparser.engine.expr;

import java.util.HashMap;

public class OperatorPrivilege
{

	private static HashMap<String, Integer> privileges;
	static
	{
		privileges = new HashMap<String, Integer>( );
		privileges.put( "AND", 0 );
		privileges.put( "OR", 0 );
		privileges.put( String.valueOf( '=' ), 1 );
		privileges.put( String.valueOf( '>' ), 1 );
		privileges.put( String.valueOf( '<' ), 1 );
		privileges.put( ">=", 1 );
		privileges.put( "<=", 1 );
		privileges.put( "<>", 1 );
		privileges.put( String.valueOf( '&' ), 2 );
		privileges.put( String.valueOf( '+' ), 3 );
		privileges.put( String.valueOf( '-' ), 3 );
		privileges.put( String.valueOf( '*' ), 4 );
		privileges.put( String.valueOf( '/' ), 4 );
		privileges.put( String.valueOf( '^' ), 5 );
		privileges.put( String.valueOf( '%' ), 6 );
	}

	public static int compare( String op1, String op2 )
	{
		// Returns the rank difference, so a positive result means op1 ranks higher; e.g.
		// compare("*", "+") gives 4 - 3 = 1, and operators of equal rank give 0.
		return privileges.get( op1 ) - privileges.get( op2 );
	}
}
