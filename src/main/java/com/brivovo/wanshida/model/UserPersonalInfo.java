/*
 * Holds a user's personal profile: sex, birthday, profession, marriage, education, city, hobby and
 * signature, all as text.
 */
package com.brivovo.wanshida.model;

public class UserPersonalInfo {
	/**
	 * sex and marriage are free strings, with no fixed set of values enforced here.
	 */
	private String sex;
	/**
	 * birthday is a String, not a date type, so any date arithmetic requires parsing it in
	 * whatever format the caller expects. Null means unset.
	 */
	private String birthday;
	private String profession;
	private String marriage;
	private String education;
	private String city;
	private String hobby;
	private String signature;

	public String getSex() {
		return sex;
	}
	public void setSex(String sex) {
		this.sex = sex;
	}
	public String getBirthday() {
		return birthday;
	}
	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}
	public String getProfession() {
		return profession;
	}
	public void setProfession(String profession) {
		this.profession = profession;
	}
	public String getMarriage() {
		return marriage;
	}
	public void setMarriage(String marriage) {
		this.marriage = marriage;
	}
	public String getEducation() {
		return education;
	}
	public void setEducation(String education) {
		this.education = education;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getHobby() {
		return hobby;
	}
	public void setHobby(String hobby) {
		this.hobby = hobby;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
}
