/*
 * Groups a points total with the list of IntegralDatailItemBean lines behind it, plus a second
 * total held apart.
 */
package com.brivovo.wanshida.model;

import java.util.ArrayList;

public class IntegralDetailBean {
	/**
	 * Held as long while totScoreHistory is int, so the two totals can differ in range.
	 */
	private long totalIntegral;
	// 总积分历史 额外增加的以site_scord表为准的总积分
	private int totScoreHistory;
	

	private ArrayList<IntegralDatailItemBean> integralList;

	public long getTotalIntegral() {
		return totalIntegral;
	}

	public void setTotalIntegral(long totalIntegral) {
		this.totalIntegral = totalIntegral;
	}

	public ArrayList<IntegralDatailItemBean> getIntegralList() {
		return integralList;
	}

	public void setIntegralList(ArrayList<IntegralDatailItemBean> integralList) {
		this.integralList = integralList;
	}

	/**
	 * Leaves the total 0, the history total 0 and the list null.
	 */
	public IntegralDetailBean() {
		super();
	}

	/**
	 * @param totalIntegral
	 * @param integralList
	 */
	public IntegralDetailBean(long totalIntegral,
			ArrayList<IntegralDatailItemBean> integralList) {
		// Does not set totScoreHistory; it stays 0 unless setTotScoreHistory is called.
		super();
		this.totalIntegral = totalIntegral;
		this.integralList = integralList;
	}

	public int getTotScoreHistory() {
		return totScoreHistory;
	}

	public void setTotScoreHistory(int totScoreHistory) {
		this.totScoreHistory = totScoreHistory;
	}
}
