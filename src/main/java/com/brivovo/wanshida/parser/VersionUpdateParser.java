/*
 * Turns a JSON reply carrying app update details, third-party keys and shop payment and delivery
 * settings into a message, a numeric code and an UpdateVersionBean. All parsing happens in the
 * constructor. It reads the top-level message and code first. Then, unless the code is 101, it
 * copies each present, non-null key of the nested data object into a new bean. The getters only
 * expose these results, so callers just construct the parser and then read from it.
 */
package com.brivovo.wanshida.parser;

import android.text.TextUtils;

import com.brivovo.wanshida.model.UpdateVersionBean;

import org.json.JSONException;
import org.json.JSONObject;

public class VersionUpdateParser extends BaseParser{
	private static final String MESSAGE = "message";
	private static final String CODE = "code";
	private static final String DATA = "data";
	private static final String APPNAME = "AppName";
	private static final String SHOPID = "shopid";
	private static final String LASTESTVERSION_ANDROID = "lastestVersion_Android";
	private static final String CONTENT_ANDROID = "content_Android";
	private static final String DOWNLOADS_ANDROID = "downloads_Android";
	// 新浪账号信息
	private static final String SINA_WEIBO_KEY = "sina_weibo_key_android";
	private static final String SINA_WEIBO_SECRET = "sina_weibo_secret_android";
	private static final String SINA_WEIBO_URL = "sina_weibo_url_android";
	// 腾讯账号信息
	private static final String TECENT_WEIBO_KEY = "tecent_weibo_key";
	private static final String TECENT_WEIBO_SECRET = "tecent_weibo_secret";
	private static final String TECENT_WEIBO_URL = "tecent_weibo_url";
	// 微信账号信息
	private static final String WEICHAT_KEY = "weichat_key";
	// 百度地图key
	private static final String BAIDUMAPKEY_ANDROID = "BaiduMapKey_Android";
	private static final String BAIDUMAPSECRET = "BaiduMapSecret";
	// 友盟key
	private static final String UMENG_ANDROIDSECRET = "UMengAndroidSecret";
	private static final String UMENG_CHANNELID = "UMengChannelId";
	// 欢迎也图片是否显示
	private static final String WELCOME_SHOW = "welcomeShow";
	// 活动信息
	private static final String SHOP_ACTIVITYS = "shopActivitys";
	// 是否支持预付款
	private static final String CAN_WAPPAY = "can_wappay";
	// 是否支持宴请
	private static final String CAN_EMBED = "can_embed";
	// 是否支持货到付款
	private static final String CAN_COMEPAY = "can_comepay";
	// 是否支持微信支付
	private static final String CAN_WECHATPAY = "can_wechatpay";
	// 支持退货
	private static final String CAN_RETURN = "can_return";
	// 支持货到付款
	private static final String CAN_PAY_ON_DELIVERY = "can_pay_on_delivery";
	// 小店的配送费用
	private static final String SHOP_DELIVERY_PRICE = "shop_delivery_price";
	// QQ登陆APPID
	private static final String QQLOGIN_APPID = "qqlogin_appid_Android";
	// 是否强制更新APP
	private static final String FORCE_UPDATE = "forceUpdate";
	// 系统是否正常
	private static final String SYSTEMNORMAL = "systemNormal";
	// 是否支持店内配送
	private static final String SUPPORT_SHOP_DELIVERY = "support_shop_delivery";
	/**
	 * These start as empty text and 0 and keep those values when the reply omits or nulls the
	 * keys, so a reply without a code is treated like any code other than 101.
	 */
	private String msg;
	private int code;
	/**
	 * Stays null when json is null, when code is 101, when data is missing or null, or when
	 * parsing throws before data is reached; callers of getUpdateVersionBean must check for null.
	 */
	private UpdateVersionBean updateVersionBean;
	
	
	/**
	 * Every key is guarded by isNull, so an absent or JSON-null key leaves its setter uncalled. A
	 * value of the wrong type instead throws, and the catch below skips every later key.
	 */
	public VersionUpdateParser(String json) {
		super(json);
        msg = "";
        code = 0;
        if (json != null)
        { 
	        try {
				JSONObject jo = new JSONObject(json);
				if (!jo.isNull(MESSAGE)) {
					msg = jo.getString(MESSAGE);
				}
				if (!jo.isNull(CODE)) {
					code = jo.getInt(CODE);
				}
				// Code 101 skips the data block entirely, even when the reply carries one.
				if(code!=101){
					if (!jo.isNull(DATA)) {
						// The bean exists before any data key is read, so a failure partway
						// through leaves a partly filled bean rather than null.
						updateVersionBean = new UpdateVersionBean();
						JSONObject jobj = jo.getJSONObject(DATA);
						if (!jobj.isNull(APPNAME)) {
							updateVersionBean.setAppName(jobj.getString(APPNAME));
						}
						if (!jobj.isNull(SHOPID)) {
							updateVersionBean.setShopid(jobj.getString(SHOPID));
						}
						if (!jobj.isNull(LASTESTVERSION_ANDROID)) {
							updateVersionBean.setLastestVersion_Android(jobj.getString(LASTESTVERSION_ANDROID));
						}
						if (!jobj.isNull(CONTENT_ANDROID)) {
							updateVersionBean.setContent_Android(jobj.getString(CONTENT_ANDROID));
						}
						if (!jobj.isNull(DOWNLOADS_ANDROID)) {
							updateVersionBean.setDownloads_Android(jobj.getString(DOWNLOADS_ANDROID));
						}
						if (!jobj.isNull(SINA_WEIBO_KEY)) {
							updateVersionBean.setSina_weibo_key(jobj.getString(SINA_WEIBO_KEY));
						}
						if (!jobj.isNull(SINA_WEIBO_SECRET)) {
							updateVersionBean.setSina_weibo_secret(jobj.getString(SINA_WEIBO_SECRET));
						}
						if (!jobj.isNull(SINA_WEIBO_URL)) {
							updateVersionBean.setSina_weibo_url(jobj.getString(SINA_WEIBO_URL));
						}
						if (!jobj.isNull(TECENT_WEIBO_KEY)) {
							updateVersionBean.setTecent_weibo_key(jobj.getString(TECENT_WEIBO_KEY));
						}
						if (!jobj.isNull(TECENT_WEIBO_SECRET)) {
							updateVersionBean.setTecent_weibo_secret(jobj.getString(TECENT_WEIBO_SECRET));
						}
						if (!jobj.isNull(TECENT_WEIBO_URL)) {
							updateVersionBean.setTecent_weibo_url(jobj.getString(TECENT_WEIBO_URL));
						}
						if (!jobj.isNull(WEICHAT_KEY)) {
							updateVersionBean.setWeichat_key(jobj.getString(WEICHAT_KEY));
						}
						if (!jobj.isNull(BAIDUMAPKEY_ANDROID)) {
							updateVersionBean.setBaiduMapKey_Android(jobj.getString(BAIDUMAPKEY_ANDROID));
						}
						if (!jobj.isNull(BAIDUMAPSECRET)) {
							updateVersionBean.setBaiduMapSecret(jobj.getString(BAIDUMAPSECRET));
						}
						if (!jobj.isNull(UMENG_ANDROIDSECRET)) {
							updateVersionBean.setUMengAndroidSecret(jobj.getString(UMENG_ANDROIDSECRET));
						}
						if (!jobj.isNull(UMENG_CHANNELID)) {
							updateVersionBean.setUMengChannelId(jobj.getString(UMENG_CHANNELID));
						}
						if(!jobj.isNull(WELCOME_SHOW)){
							// Any nonzero integer counts as shown: 0 gives false, while 1 or 2
							// both give true.
							int temp = jobj.getInt(WELCOME_SHOW);
							if(temp==0){
								updateVersionBean.setWelcomeShow(false);
							}else{
								updateVersionBean.setWelcomeShow(true);
							}
						}
						if(!jobj.isNull(SHOP_ACTIVITYS)){
							updateVersionBean.setShopActivitys(jobj.getString(SHOP_ACTIVITYS));
						}
						if(!jobj.isNull(CAN_WAPPAY)){
							updateVersionBean.setCan_wappay(jobj.getInt(CAN_WAPPAY));
						}
						if(!jobj.isNull(CAN_EMBED)){
							updateVersionBean.setCan_embed(jobj.getInt(CAN_EMBED));
						}
						if(!jobj.isNull(CAN_COMEPAY)){
							updateVersionBean.setCan_comepay(jobj.getInt(CAN_COMEPAY));
						}
						if(!jobj.isNull(CAN_WECHATPAY)){
							updateVersionBean.setCan_wechatpay(jobj.getInt(CAN_WECHATPAY));
						}
						if(!jobj.isNull(CAN_RETURN)){
							updateVersionBean.setCan_return(jobj.getInt(CAN_RETURN));
						}
						if(!jobj.isNull(CAN_PAY_ON_DELIVERY)){
							updateVersionBean.setCan_pay_on_delivery(jobj.getInt(CAN_PAY_ON_DELIVERY));
						}
						if(!jobj.isNull(SUPPORT_SHOP_DELIVERY)){
							updateVersionBean.setSupport_shop_delivery(jobj.getInt(SUPPORT_SHOP_DELIVERY));
						}
						
						// Unlike the other keys, the price always gets a value: a missing or null
						// entry becomes the text "0.00".
						if(!jobj.isNull(SHOP_DELIVERY_PRICE)){
							updateVersionBean.setShopDeliveryPrice(jobj.getString(SHOP_DELIVERY_PRICE));
						}else{
							updateVersionBean.setShopDeliveryPrice("0.00");
						}
						// QQ login is enabled only for a non-empty app id; an empty string gives
						// enabled false with id "", the same as a missing key.
						if(!jobj.isNull(QQLOGIN_APPID)){
							updateVersionBean.setQqLoginEnable(!TextUtils.isEmpty(jobj.getString(QQLOGIN_APPID)));
							updateVersionBean.setQqLoginAppId(jobj.getString(QQLOGIN_APPID));
							
						}else{
							updateVersionBean.setQqLoginEnable(false);
							updateVersionBean.setQqLoginAppId("");
						}
						if(!jobj.isNull(FORCE_UPDATE)){
							// Read with getBoolean, unlike the integer flags above, so an integer
							// here throws and ends parsing of the remaining keys.
							updateVersionBean.setForceUpdate(jobj.getBoolean(FORCE_UPDATE));
						}
						// Read from the top-level object jo, not from data, yet it is stored only
						// when data is present and the code is not 101.
						if(!jo.isNull(SYSTEMNORMAL)){
							updateVersionBean.setSystemNormal(jo.getBoolean(SYSTEMNORMAL));
						}
					}
				}
			} catch (JSONException e) {
				// The error is only printed; msg, code and the bean keep whatever was set before
				// the failing key.
				e.printStackTrace();
			}
        }
	}

	/**
	 * @return the msg
	 */
	public String getMsg() {
		return msg;
	}

	/**
	 * @return the code
	 */
	public int getCode() {
		return code;
	}

	/**
	 * @return the updateVersionBean
	 */
	public UpdateVersionBean getUpdateVersionBean() {
		return updateVersionBean;
	}
}
