/*
 * Turns a queued Task into a filled Message. The task ID selects a ServiceFunction call, and the
 * call's arguments are read as Strings from the task's parameter map. The parsed result goes into
 * msg.obj, in a shape that depends on the ID: a list, a bean, a map, an array or the parser
 * itself. At the end, arg2 is set to 2 when obj is null; otherwise it takes the dataState of the
 * parser that produced the result. Exceptions, such as a bad cast or a failed parseInt, are not
 * caught here and propagate to GetDataService.doTask.
 */
package com.brivovo.wanshida.service;

import android.content.Context;
import android.os.Message;

import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductListPoolBeanExtend;
import com.brivovo.wanshida.model.WelcomeInfo;
import com.brivovo.wanshida.parser.BaseParser;
import com.brivovo.wanshida.parser.ContactAndAddressParser;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.parser.GiftDetailParser;
import com.brivovo.wanshida.parser.GiftOrderListParser;
import com.brivovo.wanshida.parser.GiftSearchParser;
import com.brivovo.wanshida.parser.GoodsCatalogListParser;
import com.brivovo.wanshida.parser.IndexAdInfoParser;
import com.brivovo.wanshida.parser.IndexCatalogParser;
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

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 获取不同数据对象
 *
 */
public class ObjFactory implements IObjFactory {

	/**
	 * 通过ID调用不同方法获取数据对象
	 */
	@Override
	public void getObj(Context cxt, Task task, Message msg) {
		// Holds the parser that produced msg.obj so that its dataState can become the status code
		// at the end; it stays null if no parser was used.
		BaseParser baseParser = null;
		// An ID with no case falls to default and leaves obj as obtainMessage gave it, which is
		// null, so arg2 becomes 2.
		switch (task.getTaskID()) {
		case 0:// ID = 0，首页广告
			IndexAdInfoParser indexAdInfoParser = ServiceFunction.getIndexAdInfo();
			if (indexAdInfoParser != null) {
				msg.obj = indexAdInfoParser.getIndexAdInfoList();
				baseParser = indexAdInfoParser;
			}
			break;

		case 1:
			// A missing key yields null, which is passed on to ServiceFunction unchanged; a
			// non-String value throws ClassCastException.
			String pageIndex = (String) task.getTaskParam().get("pageIndex");
			IndexCatalogParser indexCatalogParser = ServiceFunction
					.getIndexCatalog(pageIndex);
			if (indexCatalogParser != null) {
				msg.obj = indexCatalogParser.getIndexCatalogList();
				baseParser = indexCatalogParser;
			}
			break;

		// 产品列表页面
		case 3:
			String pageIndex1 = (String) task.getTaskParam().get("pageIndex");
			String keywords = (String) task.getTaskParam().get("keywords");
			String class1_id = (String) task.getTaskParam().get("class1_id");
			String class2_id = (String) task.getTaskParam().get("class2_id");
			String sortType = (String) task.getTaskParam().get("sortType");
			String att1_id = (String) task.getTaskParam().get("att1_id");
			String att2_id = (String) task.getTaskParam().get("att2_id");
			String popu = (String) task.getTaskParam().get("popu");
			String hot = (String) task.getTaskParam().get("hot");
			ProductListPoolParser productListPoolParser = ServiceFunction
					.getProductListPoolContent(keywords, class1_id, class2_id,
							sortType, att1_id, att2_id, popu, hot, pageIndex1);
			// The wrapper is built every time but only placed in msg.obj when the parser is
			// non-null. canGetMore is always set to true here.
			ProductListPoolBeanExtend productListPoolBeanExtend = new ProductListPoolBeanExtend();
			if (productListPoolParser != null) {
				productListPoolBeanExtend.setList(productListPoolParser.getList());
				productListPoolBeanExtend.setCanGetMore(true);
				msg.obj = productListPoolBeanExtend;
				baseParser = productListPoolParser;
			}
			break;
			
		case 5:
			String pageIndex2 = (String) task.getTaskParam().get("current_page");
			PrivilegeInfoParser privilegeInfoParser = ServiceFunction
					.getPrivilegeContent(pageIndex2);
			if (privilegeInfoParser != null) {
				msg.obj = privilegeInfoParser.getPrivilegeInfo();
				baseParser = privilegeInfoParser;
			}
			break;
		case 7:
			String giftID = (String) task.getTaskParam().get("giftID");
			String giftType = (String) task.getTaskParam().get("giftType");
			GiftDetailParser giftDetailParser = ServiceFunction
					.getGiftDetailContent(giftID,giftType);
			if (giftDetailParser != null) {
				msg.obj = giftDetailParser.getBean();
				baseParser = giftDetailParser;
			}
			break;
		case 8:
			String current_page = (String) task.getTaskParam().get(
					"pageIndex");
			String order_type = (String) task.getTaskParam().get("order_type");
			OrderListParser orderListParser = ServiceFunction
					.getOrderListContent(Integer.parseInt(current_page),order_type);
			if (orderListParser != null) {
				msg.obj = orderListParser.getList();
				baseParser = orderListParser;
			}
			break;
			
		case 9:
			String params = (String) task.getTaskParam().get(
					"orderId");
			OrderDetailListParser orderDetailListParser = ServiceFunction
					.getOrderDetailListContent(params);
			if (orderDetailListParser != null) {
				// The receiver reads the two parts of the result under the keys "list" and
				// "orderdetail".
				Map<String, Object> map = new HashMap<String, Object>();
				map.put("list", orderDetailListParser.getList());
				map.put("orderdetail", orderDetailListParser.getOrderDetail());
				msg.obj =  map;
				baseParser = orderDetailListParser;
			}
			break;
			
		case 10:
			// Unlike the other cases, this one never sets baseParser, so on success arg2 keeps its
			// obtainMessage value of 0.
			MyCollectionParser myCollectionParser = ServiceFunction
					.getMyCollectionContent(cxt);
			if (myCollectionParser != null) {
				msg.obj =  myCollectionParser.getList();
			}
			break;
		case 11:
			LeaveMessageParser leaveMessageParser = ServiceFunction
					.getLeaveMsgListContent();
			if (leaveMessageParser != null) {
				msg.obj =  leaveMessageParser.getLists();
				baseParser = leaveMessageParser;
			}
			break;
		case 12:
			String productId = (String) task.getTaskParam().get("productId");
			ProductDetailParser productDetailParser = ServiceFunction
					.getProductDetail(productId);
			if(productDetailParser != null){
				msg.obj =  productDetailParser.getItem();
				baseParser = productDetailParser;
			}
			break;
		case 14:
			FilialeInfoParser filialeInfoParser = ServiceFunction
					.getFilialeInfoListContent();
			if(filialeInfoParser != null){
				// The whole parser object is handed over, not a list pulled from it.
				msg.obj =  filialeInfoParser;
				baseParser = filialeInfoParser;
			}
			break;
		case 15:
			MechantInfoParser mechantInfoParser = ServiceFunction
					.getMechantInfoListContent();
			
			if(mechantInfoParser != null){
				msg.obj =  mechantInfoParser;
				baseParser = mechantInfoParser;
			}
			break;
			
		case 17:// 我的会员卡信息
			// checkNet returning 0 leaves obj null, so arg2 ends as 2 for this task.
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String uid = (String) task.getTaskParam().get("uid");
				MyCardInfoParser myCardInfoParser = ServiceFunction
						.getMyMembershipcardContent(uid);
				if(myCardInfoParser != null){
					msg.obj =  myCardInfoParser.getCardBean();
					baseParser = myCardInfoParser;
				}
			}
			break;
			
		case 18:// 根据关键字搜索产品
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String keywords2 = (String) task.getTaskParam().get(
						"keywords");
				String pageIndex3 = (String) task.getTaskParam().get("pageIndex");
				ProductSearchParser productSearchParser = ServiceFunction.getProductSearchContent(
						keywords2, pageIndex3);
				if(productSearchParser != null){
					msg.obj =  productSearchParser.getList();
					baseParser = productSearchParser;
				}
			}
			break;
			
		case 19:
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String flag = (String) task.getTaskParam().get("flag");
				GoodsCatalogListParser goodsCatalogListParser = ServiceFunction.getGoodsCatalogList(flag);
				if(goodsCatalogListParser != null){
					msg.obj =  goodsCatalogListParser.getMainActivityContentList();
					baseParser = goodsCatalogListParser;
				}
			}
			break;
		case 33:
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String privilegeId = (String) task.getTaskParam().get("privilegeId");
				PrivilegeDetailParser privilegeDetailParser = ServiceFunction.getPrivilegeDetailContent(privilegeId);
				if(privilegeDetailParser != null){
					msg.obj = privilegeDetailParser.getPrivilegeItem();
					baseParser = privilegeDetailParser;
				}
			}
			break;
		case 34:// 欢迎页
			// If the parser is null, obj becomes this empty list. Because obj is then never null,
			// arg2 is not 2; it stays 0, since baseParser is also null.
			ArrayList<WelcomeInfo> mWelcomeList = new ArrayList<WelcomeInfo>();
			WelcomeInfoParser welcomeInfoParser = ServiceFunction.getWelcomeInfoInfo();
			if (welcomeInfoParser != null) {
				msg.obj = welcomeInfoParser.getWelcomeInfoList();
				// On success, arg1 = 2 is passed to refresh as the last argument.
				msg.arg1 = 2;
				baseParser = welcomeInfoParser;
			}else{
				msg.obj = mWelcomeList;
			}
			break;
		case 36:
			if (CheckHasNet.checkNet(cxt) == 0) {
				msg.obj = null;
			} else {
				MembershipCardSortParser membershipCardSortParser = ServiceFunction
						.getMembershipcardSortContent();
				if (membershipCardSortParser != null) {
					msg.obj = membershipCardSortParser.getMembershipcardList();
					baseParser = membershipCardSortParser;
				}
			}
			break;
		case 37:// 商城搜索
			String keywords3 = (String) task.getTaskParam().get("keywords");
			String integralCount = (String) task.getTaskParam().get("integralCount");
			String pageIndex4 = (String) task.getTaskParam().get("pageIndex");
			String wooGiftCount = (String) task.getTaskParam().get("wooGiftCount");
			GiftSearchParser giftSearchParser = ServiceFunction.getGiftSeacrhContent(keywords3,
					integralCount, pageIndex4, wooGiftCount);
			if (giftSearchParser != null) {
				msg.obj = giftSearchParser.getList();
				baseParser = giftSearchParser;
			}
			break;
		case 38:
			String pageIndex5 = (String) task.getTaskParam().get("pageIndex");
			GiftOrderListParser giftOrderListParser = ServiceFunction
					.getGiftOrderListContent(pageIndex5);
			if (giftOrderListParser != null) {
				msg.obj = giftOrderListParser.getList();
				baseParser = giftOrderListParser;
			}
			break;
			
		case 39:// 异步获取联系人和收货地址信息
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String isOnlyDefault = (String) task.getTaskParam().get("isOnlyDefault");
				// parseInt turns "1" into 1; a null or non-numeric value throws and is caught in
				// doTask.
				ContactAndAddressParser contactAndAddressParser = ServiceFunction
						.getContactInfo(Integer.parseInt(isOnlyDefault));
				
				if (contactAndAddressParser != null) {
					// Array element 0 holds the contact persons and element 1 holds the addresses,
					// in that order.
					msg.obj = new Object[] {
							contactAndAddressParser.getContactPersonList(),
							contactAndAddressParser.getContactAddressList()
					};
					baseParser = contactAndAddressParser;
				}
			}
			break;
			
		case 40:// 获取联盟商家列表
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				UionShopListParser uionShopListParser = ServiceFunction.getUnionShopList();
				if(uionShopListParser != null){
					msg.obj =  uionShopListParser.getDataList();
					baseParser = uionShopListParser;
				}
			}
			break;
		
		case 41:// 获取订单消息
			if (CheckHasNet.checkNet(cxt) == 0){
				msg.obj = null;
			}else{
				String oid = (String) task.getTaskParam().get("orderId");
				// The user ID comes from the static Utility.currentUser. If that is null, the call
				// throws and doTask drops the task without sending a message.
				OrderDetailMessageListParser orderDetailMessageListParser = ServiceFunction.getOrderDetailMessageList(oid, Utility.currentUser.getUserId());
				if(orderDetailMessageListParser != null){
					msg.obj =  orderDetailMessageListParser.getDataList();
					baseParser = orderDetailMessageListParser;
				}
			}
			break;
		case 150:
			// The value stored under "dishUrl" is passed as-is to getShopCartContent.
			String dishurl = (String) task.getTaskParam().get("dishUrl");
			ShopcartUpdateParser shopcartUpdateParser = ServiceFunction
					.getShopCartContent(dishurl);
			if (shopcartUpdateParser != null) {
				msg.obj = shopcartUpdateParser.getList();
				baseParser = shopcartUpdateParser;
			}
			break;
		default:
			break;
		}
		// Worked cases: a null obj always gives 2. A non-null obj with a parser gives that
		// parser's dataState. A non-null obj with no parser, as in case 10 or the case 34
		// fallback, leaves 0.
		if (msg.obj == null) {
			msg.arg2 = 2;
		} else {
			// 设置返回数据的状态
			 if(baseParser!=null){
				 msg.arg2 = baseParser.dataState;
				 Debug.v("ObjFatory", "dataState:"+msg.arg2);
			 }
		}

	}

}
