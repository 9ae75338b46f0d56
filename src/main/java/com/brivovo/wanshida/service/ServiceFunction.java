/*
 * Static request helpers that each fetch one kind of shop data from the server and wrap the reply
 * in a parser object. Every call builds a signed URL with URLProcessor.bulidUrl and reads the body
 * through Utility.getJSONData, which returns it directly. The body is parsed only if it passes a
 * check, so a null result means failure. Two checks are used: a non-empty body, or a body
 * containing the literal text "code":100. Helpers that read Utility.currentUser need a logged-in
 * user, and some pass the body through Utility.decodeRSA before checking it.
 */
package com.brivovo.wanshida.service;

import android.content.Context;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.IntegralDetailBean;
import com.brivovo.wanshida.parser.ContactAndAddressParser;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.parser.GiftDetailParser;
import com.brivovo.wanshida.parser.GiftOrderListParser;
import com.brivovo.wanshida.parser.GiftSearchParser;
import com.brivovo.wanshida.parser.GoodsCatalogListParser;
import com.brivovo.wanshida.parser.IndexAdInfoParser;
import com.brivovo.wanshida.parser.IndexCatalogParser;
import com.brivovo.wanshida.parser.IntegralParser;
import com.brivovo.wanshida.parser.LeaveMessageParser;
import com.brivovo.wanshida.parser.MechantInfoParser;
import com.brivovo.wanshida.parser.MembershipCardSortParser;
import com.brivovo.wanshida.parser.MyCardInfoParser;
import com.brivovo.wanshida.parser.MyCollectionParser;
import com.brivovo.wanshida.parser.OrderDetailListParser;
import com.brivovo.wanshida.parser.OrderDetailMessageListParser;
import com.brivovo.wanshida.parser.OrderListParser;
import com.brivovo.wanshida.parser.PrivilegeDetailParser;
import com.brivovo.wanshida.parser.PrivilegeInfoParser;
import com.brivovo.wanshida.parser.ProductDetailParser;
import com.brivovo.wanshida.parser.ProductListPoolParser;
import com.brivovo.wanshida.parser.ProductSearchParser;
import com.brivovo.wanshida.parser.ShopcartUpdateParser;
import com.brivovo.wanshida.parser.UionShopListParser;
import com.brivovo.wanshida.parser.WelcomeInfoParser;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;

public class ServiceFunction {

	private static final String TAG = ServiceFunction.class.getSimpleName();
	
	/*得到广告内容*/
	public static IndexAdInfoParser getIndexAdInfo(){
		// The broad catch below also swallows parser failures, so the result is null on an empty
		// body and on any exception.
		String url = URLProcessor.bulidUrl("ShopIndexAd");
		IndexAdInfoParser mMainActivityAdInfoParser = null;
		try {
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mMainActivityAdInfoParser = new IndexAdInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {

		}
		return mMainActivityAdInfoParser;
	}
	/*得到首页目录内容*/
	public static IndexCatalogParser getIndexCatalog(String type){
		IndexCatalogParser mMainActivityContentParser = null;
		try {
			String url = URLProcessor.bulidUrl("goodsTypeByshop_GetImp");
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mMainActivityContentParser = new IndexCatalogParser(info);
			}
		} catch (Exception e) {

		}
		// Null when the body is empty or when fetching or parsing threw.
		return mMainActivityContentParser;
	}
	/**
	 * 商品分类属性
	 * @param type 
	 * @return
	 */
	public static GoodsCatalogListParser getGoodsCatalogList(String type){
		GoodsCatalogListParser goodsCatalogListParser = null;
		try {
			// type is sent as the flag parameter; a null body, an empty body or any exception
			// yields null.
			String url = URLProcessor.bulidUrl("goodsAttributeCatalog", "flag", type);
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				goodsCatalogListParser = new GoodsCatalogListParser(info);
			}
		} catch (Exception e) {

		}
		return goodsCatalogListParser;
	}
	/**
	 * 加入购物车
	 * @param dishId
	 * @return
	 */
	public static ShopcartUpdateParser getShopCartContent(String dishId) {
		ShopcartUpdateParser shopcartUpdateParser = null;
		String url = URLProcessor.bulidUrl("goodsSync", "dish", dishId, "type", "0");
		try {
			String info = Utility.getJSONData(url);
			// A plain substring test: the body must contain "code":100 with no space after the
			// colon, otherwise null is returned. Only the two network exceptions are caught, so an
			// exception from the parser reaches the caller.
			if (info != null && info.contains("\"code\":100")) {
				shopcartUpdateParser = new ShopcartUpdateParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return shopcartUpdateParser;
	}
	/**
	 * 
	 * @param keywords 为空，则为全部
	 * @param class1_id（大类id）
	 * @param class2_id（小类id） 
	 * @param sortType 升序/降序 （1/0 ,1 表示升序， 0 表示降序）
	 * @param att1_id （属性1的所有id, 以逗号分隔，如：”1,5,8”）
	 * @param att2_id （属性2的所有id, 以逗号分隔，如：”1,5,9”）
	 * @param popu 畅销
	 * @param hot 热销
	 * @param pageIndex 分页
	 * @return 依据不同情况，需要设置对应的默认值,否则筛选条件属性将错误，无属性筛选则传"-1" 
	 */
	@SuppressWarnings("static-access")
	public static ProductListPoolParser getProductListPoolContent(String keywords,
			String class1_id, String class2_id, String sortType, String att1_id,
			String att2_id, String popu, String hot,String pageIndex) {
		ProductListPoolParser productListPoolParser = null;
		// A class2_id of "-1" is sent as an empty value while every other argument goes as given;
		// for example, class2_id "-1" with page "2" puts class2_id= and page=2 in the query.
		// Values are not URL-encoded here.
		String url = URLProcessor.bulidUrl("goodsProductList", "keywords", keywords,
				"class1_id", class1_id, "class2_id", "-1".equals(class2_id)?"":class2_id, "page", pageIndex,
				"sortType", sortType, "att1_id", att1_id, "att2_id", att2_id, "popu", popu, "hot",hot);
		try {
			String info = Utility.getJSONData(url);
			Debug.v(TAG, "瀑布流页面:" + info);
			// Any non-empty body is parsed, whatever code it reports.
			if (info != null && info.length() > 0) {
				productListPoolParser = new ProductListPoolParser(info);
			}

		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return productListPoolParser;
	}
	/**
	 * 商品关键字搜索
	 * @param keywords 关键字
	 * @param pageIndex 分页
	 * @return
	 */
	@SuppressWarnings("static-access")
	public static ProductSearchParser getProductSearchContent(String keywords,String pageIndex) {
		ProductSearchParser productSearchParser = null;
		// Same flow as the list helper above: a non-empty body is parsed, and a network exception
		// leaves the result null.
		String url = URLProcessor.bulidUrl("goodsSearch", "keywords", keywords, "page", pageIndex);
		try {
			String info = Utility.getJSONData(url);
			Debug.v(TAG, "瀑布流页面:" + info);
			if (info != null && info.length() > 0) {
				productSearchParser = new ProductSearchParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return productSearchParser;
	}
	/**
	 * 商品礼品详情
	 * @param giftId 礼品id
	 * @param flag 礼品类型
	 * @return
	 */
	public static GiftDetailParser getGiftDetailContent(String giftId,String flag) {
		GiftDetailParser mGiftDetailParser = null;
		String url = URLProcessor.bulidUrl("giftDetailByID_GetImp", "giftID", giftId, "giftType", flag);
		try {
			String info = Utility.getJSONData(url);
			// flag is sent as giftType; a reply without the literal "code":100 gives null.
			if (info != null && info.contains("\"code\":100")) {
				mGiftDetailParser = new GiftDetailParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mGiftDetailParser;
	}
	/**
	 * 礼品搜索
	 * @param keyString 搜索关键字
	 * @param score 积分
	 * @param pageIndex 分页
	 * @param flag 0：所有礼品，1：万豆礼品
	 * @return
	 */
	public static GiftSearchParser getGiftSeacrhContent(String keyString,String score,String pageIndex,String flag) {
		GiftSearchParser mGiftSearchParser = null;
		// The four arguments map to keyString, score, page and flag; a reply lacking "code":100
		// gives null.
		String url = URLProcessor.bulidUrl("getGiftSearchResult", "keyString", keyString,"score",score, "page", pageIndex, "flag", flag);
		try {
			String info = Utility.getJSONData(url);
			if (info != null && info.contains("\"code\":100")) {
				mGiftSearchParser = new GiftSearchParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mGiftSearchParser;
	}
	 /*得到礼品兑换记录*/
	public static GiftOrderListParser getGiftOrderListContent(String pageIndex) {
		GiftOrderListParser mGiftOrderListParser = null;
		// The URL is built outside the try, so a null Utility.currentUser raises its
		// NullPointerException to the caller rather than returning null.
		String url = URLProcessor.bulidUrl("shopGiftExchangeRecords", "uid", Utility.currentUser.getUserId(), "page", pageIndex);
		try {
			String info = Utility.getJSONData(url);
			// The body goes through Utility.decodeRSA before the code check, so both the check and
			// the parser see its output.
			info = Utility.decodeRSA(info);
			if (info != null && info.contains("\"code\":100")) {
				mGiftOrderListParser = new GiftOrderListParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mGiftOrderListParser;
	}
	/*得到我的订单列表*/
	public static OrderListParser getOrderListContent(int pageIndex, String flag) 
	{
		OrderListParser mOrderListParser = null;
		// The int page index becomes text by string concatenation, so 3 becomes "3"; flag is sent
		// as status.
		String url = URLProcessor.bulidUrl("myOrderList", "uid", Utility.currentUser.getUserId(), "status", flag, "page", pageIndex+"");
		try {
			String info = Utility.getJSONData(url);
			info = Utility.decodeRSA(info);
			if (info != null && info.contains("\"code\":100")) {
				mOrderListParser = new OrderListParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mOrderListParser;
	}
	/**
	 * 订单查询
	 * @param orderFormID
	 * @return
	 */
	public static OrderDetailListParser getOrderDetailListContent(String orderFormID) {
		OrderDetailListParser mOrderDetailListParser = null;
		String url = URLProcessor.bulidUrl("getOrderInfo","uid",Utility.currentUser.getUserId(), "orderFormID", orderFormID);
		try {
			String info = Utility.getJSONData(url);
			// Decoded before checking, as in the order list helper; uid comes from the current
			// user, which must be set.
			info = Utility.decodeRSA(info);
			if (info != null && info.contains("\"code\":100")) {
				mOrderDetailListParser = new OrderDetailListParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return mOrderDetailListParser;
	}
	
	public static MyCollectionParser getMyCollectionContent(Context context) {
		// No request is built here; the work is left to the parser's constructor.
		MyCollectionParser mMyCollectionParser = new MyCollectionParser(context);
		return mMyCollectionParser;
	}
	
	public static PrivilegeInfoParser getPrivilegeContent(String pageIndex) {
		PrivilegeInfoParser mMainActivityPrivilegeParser = null;
		try {
			// Unlike the helpers that check for "code":100, any non-empty body is parsed; an empty
			// or null body returns null at once.
			String url = URLProcessor.bulidUrl("Activity", "page", pageIndex);
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mMainActivityPrivilegeParser = new PrivilegeInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {

		}
		return mMainActivityPrivilegeParser;
	}
	
	/*得到我的积分明细内容*/
	public static IntegralDetailBean getIntegralDetailContent(String userId) 
	{
		new IntegralDetailBean();
		// The result is the bean taken from the parser, not the parser itself; it stays null on an
		// empty body or any exception.
		IntegralDetailBean mIntegralDetailBean = null;
		IntegralParser mIntegralParser;
		try {
			String url = URLProcessor.bulidUrl("creditsDetail", "uid", userId);
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mIntegralParser = new IntegralParser(info);
				mIntegralDetailBean = mIntegralParser.getIntegralItem();
			}else {
				return null;
			}
		} catch (Exception e) {

		}
		return mIntegralDetailBean;
	}
	
	public static LeaveMessageParser getLeaveMsgListContent() {
		LeaveMessageParser mLeaveMessageParser = null;
		try {
			// The user id is read inside the try, so a null current user is swallowed by the broad
			// catch and null is returned.
			String url = URLProcessor.bulidUrl("myMessage", "uid", Utility.currentUser.getUserId());
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mLeaveMessageParser = new LeaveMessageParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
			
		}
		return mLeaveMessageParser;
	}
	/**
	 * 商品详情
	 * @param productId
	 * @return
	 */
	public static ProductDetailParser getProductDetail(String productId) {
		ProductDetailParser productDetailParser = null;
		// productId is sent as dishID; a reply without "code":100 gives null, while parser
		// exceptions propagate because only network exceptions are caught.
		String url = URLProcessor.bulidUrl("goodsDetailByID_GetImp", "dishID", productId);
		try {
			String info = Utility.getJSONData(url);
			if (info != null && info.contains("\"code\":100")) {
				productDetailParser = new ProductDetailParser(info);
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return productDetailParser;
	}
	/*得到分店信息*/
	public static FilialeInfoParser getFilialeInfoListContent() {
		FilialeInfoParser mFilialeInfoParser = null;
		try {
			String url = URLProcessor.bulidUrl("BranchInfo");
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mFilialeInfoParser = new FilialeInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {

		}
		// Null on an empty body or on any exception caught above.
		return mFilialeInfoParser;
	}
	/*得到商家信息*/
	public static MechantInfoParser getMechantInfoListContent() {
		MechantInfoParser mMechantInfoParser = null;
		try {
			String url = URLProcessor.bulidUrl("ShopNews");
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mMechantInfoParser = new MechantInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
			// This broad catch prints the stack trace, then returns the parser field, which is
			// still null because the assignment is the last step in the try.
			e.printStackTrace();
		}
		return mMechantInfoParser;
	}
	
	/*发送意见反馈的建议给服务器*/
	public static boolean getFeedBack() 
	{
		// Returns true only when the reply contains "code":100; an empty body, another code or any
		// exception leaves false.
		boolean isSuccess = false;
		try {
			String url = URLProcessor.bulidUrl("feedback","username", "demo_user");
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+"send suggestion  info "+info);
			if (info != null && info.length() > 0) {
				if (info != null && info.contains("\"code\":100")) {
					isSuccess = true;
				}
			}
		} catch (Exception e) {
		}
		return isSuccess;
	}
	
	/*得到我的会员卡信息*/
	public static MyCardInfoParser getMyMembershipcardContent(String uid) 
	{
		MyCardInfoParser mMyCardInfoParser = null;
		try {
			// uid comes from the caller rather than from Utility.currentUser.
			String url = URLProcessor.bulidUrl("myCard","uid", uid);
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+" getMechantInfoListContent info "+info);
			if (info != null && info.length() > 0) {
				mMyCardInfoParser = new MyCardInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mMyCardInfoParser;
	}
	/*得到会员卡分类*/
	public static MembershipCardSortParser getMembershipcardSortContent() {
		MembershipCardSortParser mMembershipCardSortParser = null;
		try {
			String url = URLProcessor.bulidUrl("UserCard");
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+" getMembershipcardSortContent info "+info);
			if (info != null && info.length() > 0) {
				mMembershipCardSortParser = new MembershipCardSortParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mMembershipCardSortParser;
	}
	/*得到优惠详情*/
	public static PrivilegeDetailParser getPrivilegeDetailContent(String promotionID) {
		PrivilegeDetailParser mPrivilegeDetailParser = null;
		try {
			// promotionID is sent as promotionsID; a non-empty reply is parsed regardless of its
			// code.
			String url = URLProcessor.bulidUrl("ActivityInfo","promotionsID", promotionID);
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+" getPrivilegeDetailContent info "+info);
			if (info != null && info.length() > 0) {
				mPrivilegeDetailParser = new PrivilegeDetailParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mPrivilegeDetailParser;
	}
	/*得到启动页信息*/
	public static WelcomeInfoParser getWelcomeInfoInfo() {
		WelcomeInfoParser mWelcomeInfoParser = null;
		try {
			// Takes no arguments; a null or empty reply returns null.
			String url = URLProcessor.bulidUrl("StartPic");
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+" getWelcomeInfoInfo info "+info);
			if (info != null && info.length() > 0) {
				mWelcomeInfoParser = new WelcomeInfoParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mWelcomeInfoParser;
		
	}
	
	/**
	 * 联系人列表
	 * @param isOnlyDefault 是否只读取默认信息，0为不是（全部），1为是
	 * @return
	 */
	public static ContactAndAddressParser getContactInfo(int isOnlyDefault) {
		ContactAndAddressParser mContactAndAddressParser = null;
		try {
			// isOnlyDefault is sent as text, 0 for all entries and 1 for the default only. The
			// body is decoded with Utility.decodeRSA before the emptiness test, so null or empty
			// decoded text also returns null.
			String url = URLProcessor.bulidUrl("getContactAndAddress","uid",Utility.currentUser.getUserId(),"isOnlyDefault",isOnlyDefault+"");
			String info = Utility.getJSONData(url);
			info = Utility.decodeRSA(info);
			Debug.v(TAG, TAG+" getContact  info "+info);
			if (info != null && info.length() > 0) {
				mContactAndAddressParser = new ContactAndAddressParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mContactAndAddressParser;
	}
	
	/**
	 * 得到加盟商家集合
	 * @return
	 */
	public static UionShopListParser getUnionShopList() {
		UionShopListParser mUionShopListParser = null;
		try {
			// Same non-empty check as above; the reply is parsed without inspecting its code.
			String url = URLProcessor.bulidUrl("getUnionShopList");
			String info = Utility.getJSONData(url);
			Debug.v(TAG, TAG+" get union shop list   info "+info);
			if (info != null && info.length() > 0) {
				mUionShopListParser = new UionShopListParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mUionShopListParser;
	}
	
	public static OrderDetailMessageListParser getOrderDetailMessageList(String orderFormId,String uid) {
		OrderDetailMessageListParser mOrderDetailMessageListParser = null;
		try {
			// Both ids come from the caller, and unlike the other order helpers the body is not
			// passed through decodeRSA.
			String url = URLProcessor.bulidUrl("orderDetailMessage","orderFormID",orderFormId,"uid",uid);
			String info = Utility.getJSONData(url);
			if (info != null && info.length() > 0) {
				mOrderDetailMessageListParser = new OrderDetailMessageListParser(info);
			}else {
				return null;
			}
		} catch (Exception e) {
		}
		return mOrderDetailMessageListParser;
	}
}
