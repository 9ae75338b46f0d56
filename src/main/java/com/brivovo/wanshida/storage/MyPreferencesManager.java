/*
 * Keeps app settings and local state in one preferences store through MySharedPrefsAccesser. Each
 * setter writes under a fixed key string, and its getter must read that exact string back, or it
 * gets the default instead. Values cover login and share app keys, payment and delivery switches,
 * the delivery price, point balances, start-up flags and cached JSON. clearSomeSP removes the keys
 * that should not outlive one run of the app.
 */
package com.brivovo.wanshida.storage;

import android.content.Context;

/**
 * Typed access to the settings kept in the "system_ini" preferences (see MySharedPrefsAccesser).
 * Each key is the name of its accessor. Booleans read false and ints -1 when nothing is stored,
 * strings null unless noted.
 */
public class MyPreferencesManager {

	public static void setDBIsCreatedFlag(Context context, boolean value) {
		// Marks the local database as set up. Until this stores true, getDBIsCreatedFlag reports
		// that no setup has happened.
		MySharedPrefsAccesser.saveData(context, "DBIsCreatedFlag", value);
	}

	public static boolean getDBIsCreatedFlag(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "DBIsCreatedFlag");
	}

	public static void setVersionNameInConfig(Context context, String value) {
		// Stores a version name as plain text, with no parsing or comparison here.
		MySharedPrefsAccesser.saveData(context, "VersionNameInConfig", value);
	}

	public static String getVersionNameInConfig(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "VersionNameInConfig");
	}

	public static void setDeviceID(Context context, String value) {
		// DeviceID and Ime are separate keys, so storing one never changes the other.
		MySharedPrefsAccesser.saveData(context, "DeviceID", value);
	}

	public static String getDeviceID(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "DeviceID");
	}

	public static void setIme(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "Ime", value);
	}

	public static String getIme(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "Ime");
	}

	public static void setAliasSuccees(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "AliasSuccees", value);
	}

	public static void setShowWelcome(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "ShowWelcome", value);
	}

	/**
	 * true: 不显示引导页(保存的是服务器"显示引导页"的反值)，所以首次启动时为false，显示引导页
	 */
	public static boolean getShowWelcome(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "ShowWelcome");
	}

	public static void setShopActivitys(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "ShopActivitys", value);
	}

	public static String getShopActivitys(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "ShopActivitys");
	}

	/**
	 * Takes a boxed Boolean, unlike the other boolean setters, and passes it to saveData as given.
	 */
	public static void setQQLoginEnable(Context context, Boolean value) {
		MySharedPrefsAccesser.saveData(context, "QQLoginEnable", value);
	}

	public static boolean getQQLoginEnable(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "QQLoginEnable");
	}

	/**
	 * The QQ login app id, QQ app key and QQ redirect URL each have their own key. Setting one
	 * leaves the others as they were.
	 */
	public static void setQQLoginAppId(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "QQLoginAppId", value);
	}

	public static String getQQLoginAppId(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "QQLoginAppId");
	}

	public static void setSinaAppKey(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "SinaAppKey", value);
	}

	public static String getSinaAppKey(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "SinaAppKey");
	}

	/**
	 * Each Sina value (app key, secret, redirect URL) has its own key, so they can be stored in
	 * any order.
	 */
	public static void setSinaAppSecret(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "SinaAppSecret", value);
	}

	public static void setSinaRedirectUrl(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "SinaRedirectUrl", value);
	}

	public static String getSinaRedirectUrl(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "SinaRedirectUrl");
	}

	public static void setQQAppKey(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "QQAppKey", value);
	}

	public static String getQQAppKey(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "QQAppKey");
	}

	public static void setQQAppSecret(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "QQAppSecret", value);
	}

	public static String getQQAppSecret(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "QQAppSecret");
	}

	public static void setQQRedirectUrl(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "QQRedirectUrl", value);
	}

	public static String getQQRedirectUrl(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "QQRedirectUrl");
	}

	public static void setWeichatAppKey(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "WeichatAppKey", value);
	}

	/**
	 * The getter is spelled WeiChat but reads the same "WeichatAppKey" key that setWeichatAppKey
	 * writes, so the pair stays matched.
	 */
	public static String getWeiChatAppKey(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "WeichatAppKey");
	}

	public static void setQQWeiboEnable(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "QQWeiboEnable", value);
	}

	public static boolean getQQWeiboEnable(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "QQWeiboEnable");
	}

	/**
	 * Payment switches are separate keys. Each reads false until true is saved, so a payment
	 * option counts as off until it is stored.
	 */
	public static void setCan_wappay(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_wappay", value);
	}

	public static boolean getCan_wappay(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_wappay");
	}

	public static void setCan_embed(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_embed", value);
	}

	public static boolean getCan_embed(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_embed");
	}

	public static void setCan_comepay(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_comepay", value);
	}

	public static boolean getCan_comepay(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_comepay");
	}

	public static void setCan_return(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_return", value);
	}

	public static boolean getCan_return(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_return");
	}

	public static void setCan_wechatpay(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_wechatpay", value);
	}

	public static boolean getCan_wechatpay(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_wechatpay");
	}

	public static void setCan_pay_on_delivery(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Can_pay_on_delivery", value);
	}

	public static boolean getCan_pay_on_delivery(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Can_pay_on_delivery");
	}

	/**
	 * The delivery support switch and the delivery price are stored apart, so the price can be
	 * read even while delivery support reads false.
	 */
	public static void setSupport_shop_delivery(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "Support_shop_delivery", value);
	}

	public static boolean getSupport_shop_delivery(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "Support_shop_delivery");
	}

	public static void setShopDeliveryPrice(Context context, String value) {
		MySharedPrefsAccesser.saveData(context, "ShopDeliveryPrice", value);
	}

	/**
	 * @return 运费，未保存时为"0"(免运费)，调用处按数字解析
	 */
	public static String getShopDeliveryPrice(Context context) {
		// Only null is replaced. Any stored text, whether it parses as a number or not, comes back
		// unchanged; for example a stored "8.5" is returned as "8.5".
		String price = MySharedPrefsAccesser.getStringData(context, "ShopDeliveryPrice");
		return price == null ? "0" : price;
	}

	public static void setpCredit(Context context, int value) {
		MySharedPrefsAccesser.saveData(context, "pCredit", value);
	}

	/**
	 * An unset balance reads -1, which tells "never stored" apart from a real balance of 0.
	 */
	public static int getpCredit(Context context) {
		return MySharedPrefsAccesser.getIntData(context, "pCredit");
	}

	public static void setpWoo(Context context, int value) {
		MySharedPrefsAccesser.saveData(context, "pWoo", value);
	}

	public static int getpWoo(Context context) {
		return MySharedPrefsAccesser.getIntData(context, "pWoo");
	}

	public static void setFistStartFlag(Context context, boolean value) {
		MySharedPrefsAccesser.saveData(context, "FistStartFlag", value);
	}

	public static boolean getFistStartFlag(Context context) {
		return MySharedPrefsAccesser.getBooleanData(context, "FistStartFlag");
	}

	public static void setGiftCategoryJson(Context context, String value) {
		// The JSON is stored as opaque text. Parsing is left to the caller, and null means nothing
		// has been cached.
		MySharedPrefsAccesser.saveData(context, "GiftCategoryJson", value);
	}

	public static String getGiftCategoryJson(Context context) {
		return MySharedPrefsAccesser.getStringData(context, "GiftCategoryJson");
	}

	public static void setChoicedShopBranchId(Context context, String value) {
		// Saves the chosen branch id as a string under ChoicedShopBranchId.
		MySharedPrefsAccesser.saveData(context, "ChoicedShopBranchId", value);
	}

	/**
	 * 退出应用时清除只在本次运行中有效的值：推送别名的设置状态和首次进入的提示标记
	 */
	public static void clearSomeSP(Context context) {
		// After this call getFistStartFlag reads false again, until setFistStartFlag stores a new
		// value.
		MySharedPrefsAccesser.deleteKeys(context, "AliasSuccees", "FistStartFlag");
	}
}
