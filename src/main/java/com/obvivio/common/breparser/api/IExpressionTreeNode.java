package com.obvivio.common.breparser.api;

import com.obvivio.common.breparser.engine.expr.IBreExpression;

import java.util.List;
import java.util.Locale;

/**
 * interface for a node which is in a BRT expression.
 * 
 * <p>
 * An example for Node is:
 * 
 * <pre>
 * INSTRING( AVG( dataset1.columnName1 ), "^H" ) &gt; TOTAL(
 * dataset1.columnName2 )
 * </pre>
 * 
 * the nodes in this expression are INSTRING( AVG( dataset1.columnName1 ), "^H"
 * ) , &gt; , AVG(dataset1.columnName) , "^H", TOTAL(dataset1.columnNmae2) ,
 * dataset1.columnName1, dataset1.columnName2.
 * </p>
 */
public interface IExpressionTreeNode {
	/**
	 * Constant for node type "ComparisonOperator".
	 */
	final String COMPARISON_OPERATOR_NODE_TYPE = "ComparisonOperator"; //$NON-NLS-1$
	/**
	 * Constant for node type "StringOperator". String operator "&"
	 */
	final String STRING_OPERATOR_NODE_TYPE = "StringOperator"; //$NON-NLS-1$

	/**
	 * Constant for node type "LogicalOperator". Logical operators "And", "Or",
	 * "Not". The same applies to the following example expressions in BRD: "AND
	 * ( 10 </ 3, TRUE)" "OR ( 10 </ 3, FALSE)" "NOT( 10 </ 3)"
	 * 
	 */
	final String LOGICAL_OPERATOR_NODE_TYPE = "LogicalOperator"; //$NON-NLS-1$

	/**
	 * Constant for node type "MathOperator". Math operators "+", "-", "*", "/",
	 * "%"
	 */
	String MATH_OPERATOR_NODE_TYPE = "MathOperator"; //$NON-NLS-1$

	/**
	 * Constant for node type "function". full name of a function . For example,
	 * "AVG", "COUNT", "INSTRING"
	 */
	String FUNCTION_NODE_TYPE = "function"; //$NON-NLS-1$

	/**
	 * Constant for node type "leaf". Data set name, variable name, binding name
	 * or number constant( "10" , "10.1" ), quoted string constant ("str")
	 */
	String LEAF_NODE_TYPE = "leaf"; //$NON-NLS-1$

	/**
	 * Get the base value of the node. For example, "Contries", "[Sales.Region]",
	 * "1001"
	 * 
	 * @return value
	 */
	public String getNodeValue();
	
	/**
	 * The parsed expression this tree node was built from or bound to.
	 */
	public IBreExpression getBreExpression();

	public void setBreExpression(IBreExpression e);
	
	/**
	 * Get the node type.
	 * 
	 * @return The node type. Should be one of the following values:
	 *         <ul>
	 *         <li> IExpressionTreeNode.COMPARISON_OPERATOR_NODE_TYPE
	 *         </li>
	 *         <li> IExpressionTreeNode.STRING_OPERATOR_NODE_TYPE </li>
	 *         <li> IExpressionTreeNode.LOGICAL_OPERATOR_NODE_TYPE </li>
	 *         <li> IExpressionTreeNode.MATH_OPERATOR_NODE_TYPE </li>
	 *         <li> IExpressionTreeNode.FUNCTION_NODE_TYPE </li>
	 *         <li> IExpressionTreeNode.LEAF_NODE_TYPE </li>
	 *         </ul>
	 */
	public String getNodeType();
	
	/**
	 * @return the current node id.
	 */
	public int getNodeID();

	/**
	 * Gets the children of the node. If there are no children to the node, an
	 * empty List will be returned.
	 * 
	 * @return the a list of children of the node.The element of it is
	 *         IExpressionTreeNode.
	 */
	public List<IExpressionTreeNode> getChildren();

	/**
	 * Gets the list of AggregationMethod nodes which a descendant of the node.
	 * 
	 * @param locale
	 *            for performing case insensitive string compare.
	 * @return the list of AggregationMethodNode nodes. The element of it is
	 *         IAggregationMethodNode.
	 */
	public List<IAggregationMethodNode> getAggregationMethodsList(Locale locale);

	/**
	 * get a list of all functions and descendant functions in tree. Ancestor
	 * function will be the first in list.
	 * 
	 * @param locale
	 *            for performing case insensitive string compare.
	 * @return a list of all functions and descendant functions in tree.The
	 *         element of it is an IExpressionTreeNode
	 */
	public List<IExpressionTreeNode> getAllFunctionsList(Locale locale);

	/**
	 * get a list of all column names in the tree.
	 * 
	 * @return A list of all column names in the tree.The element of it is a
	 *         String
	 */
	public List<String> getAllColumnNames();

	/**
	 * sets the value of nodeValue, nodeType
	 * 
	 * @param nodeValue
	 *            value of the node.
	 * @param nodeID
	 *            ID of the node
	 * @param nodeType
	 *            Type of the node
	 */
	public void setNode(String nodeValue, int nodeID, String nodeType);
	
	/**
	 * set a node as a child.
	 * 
	 * @param childNode
	 *            the node to be set as a child.
	 */
	void setChild(IExpressionTreeNode childNode);

	/**
	 * set a list of nodes as children.
	 * 
	 * @param childrenList
	 *            the list of nodes to be set as children.Must be a list of
	 *            IExpressionTreeNode
	 */
	public void setChildren(List<IExpressionTreeNode> childrenList);

	/**
	 * set value of the node.
	 * 
	 * @param nodeValue
	 *            value of the node.
	 */
	public void setNodeValue(String nodeValue);
}
