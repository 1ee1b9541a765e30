/*
 * Holds a total count and a total rate as strings exactly as set, so any numeric parsing or
 * formatting is left to the caller.
 */
package com.x.common;

public class ChRecord {

	private String totalCount;

	private String totalRate;

	public String getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(String totalCount) {
		this.totalCount = totalCount;
	}

	public String getTotalRate() {
		return totalRate;
	}

	public void setTotalRate(String totalRate) {
		this.totalRate = totalRate;
	}

}
