/*
 * Holds the app's remote settings: the latest version, change notes and download link for each
 * phone platform, plus keys, secrets and URLs for the sharing, login, map and analytics services.
 * It also carries the shop id, app name, delivery price, welcome and system flags, and a set of
 * integer feature switches. It only stores what it is given: no method checks, compares or
 * converts any value.
 */
package com.brivovo.wanshida.model;

public class UpdateVersionBean
{
	/**
	 * Version, notes and download fields come in one set per platform, each kept as the string it
	 * was given. No version comparison happens in this class.
	 */
	private String lastestVersion_iPhone;
	private String content_iPhone;
	private String downloads_iPhone;
	private String lastestVersion_Android;
	private String content_Android;
	private String downloads_Android;
	/**
	 * Each sharing service gets a key, a secret and a URL, stored as plain strings in three fields
	 * apiece.
	 */
	private String sina_weibo_key;
	private String sina_weibo_secret;
	private String sina_weibo_url;
	private String tecent_weibo_key;
	private String tecent_weibo_secret;
	private String tecent_weibo_url;
	private String baiduMapSecret;
	private String baiduMapKey_Android;
	private String shopid;
	/**
	 * Notes text kept as a plain string, apart from the per-platform content fields.
	 */
	private String updateConten;
	private String appName;
	/**
	 * can_wappay, can_embed and the other can_ fields are ints rather than booleans and start at
	 * 0. This class gives no meaning to any particular number; the code that reads them decides
	 * what each value turns on.
	 */
	private int can_wappay;
	private int can_embed;
//	是否支持扫码付款
	private int can_comepay;
//	是否支持微信支付
	private int can_wechatpay;
//	是否显示返现模块
	private int can_return;
	/**
	 * Reads false unless setForceUpdate(true) is called, since nothing here sets it otherwise.
	 */
	private boolean forceUpdate;
	/**
	 * Stored as ints like the can_ switches above, starting at 0 when never set.
	 */
	private int can_pay_on_delivery;
	private int support_shop_delivery;
	private String weichat_key;
	//店铺的配送费
	private String shopDeliveryPrice;
	//U盟的安全密钥
	private String UMengAndroidSecret;
	private String UMengChannelId;
//	是否在欢迎页显示图片
	private boolean welcomeShow = true;
	/**
	 * Held as a single string; nothing here splits or parses it.
	 */
	private String shopActivitys;
	//是否启用QQ登陆分享，设置为true时执行QQ登陆授权，同时在设置、产品详情、订单详情等页面显示qq分享图标
	private Boolean qqLoginEnable;
	//QQ登陆授权AppId（腾讯公共平台的AppId）
	private String qqLoginAppId;
//	系统是否宕机 true 正常，false 宕机
	private boolean systemNormal=true;
	
	
	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public String getShopid() {
		return shopid;
	}

	public void setShopid(String shopid) {
		this.shopid = shopid;
	}

	public String getUpdateConten() {
		return updateConten;
	}

	public void setUpdateConten(String updateConten) {
		this.updateConten = updateConten;
	}

	public String getLastestVersion_iPhone()
	{
		return lastestVersion_iPhone;
	}

	public void setLastestVersion_iPhone(String lastestVersion_iPhone)
	{
		this.lastestVersion_iPhone = lastestVersion_iPhone;
	}

	public String getContent_iPhone()
	{
		return content_iPhone;
	}

	public void setContent_iPhone(String content_iPhone)
	{
		this.content_iPhone = content_iPhone;
	}

	public String getDownloads_iPhone()
	{
		return downloads_iPhone;
	}

	public void setDownloads_iPhone(String downloads_iPhone)
	{
		this.downloads_iPhone = downloads_iPhone;
	}

	public String getLastestVersion_Android()
	{
		return lastestVersion_Android;
	}

	public void setLastestVersion_Android(String lastestVersion_Android)
	{
		this.lastestVersion_Android = lastestVersion_Android;
	}

	public String getContent_Android()
	{
		return content_Android;
	}

	public void setContent_Android(String content_Android)
	{
		this.content_Android = content_Android;
	}

	public String getDownloads_Android()
	{
		return downloads_Android;
	}

	public void setDownloads_Android(String downloads_Android)
	{
		this.downloads_Android = downloads_Android;
	}

	public String getSina_weibo_key()
	{
		return sina_weibo_key;
	}

	public void setSina_weibo_key(String sina_weibo_key)
	{
		this.sina_weibo_key = sina_weibo_key;
	}

	public String getSina_weibo_secret()
	{
		return sina_weibo_secret;
	}

	public void setSina_weibo_secret(String sina_weibo_secret)
	{
		this.sina_weibo_secret = sina_weibo_secret;
	}

	public String getSina_weibo_url()
	{
		return sina_weibo_url;
	}

	public void setSina_weibo_url(String sina_weibo_url)
	{
		this.sina_weibo_url = sina_weibo_url;
	}

	public String getTecent_weibo_key()
	{
		return tecent_weibo_key;
	}

	public void setTecent_weibo_key(String tecent_weibo_key)
	{
		this.tecent_weibo_key = tecent_weibo_key;
	}

	public String getTecent_weibo_secret()
	{
		return tecent_weibo_secret;
	}

	public void setTecent_weibo_secret(String tecent_weibo_secret)
	{
		this.tecent_weibo_secret = tecent_weibo_secret;
	}

	public String getTecent_weibo_url()
	{
		return tecent_weibo_url;
	}

	public void setTecent_weibo_url(String tecent_weibo_url)
	{
		this.tecent_weibo_url = tecent_weibo_url;
	}

	public String getBaiduMapSecret()
	{
		return baiduMapSecret;
	}

	public void setBaiduMapSecret(String baiduMapSecret)
	{
		this.baiduMapSecret = baiduMapSecret;
	}

	public String getBaiduMapKey_Android()
	{
		return baiduMapKey_Android;
	}

	public void setBaiduMapKey_Android(String baiduMapKey_Android)
	{
		this.baiduMapKey_Android = baiduMapKey_Android;
	}

	public int getCan_wappay() {
		return can_wappay;
	}

	public void setCan_wappay(int can_wappay) {
		this.can_wappay = can_wappay;
	}

	public int getCan_embed() {
		return can_embed;
	}
	public void setCan_embed(int can_embed) {
		this.can_embed = can_embed;
	}

	public int getCan_comepay() {
		return can_comepay;
	}

	public void setCan_comepay(int can_comepay) {
		this.can_comepay = can_comepay;
	}

	public int getCan_wechatpay() {
		return can_wechatpay;
	}

	public void setCan_wechatpay(int can_wechatpay) {
		this.can_wechatpay = can_wechatpay;
	}

	public int getCan_return() {
		return can_return;
	}

	public void setCan_return(int can_return) {
		this.can_return = can_return;
	}

	public boolean isForceUpdate() {
		return forceUpdate;
	}

	public void setForceUpdate(boolean forceUpdate) {
		this.forceUpdate = forceUpdate;
	}

	public int getCan_pay_on_delivery() {
		return can_pay_on_delivery;
	}

	public void setCan_pay_on_delivery(int can_pay_on_delivery) {
		this.can_pay_on_delivery = can_pay_on_delivery;
	}

	public int getSupport_shop_delivery() {
		return support_shop_delivery;
	}

	public void setSupport_shop_delivery(int support_shop_delivery) {
		this.support_shop_delivery = support_shop_delivery;
	}

	public String getWeichat_key() {
		return weichat_key;
	}

	public void setWeichat_key(String weichat_key) {
		this.weichat_key = weichat_key;
	}

	public String getShopDeliveryPrice() {
		return shopDeliveryPrice;
	}

	public void setShopDeliveryPrice(String shopDeliveryPrice) {
		this.shopDeliveryPrice = shopDeliveryPrice;
	}

	public String getUMengAndroidSecret() {
		return UMengAndroidSecret;
	}

	/**
	 * Assigns without "this." because the parameter differs from the field only in the case of its
	 * first letter; renaming the parameter to match the field exactly would make this line assign
	 * the parameter to itself.
	 */
	public void setUMengAndroidSecret(String uMengAndroidSecret) {
		UMengAndroidSecret = uMengAndroidSecret;
	}

	public String getUMengChannelId() {
		return UMengChannelId;
	}

	public void setUMengChannelId(String uMengChannelId) {
		UMengChannelId = uMengChannelId;
	}

	/**
	 * Defaults to true, unlike the int switches, which start at 0.
	 */
	public boolean isWelcomeShow() {
		return welcomeShow;
	}

	public void setWelcomeShow(boolean welcomeShow) {
		this.welcomeShow = welcomeShow;
	}

	public String getShopActivitys() {
		return shopActivitys;
	}

	public void setShopActivitys(String shopActivitys) {
		this.shopActivitys = shopActivitys;
	}

	/**
	 * Returns the boxed Boolean, which is null until setQqLoginEnable runs; unboxing it straight
	 * into a boolean would then throw a NullPointerException.
	 */
	public Boolean getQqLoginEnable() {
		return qqLoginEnable;
	}

	public void setQqLoginEnable(Boolean qqLoginEnable) {
		this.qqLoginEnable = qqLoginEnable;
	}

	public String getQqLoginAppId() {
		return qqLoginAppId;
	}

	public void setQqLoginAppId(String qqLoginAppId) {
		this.qqLoginAppId = qqLoginAppId;
	}

	/**
	 * Defaults to true, so an object that was never given this value reports the system as running
	 * normally.
	 */
	public boolean isSystemNormal() {
		return systemNormal;
	}

	public void setSystemNormal(boolean systemNormal) {
		this.systemNormal = systemNormal;
	}
}
