package com.obvivio.common.breparser.impl;

import com.obvivio.common.breparser.api.IAggregationMethodNode;

/**
 * Represents a aggregation method Node in the Expression Tree.
 *
 */
public class AggregationMethodNode extends ExpressionTreeNode implements
        IAggregationMethodNode {

    /**
     * Stays 0 until setGroupNumber is called; the value is stored and returned as given, with no
     * range check.
     */
    private int groupNumber = 0;

    AggregationMethodNode() {
    }

    /**
     * Sets the group number.
     * 
     * @param groupNumber
     *            The group number
     * 
     */
    public void setGroupNumber(int groupNumber) {
        this.groupNumber = groupNumber;
    }

    /**
     * @return the group number.
     * 
     */
    public int getGroupNumber() {
        return this.groupNumber;
    };

}
