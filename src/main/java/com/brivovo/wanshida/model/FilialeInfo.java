/*
 * Holds one branch shop's data in public string fields and derives display values from them. The
 * m-prefixed fields are overwritten by their getters from the public fields, so values given to
 * the four-argument constructor or the setters are replaced on the next get. getDistanceFormat
 * turns the distance in meters into a rounded label.
 */
package com.brivovo.wanshida.model;

import java.math.BigDecimal;

/**
 *
 * 说明：分公司信息类
 * 
 */
@SuppressWarnings("serial")
public class FilialeInfo {

	public String branchID;// 分公司ID
	public String cityID;// 城市ID
	public String cityName;
	public String shopName;// 门店名称
	public String shopAddress;// 门店地址
	public String phoneNumber;// 电话号码
	public String shopLat;
	public String shopIng;
	public String startTime;// 开始时间
	public String endTime;// 结束时间
	public String businessHours;// 所谓的营业时间
	public String areaName;
	
	/**
	 * -1 means no distance is known and formats as an empty string.
	 */
	public double distance = -1;

	private String mName = null;// 门店名称
	private String mAdderss = null;// 门店地址
	private String mPhone = null;// 电话号码
	private String mTime = null;// 开始结束时间

	public FilialeInfo() {
	}

	public FilialeInfo(String mName, String mAdderss, String mPhone,
			String mTime) {

		this.mName = mName;
		this.mAdderss = mAdderss;
		this.mPhone = mPhone;
		this.mTime = mTime;
	}

	public String getName() {
		mName = shopName;
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	public String getAdderss() {
		mAdderss = shopAddress;
		return mAdderss;
	}

	public void setAdderss(String adderss) {
		this.mAdderss = adderss;
	}

	public String getPhone() {
		mPhone = phoneNumber;
		return mPhone;
	}

	public void setPhone(String phone) {
		this.mPhone = phone;
	}

	public String getTime() {
		// A missing part prints as "null", e.g. startTime "09:00" with no endTime gives
		// "09:00-null".
		mTime = startTime + "-" + endTime;
		return mTime;
	}

	public void setmTime(String mtime) {
		this.mTime = mtime;
	}

	public double getShopLat() {
		// An empty string gives 0; a null shopLat throws NullPointerException and non-numeric text
		// throws NumberFormatException. getShopIng behaves the same way.
		return (this.shopLat.length() == 0) ? 0 : Double
				.parseDouble(this.shopLat);
	}

	public void setShopLat(String shopLat) {
		this.shopLat = shopLat;
	}

	public double getShopIng() {
		return (this.shopIng.length() == 0) ? 0 : Double
				.parseDouble(this.shopIng);
	}

	public void setShopIng(String shopIng) {
		this.shopIng = shopIng;
	}

	public String getBusinessHours() {
		return businessHours;
	}

	public void setBusinessHours(String businessHours) {
		this.businessHours = businessHours;
	}
	
	public double getDistance(){
		return this.distance;
	}
	
	public String getDistanceFormat(){
		String returnStr;
		
		if (this.distance == -1){
			returnStr = "";
		}else if (this.distance < 100){
			returnStr = "<100米";
		}else if (this.distance >= 100 && this.distance < 999){

			// Rounds to the nearest 10 meters: 456 becomes 45.6, rounds half up to 46 and prints
			// 460. At 995 it rounds to 100 and prints 1000 in meters.
			BigDecimal bd = new BigDecimal(""+(this.distance / 10));
			bd	= bd.setScale(0,BigDecimal.ROUND_HALF_UP); 
			
			returnStr = (bd.intValue() * 10) + "米";
		}else{
		
			if (this.distance < 100000){
				// Rounds to a tenth of a kilometer: 1234 becomes 12.34, rounds to 12 and prints
				// 1.2; 99,960 rounds to 1000 and prints 100.0.
				BigDecimal bd = new BigDecimal(""+(this.distance / 100));
				bd	= bd.setScale(0,BigDecimal.ROUND_HALF_UP); 
				
				returnStr = ((bd.doubleValue() / 10)) + "公里";
			}else{
				returnStr = ">100公里";
			}
		}
		
		return returnStr;
	}
	
	public void setDistance(double d){
		this.distance = d;
	}

	@Override
	public String toString() {
		return "FilialeInfo [branchID=" + branchID + ", cityID=" + cityID
				+ ", cityName=" + cityName + ", shopName=" + shopName
				+ ", shopAddress=" + shopAddress + ", phoneNumber="
				+ phoneNumber + ", shopLat=" + shopLat + ", shopIng=" + shopIng
				+ ", startTime=" + startTime + ", endTime=" + endTime
				+ ", businessHours=" + businessHours + ", mName=" + mName
				+ ", mAdderss=" + mAdderss + ", mPhone=" + mPhone + ", mTime="
				+ mTime + "]";
	}

}
