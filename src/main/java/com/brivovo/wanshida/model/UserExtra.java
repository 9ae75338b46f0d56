/*
 * Holds extra figures for a user: counts of incomplete orders, gift exchanges and reservations,
 * current points, the current and old card numbers, and card level. Every value is only stored and
 * returned, with no checks.
 */
package com.brivovo.wanshida.model;

public class UserExtra {
	/**
	 * Counts start at 0 when unset, so a 0 cannot be told apart from a value that was never
	 * filled.
	 */
	private int notCompleteOrder;
	private int exchangeGift;
	private int currentIntegral;
	private int reserveCount;
	//会员卡卡号
	private String cardNumber;
	//老卡卡号
	private String oldcardNumber;
	//会员等级
	private int cardLevel;
	public int getNotCompleteOrder() {
		return notCompleteOrder;
	}
	public void setNotCompleteOrder(int notCompleteOrder) {
		this.notCompleteOrder = notCompleteOrder;
	}
	public int getExchangeGift() {
		return exchangeGift;
	}
	public void setExchangeGift(int exchangeGift) {
		this.exchangeGift = exchangeGift;
	}
	public int getCurrentIntegral() {
		return currentIntegral;
	}
	public void setCurrentIntegral(int currentIntegral) {
		this.currentIntegral = currentIntegral;
	}
	public int getReserveCount() {
		return reserveCount;
	}
	public void setReserveCount(int reserveCount) {
		this.reserveCount = reserveCount;
	}
	public int getCardLevel() {
		return cardLevel;
	}
	public void setCardLevel(int cardLevel) {
		this.cardLevel = cardLevel;
	}
	public String getCardNumber() {
		return cardNumber;
	}
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}
	public String getOldcardNumber() {
		return oldcardNumber;
	}
	public void setOldcardNumber(String oldcardNumber) {
		this.oldcardNumber = oldcardNumber;
	}
	/**
	 * Prints all seven fields; an unset card number prints as "null" because string concatenation
	 * turns a null reference into that text.
	 */
	@Override
	public String toString() {
		return "UserExtra [notCompleteOrder=" + notCompleteOrder
				+ ", exchangeGift=" + exchangeGift + ", currentIntegral="
				+ currentIntegral + ", reserveCount=" + reserveCount
				+",cardNumber=" +cardNumber
				+",oldcardNumber=" + oldcardNumber
				+",cardLevel=" + cardLevel
				+ "]";
	}

}
