/*
 * One line of a points history: when, what for, the change in points and the balance afterward.
 */
package com.brivovo.wanshida.model;

public class IntegralDatailItemBean {
	private String time;
	private String use;
	//积分
	private int amount;
	//剩余积分
	private int allScore;
	/**
	 * Leaves both int fields 0 and both strings null.
	 */
	public IntegralDatailItemBean(){
		
	}
	
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getUse() {
		return use;
	}
	public void setUse(String use) {
		this.use = use;
	}
	public int getAmount() {
		return amount;
	}
	public void setAmount(int amount) {
		this.amount = amount;
	}
	
	
	public int getAllScore() {
		return allScore;
	}

	public void setAllScore(int allScore) {
		this.allScore = allScore;
	}

	/**
	 * @param time
	 * @param use
	 * @param amount
	 */
	public IntegralDatailItemBean(String time, String use, int amount) {
		// Does not set allScore, so an item built here reports a balance of 0 until setAllScore is
		// called.
		super();
		this.time = time;
		this.use = use;
		this.amount = amount;
	}
	
	
}
