package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IAggregationMethodNode;
import com.obvivio.common.breparser.api.IExpressionTreeNode;
import com.obvivio.common.breparser.engine.expr.IBreExpression;
import com.obvivio.common.breparser.engine.expr.RegularBindingExpr;
import com.obvivio.common.breparser.engine.expr.tojs.FunctionMapping;
import com.obvivio.common.breparser.engine.expr.tojs.FunctionMappingLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * A tree node of a parsed expression.
 * It is a tree node that knows,
 * 1. Its children
 * 2. Its value
 */

public class ExpressionTreeNode implements IExpressionTreeNode{
		
	private String value;
	private int idNumber;
	private String type;
	
	/**
	 * Starts empty; setChildren replaces this list with the caller's list, so both then share one
	 * list.
	 */
	private List<IExpressionTreeNode> children = new ArrayList<IExpressionTreeNode>();
	private IBreExpression expr;
	private static Logger logger = Logger.getLogger( ExpressionTreeNode.class.getName( ) );

	//Default constructor
	public ExpressionTreeNode()
	{
		this.value="";
		children.clear( );
	}
	
	
	/**
	 * Node types compared elsewhere are "Leaf" and "function" (case-insensitive) and four operator
	 * names (case-sensitive); any other type is skipped by every traversal.
	 */
	public void setNode(String value,int idNumber, String type)
	{
		this.value = value;
		this.idNumber=idNumber;
		this.type=type;
	}
	
	public void setChild(IExpressionTreeNode child)
	{
		children.add(child);
	}
	
	public void setChildren(List children)
	{
		this.children = children;
	}
	
	public void setNodeValue(String value)
	{
		this.value=value;
	}
	
	public String getNodeValue()
	{
		return this.value;
	}

	public String getNodeType()
	{
		return this.type;
	}
	
	public int getNodeID()
	{
		return this.idNumber;
	}
	
	public List getChildren()
	{
		return this.children;
	}
	
	/**
	 * A parse failure while loading a function mapping is logged and yields the nodes collected so
	 * far rather than an exception.
	 */
	public List<IAggregationMethodNode> getAggregationMethodsList( Locale locale )
	{
		List<IAggregationMethodNode> list = new ArrayList<IAggregationMethodNode>();
		try
		{
			list = generateAggregationMethodsList(this,list,locale);
		}
		catch ( BirtExpressionParseException e )
		{
			logger.log( Level.WARNING, e.getLocalizedMessage( ), e );
		}
		return list;
	}
	
	/**
	 * Depth-first walk; the same list is filled in place and returned, so the recursive results
	 * need not be merged.
	 */
	private List<IAggregationMethodNode> generateAggregationMethodsList(IExpressionTreeNode node,List<IAggregationMethodNode> list, Locale locale) throws BirtExpressionParseException
	{
		//If it is an operator type
		if(isOperatorNodeType(node.getNodeType()))
		{
			//Loop through its children and call the same function
			for(int i=0;i<node.getChildren().size();i++)
			{
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateAggregationMethodsList(childNode,list, locale);
			}
		}
		//If it is a function type
		else if(node.getNodeType().equalsIgnoreCase("function"))
		{
			// Each function name is looked up here, so a name without a mapping throws before its
			// children are visited.
			FunctionMapping fm = FunctionMappingLoader.load( node.getNodeValue( ) );
			//Add the function node to the list if its a aggregation function
			if (fm.isAggr( ))
			{
				AggregationMethodNode aggrNode = new AggregationMethodNode();
				aggrNode.setChildren(node.getChildren());
				aggrNode.setNode(node.getNodeValue(),node.getNodeID(),node.getNodeType());
				
				//find group number for this fucntion node
				int arguCount = fm.getParamMaxCount( );
				// When fewer arguments than the maximum are given, no trailing group argument
				// exists and group 0 is used.
				if (arguCount > node.getChildren().size())
				{
					aggrNode.setGroupNumber(0);//default is 0
				}
				else
				{
					//Find out group number.
					try
					{
						// The last argument holds the group number, e.g. children "x", "2" with
						// max count 2 gives group 2; a non-numeric last argument leaves the group
						// unset.
						int groupNumber= Integer.parseInt(node.getChildren().get(node.getChildren().size()-1).getNodeValue());
						aggrNode.setGroupNumber(groupNumber);
					}
					catch(NumberFormatException ex)
					{}
				}
				
				list.add(aggrNode);
				
			}
			
			//If there is also children, then they should be added to list.
			for(int i=0;i<node.getChildren().size();i++)
			{
				// Children of an aggregation are still searched, so nested functions are listed
				// after their parent.
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateAggregationMethodsList(childNode,list, locale);
			}
		}
		return list;
	}
	
	public List<IExpressionTreeNode> getAllFunctionsList(Locale locale)
	{
		
		List<IExpressionTreeNode> list = new ArrayList<IExpressionTreeNode>();
		list = generateAllFunctionsList(this,list, locale);
		return list;
	}
	
	private List<IExpressionTreeNode> generateAllFunctionsList(IExpressionTreeNode node,List<IExpressionTreeNode> list,Locale locale)
	{
		//If it is an operator type
		if(isOperatorNodeType(node.getNodeType()))
		{
			//Loop through its children and call the same function
			for(int i=0;i<node.getChildren().size();i++)
			{
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateAllFunctionsList(childNode,list, locale);
			}
		}
		//If it is a function type
		else if(node.getNodeType().equalsIgnoreCase("function"))
		{
			// The copy shares the original's child list, not a copy of it.
			ExpressionTreeNode funcNode = new ExpressionTreeNode();
			funcNode.setChildren(node.getChildren());
			funcNode.setNode(node.getNodeValue(),node.getNodeID(),node.getNodeType());
			list.add(funcNode);
			
			//Loop through its children and call the same function
			for(int i=0;i<node.getChildren().size();i++)
			{
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateAllFunctionsList(childNode,list, locale);
			}
			
			
		}
		return list;
	}
	
	public List<String> getAllColumnNames()
	{
		List<String> list = new ArrayList<String>();
		list = generateListOfColumns(this,list);
		return list;
	}
	
	private List<String> generateListOfColumns(IExpressionTreeNode node,List<String> list)
	{
		//If it is an operator type
		if(isOperatorNodeType(node.getNodeType()))
		{
			//Loop through its children and call the same function
			for(int i=0;i<node.getChildren().size();i++)
			{
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateListOfColumns(childNode,list);
			}
		}
		//If it is a function type
		else if(node.getNodeType().equalsIgnoreCase("function"))
		{
			//Loop through its children and call the same function
			for(int i=0;i<node.getChildren().size();i++)
			{
				IExpressionTreeNode childNode= node.getChildren().get(i);
				generateListOfColumns(childNode,list);
			}
		}
		//if it is a leaf node
		else if(node.getNodeType().equalsIgnoreCase("leaf"))
		{
			// Only leaves bound to a RegularBindingExpr contribute a name; duplicates are kept in
			// order of appearance.
			IBreExpression be = node.getBreExpression( );
			
			if (be instanceof RegularBindingExpr)
			{
				RegularBindingExpr expr = (RegularBindingExpr)be;
				list.add( expr.getBindingName( ) );
			}
		}
		return list;
	}
	
	//Node Modified at a particular index
	
	public ExpressionTreeNode nodeModifiedAtIndex(String value,int nodeIndex)
	{
		//Create a new modifiedNode
		ExpressionTreeNode modifiedNode = new ExpressionTreeNode();
		
		//If the current node type is leaf node
		if(this.getNodeType().equalsIgnoreCase("Leaf"))
		{
			//If it is the intended node, set the new value 
			if(this.getNodeID()==nodeIndex)
			{
				// Matching is by node ID, so every leaf carrying that ID gets the new value; the
				// original tree is left unchanged.
				modifiedNode.setNode(value,this.getNodeID(),this.getNodeType());
			}
			else
			{
				//Otherwise just add the nodeValue of this node
				modifiedNode.setNode(this.getNodeValue(),this.getNodeID(),this.getNodeType());
			}
		}
		//Else if it is an operator type node
		else if(isOperatorNodeType(this.getNodeType()))
		{
			modifiedNode.setNode(this.getNodeValue(),this.getNodeID(),this.getNodeType());
			for(int i=0;i<this.getChildren().size();i++)
			{
				// Assumes every child is an ExpressionTreeNode; another IExpressionTreeNode
				// implementation throws ClassCastException.
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				modifiedNode.setChild(childNode.nodeModifiedAtIndex(value,nodeIndex));
			}		
		}
		//else it is a function node
		else if(this.getNodeType().equalsIgnoreCase("function"))
		{
			modifiedNode.setNode(this.getNodeValue(),this.getNodeID(),this.getNodeType());
			for(int i=0;i<this.getChildren().size();i++)
			{
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				modifiedNode.setChild(childNode.nodeModifiedAtIndex(value,nodeIndex));
			}		
		}
		return modifiedNode;
	}
	
	/**
	 * To generate expression string by In-order traversal of Tree
	 */
	public String inOrderTraversal()
	{
		StringBuilder inOrderExp = new StringBuilder();
		//If it is a leaf node
		if(this.getNodeType().equalsIgnoreCase("Leaf"))
		{
			inOrderExp.append(this.getNodeValue());
		}
		//If it is an operator type node
		else if(isOperatorNodeType(this.getNodeType()))
		{
			// The operator is written only after the first child, so binary nodes print as "(a +
			// b)" while a third child would be appended with no separator.
			inOrderExp.append("(");
			for(int i=0;i<this.getChildren().size();i++)
			{
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				inOrderExp.append(childNode.inOrderTraversal());
				if(i==0)
				{
					inOrderExp.append(" ").append(this.getNodeValue()).append(" ");
				}
			}
			inOrderExp.append(")");
		}
		//else it is function node type
		else if(this.getNodeType().equalsIgnoreCase("function"))
		{
			inOrderExp.append(this.getNodeValue()).append("(");
			
			for(int i=0;i<this.getChildren().size();i++)
			{
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				// Commas go between arguments only, e.g. three children give "F(a,b,c)".
				if(i<children.size()-1)
					inOrderExp.append(childNode.inOrderTraversal()).append(",");
				else
					inOrderExp.append(childNode.inOrderTraversal());
			}
			inOrderExp.append(")");
		}
		return inOrderExp.toString();
	}
	
	public String preOrderTraversal()
	{
		StringBuilder preOrderExp = new StringBuilder();
		//If it is an operator type node
		if(isOperatorNodeType(this.getNodeType()))
		{
			// Operator and operands are concatenated with no separators or parentheses, e.g.
			// "+ab".
			preOrderExp.append(this.getNodeValue());
			for(int i=0;i<children.size();i++)
			{
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				preOrderExp.append(childNode.preOrderTraversal());
			}
		}
		//else it is function node type
		else if(this.getNodeType().equalsIgnoreCase("function"))
		{
			preOrderExp.append(this.getNodeValue()).append("(");
			
			for(int i=0;i<children.size();i++)
			{
				ExpressionTreeNode childNode=(ExpressionTreeNode)this.getChildren().get(i);
				if(i<children.size()-1)
					preOrderExp.append(childNode.preOrderTraversal()).append(",");
				else
					preOrderExp.append(childNode.preOrderTraversal());
			}
			preOrderExp.append(")");
		}
		//if it is a leaf node type
		else if(this.getNodeType().equalsIgnoreCase("Leaf"))
		{
			preOrderExp.append(this.getNodeValue());
		}
		return preOrderExp.toString();
	}
	
	 	
	private boolean isOperatorNodeType(String type)
	{
		// Matching is case-sensitive, unlike the "Leaf" and "function" checks.
		if(type.equals("MathOperator")||type.equals("ComparisonOperator")||type.equals("LogicalOperator") ||type.equals("StringOperator") )
			return true;
		return false;
	}


	public IBreExpression getBreExpression( )
	{
		return expr;
	}

	public void setBreExpression( IBreExpression expr )
	{
		this.expr = expr;
	}

}
