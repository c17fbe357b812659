package com.obvivio.common.breparser.api;

/**
 * Interface for a type of node which is an aggregation expression in an
 * expression.
 * 
 * <p>
 * An example for AggregationMethodNode is:
 * 
 * <pre>
 * INSTRING( AVG( dataset1.columnName1 ), "^H" ) > TOTAL( dataset1.columnName2 )
 * </pre>
 * 
 * the nodes AVG(dataset1.columnName) and TOTAL(dataset1.columnName2) are two
 * AggregationMethodNodes.
 * </p>
 */
public interface IAggregationMethodNode extends IExpressionTreeNode {
	/**
	 * Sets the grouping level.
	 * 
	 * @param groupNumber
	 *            The groupNumber to set. 0 means the overall level.
	 */
	void setGroupNumber(int groupNumber);

	/**
	 * get the grouping level.
	 * 
	 * @return The group number value of the aggregation node. 0 means the
	 *         overall level.
	 */
	int getGroupNumber();
}
