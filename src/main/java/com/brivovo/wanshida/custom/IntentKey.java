/*
 * Fixed string keys for passing values between screens. The sender and the reader must use the
 * same constant, because a key with a different spelling finds nothing.
 */
package com.brivovo.wanshida.custom;

public class IntentKey {
	
	// 分店ID
	public static final String INTENT_KEY_MECHANT2DETAIL= "mechant2detail";
	// 是否通过扫一扫跳转 
	public static final String IS_LOCAL_SCAN = "isLocScan";

	public static final String INTENT_KEY_WEBVIEW_CASE = "webviewCase";
	public static final String INTENT_KEY_WEBVIEW_URL = "webviewUrl";
	public static final String InTENT_KEY_WEBVIEW_TITLE_NAME = "webviewTitleName";
	public static final String INTENT_KEY_SHOPCART2BOOKDINNER = "cart2diinner";
	
	public static final String PRIVILEGE_DETAIL = "privilegeDetail";
	public static final String PRIVILEGETITLE = "privilegeTitle";//抵用券的名字
	public static final String PRIVILEGEPICURL = "privilegePicUrl";
	public static final String PRIVILEGEID = "privilegeId";
	/**
	 * These two keys are the plain strings startDate and endDate, with no privilege prefix.
	 */
	public static final String PRIVILEGE_STARTDATE = "startDate";
	public static final String PRIVILEGE_ENDDATE = "endDate";//抵用券有效使用截至日期
}
