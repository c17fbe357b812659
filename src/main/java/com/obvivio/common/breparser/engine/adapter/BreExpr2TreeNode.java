/*
 * Turns a parsed expression into a tree of display nodes, each with a label, a numeric id and a
 * category string such as "leaf", "function" or an operator kind. convert recurses over the
 * expression. Single values become childless leaves, and parentheses are folded into their inner
 * expression. Operators and function calls get one child per operand or argument. Ids are handed
 * out in pre-order, and lastId finds the highest id in a finished subtree so that the next sibling
 * can start one past it.
 */
package com.obvivio.common.breparser.engine.adapter;

import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.engine.expr.BindingExpr;
import com.obvivio.common.breparser.engine.expr.ConstantBooleanExpr;
import com.obvivio.common.breparser.engine.expr.ConstantNumberExpr;
import com.obvivio.common.breparser.engine.expr.ConstantStringExpr;
import com.obvivio.common.breparser.engine.expr.EmbeddedJavaScriptExpr;
import com.obvivio.common.breparser.engine.expr.FunctionExpr;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.engine.expr.OperatorExpr;
import com.obvivio.common.breparser.engine.expr.ParamExpr;
import com.obvivio.common.breparser.engine.expr.ParenthesisExpr;
import com.obvivio.common.breparser.engine.expr.VariableExpr;
import com.obvivio.common.breparser.impl.BirtExpressionParseException;
import com.obvivio.common.breparser.impl.ExpressionTreeNode;
import com.obvivio.common.breparser.resource.CommonResources;

import java.util.ArrayList;
import java.util.List;

/**
 * convert IBreExpression to ParseTree IExpressionTreeNode
 *
 */
public class BreExpr2TreeNode
{
	/**
	 * Builds a display tree from a parsed expression. The nodes are numbered in pre-order from
	 * startId, so every node of the tree has its own id. For example, with startId 10 the tree of
	 * (a*2)+b numbers + as 10, * as 11, a as 12, 2 as 13 and b as 14.
	 */
	public static IExpressionTreeNode convert( IBreExpression expr, int startId )
			throws BirtExpressionParseException
	{
		// The node is created before the type test; on the parenthesis branch it is dropped and
		// the inner expression's node is returned instead.
		IExpressionTreeNode node = new ExpressionTreeNode( );
		node.setBreExpression( expr );
		if ( expr instanceof BindingExpr )
		{
			// Leaves are labelled with the expression's own toString text and get no children, so
			// lastId returns their own id.
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof ConstantBooleanExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof ConstantNumberExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof ConstantStringExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof EmbeddedJavaScriptExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof ParamExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof VariableExpr )
		{
			node.setNode( expr.toString( ), startId, "leaf" );
			return node;
		}
		else if ( expr instanceof ParenthesisExpr )
		{
			// Parentheses add no node of their own: the quoted expression takes the same startId,
			// so (a) is numbered exactly like a.
			return convert( ( ( ParenthesisExpr ) expr ).getQuoted( ),startId );
		}
		else if ( expr instanceof OperatorExpr )
		{
			OperatorExpr oe = (OperatorExpr)expr;
			String operator = oe.getOperator( );
			// OR and AND match in any letter case, the symbols only exactly. Anything else,
			// including a null operator, raises UnknownIdentifier before any child is built.
			String type = null;
			if ( String.valueOf( '+' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '-' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '*' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '/' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '%' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '^' ).equals( operator ) )
				type = "MathOperator";
			else if ( String.valueOf( '&' ).equals( operator ) )
				type = "StringOperator";
			else if ( String.valueOf( '=' ).equals( operator ) )
				type = "ComparisonOperator";
			else if ( String.valueOf( '>' ).equals( operator ) )
				type = "ComparisonOperator";
			else if ( String.valueOf( '<' ).equals( operator ) )
				type = "ComparisonOperator";
			else if ( ">=".equals( operator ) )
				type = "ComparisonOperator";
			else if ( "<=".equals( operator ) )
				type = "ComparisonOperator";
			else if ( "<>".equals( operator ) )
				type = "ComparisonOperator";
			else if ( "OR".equalsIgnoreCase( operator ) )
				type = "LogicalOperator";
			else if ( "AND".equalsIgnoreCase( operator ) )
				type = "LogicalOperator";
			else
				throw new BirtExpressionParseException( CommonResources.getFormattedString( "UnknownIdentifier",
						operator ) );
			node.setNode( operator, startId, type );
			
			List<IExpressionTreeNode> children = new ArrayList<IExpressionTreeNode>();
			// Operands follow their operator in pre-order, each one starting one past the previous
			// operand's last id. For a*(b+c), * gets startId, a +1, + +2, b +3 and c +4.
			int id = startId + 1;
			for ( IBreExpression be : oe.getOperands( ) )
			{
				IExpressionTreeNode child = convert( be, id );
				children.add( child );
				id = lastId( child ) + 1;
			}
			node.setChildren( children );
			
			return node;
		}
		else if ( expr instanceof FunctionExpr )
		{
			FunctionExpr fe = ( FunctionExpr ) expr;
			String funcName = fe.getFuncName();
			IBreExpression[] params = fe.getParams( );

			// A call is built like an operator, labelled with the function name, with one child
			// per argument in order; a call without arguments gets an empty child list.
			node.setNode( funcName, startId, "function" );
			
			List<IExpressionTreeNode> children = new ArrayList<IExpressionTreeNode>();
			int id = startId + 1;
			for ( IBreExpression be : params )
			{
				IExpressionTreeNode child = convert( be, id );
				children.add( child );
				id = lastId( child ) + 1;
			}
			node.setChildren( children );
			
			return node;
		}
		else
		{
			assert false;
			throw new BirtExpressionParseException( CommonResources.getFormattedString( "WrongFormatExpr",
					expr ) );
		}
	}

	/**
	 * The highest id in a subtree numbered in pre-order: the id of its last node.
	 */
	private static int lastId( IExpressionTreeNode node )
	{
		// Follows the last child down to a childless node; in pre-order that node comes last, so
		// its id is the largest in the subtree. A null or empty list means the node itself is
		// last.
		List<IExpressionTreeNode> children = node.getChildren( );
		if ( children == null || children.isEmpty( ) )
			return node.getNodeID( );
		return lastId( children.get( children.size( ) - 1 ) );
	}
}
