/*
 * Describes how one expression function converts: its name, the allowed argument count range,
 * whether it is an aggregate, and its JavaScript name. The fields are set once in the constructor
 * and only read afterwards.
 */
package com.obvivio.common.breparser.engine.expr.tojs;

public class FunctionMapping {

	private String breFuncName;
	private int paramMinCount;
	private int paramMaxCount;
	private boolean isAggr;
	private String jsFuncName;
	
	public FunctionMapping(String breFuncName, int paramMinCount, int paramMaxCount,
			boolean isAggr, String jsFuncName) {
		this.breFuncName = breFuncName;
		this.paramMinCount = paramMinCount;
		this.paramMaxCount = paramMaxCount;
		this.isAggr = isAggr;
		this.jsFuncName = jsFuncName;
	}
	public String getBreFuncName() {
		return breFuncName;
	}
	public int getParamMinCount() {
		return paramMinCount;
	}
	public int getParamMaxCount() {
		return paramMaxCount;
	}
	public boolean isAggr() {
		return isAggr;
	}
	public String getJsFuncName() {
		return jsFuncName;
	}
	
}
