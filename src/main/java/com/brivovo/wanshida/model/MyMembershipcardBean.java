package com.brivovo.wanshida.model;

/**
 *我的会员卡对象
 */
public class MyMembershipcardBean {

	private String cardNumber; // 会员卡号
	private String oldcardNumber; // 原会员卡号
	private String cardPic; // 会员卡图片
	private String pic_sdcard_path;
	private long imgDate;//修改时间
	private String cardName; // 卡名称 （最高等级返回给前端）
	private String cardInfo; // 会员卡说明 （最高等级返回给前端）
	private int cardLevel; // 当前级别 (系统读出来的级别)
	/**
	 * For offline systems this holds the points needed to upgrade, not the total required, so it
	 * is not comparable to accumulatedIntegral without knowing the system type.
	 */
	private int cardIntegral; // 所需积分(如果是线下系统 这里会显示升级所需积分)
	private int accumulatedIntegral; // 累积积分
	/**
	 * Defaults to 0, meaning the card can still be upgraded; 1 marks the top level. Any other
	 * value is stored unchanged.
	 */
	private int topLevel = 0; // 会员卡会有最高级别 线下系统大于等于这个，线上 就不提供卡无等级
								// 线下，的可以查看积分了，线下可以有是否最高为国，或者无等级
								// 1:表示最高 0: 表示可以升级
	public int getCardLevel() {
		return cardLevel;
	}

	public void setCardLevel(int cardLevel) {
		this.cardLevel = cardLevel;
	}

	public int getCardIntegral() {
		return cardIntegral;
	}

	public void setCardIntegral(int cardIntegral) {
		this.cardIntegral = cardIntegral;
	}

	public int getAccumulatedIntegral() {
		return accumulatedIntegral;
	}

	public void setAccumulatedIntegral(int accumulatedIntegral) {
		this.accumulatedIntegral = accumulatedIntegral;
	}

	/**
	 * @return the cardNumber
	 */
	public String getCardNumber() {
		return cardNumber;
	}

	/**
	 * @param cardNumber
	 *            the cardNumber to set
	 */
	public void setCardNumber(String cardNumber) {
		this.cardNumber = cardNumber;
	}

	/**
	 * @return the oldcardNumber
	 */
	public String getOldcardNumber() {
		return oldcardNumber;
	}

	/**
	 * @param oldcardNumber
	 *            the oldcardNumber to set
	 */
	public void setOldcardNumber(String oldcardNumber) {
		this.oldcardNumber = oldcardNumber;
	}

	/**
	 * @return the cardPic
	 */
	public String getCardPic() {
		return cardPic;
	}

	/**
	 * @param cardPic
	 *            the cardPic to set
	 */
	public void setCardPic(String cardPic) {
		this.cardPic = cardPic;
	}

	/**
	 * @return the imgDate
	 */
	public long getImgDate() {
		return imgDate;
	}

	/**
	 * @param imgDate
	 *            the imgDate to set
	 */
	public void setImgDate(long imgDate) {
		this.imgDate = imgDate;
	}

	/**
	 * @return the cardName
	 */
	public String getCardName() {
		return cardName;
	}

	/**
	 * @param cardName
	 *            the cardName to set
	 */
	public void setCardName(String cardName) {
		this.cardName = cardName;
	}

	/**
	 * @return the cardInfo
	 */
	public String getCardInfo() {
		return cardInfo;
	}

	/**
	 * @param cardInfo
	 *            the cardInfo to set
	 */
	public void setCardInfo(String cardInfo) {
		this.cardInfo = cardInfo;
	}

	public String getPic_sdcard_path() {
		return pic_sdcard_path;
	}

	public void setPic_sdcard_path(String pic_sdcard_path) {
		this.pic_sdcard_path = pic_sdcard_path;
	}

	public int getTopLevel() {
		return topLevel;
	}

	public void setTopLevel(int topLevel) {
		this.topLevel = topLevel;
	}

}
