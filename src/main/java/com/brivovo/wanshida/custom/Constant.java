/*
 * Holds app-wide fixed values: preference and table names, relative picture folders, integer
 * request codes and a success marker. It also holds mutable static server addresses and three
 * private root paths reached through static setters and getters. Nothing here computes anything,
 * and the roots and address fields stay null until some caller assigns them, so reads must come
 * after that.
 */
package com.brivovo.wanshida.custom;

public class Constant {

	public static final String BLANK = "";
	/** sp_system */
	public static final String SP_SYSTEM = "system_ini";
	public static final String SP_SYSTEM_DB_HAS_CREATED = "db_has_created";//db是否被创建
	/** sp_user */
	public static final	String SP_USER = "user_info_sp";

	/**
	 * Taken out of order: 39 sits between 38 and 40 of the list below.
	 */
	public static final int CONTACT_AND_ADDRESS_CONTENT = 39; // 联系人和地址
	
	/**
	 * The integer codes in this class (0, 1, 3 to 19, 33, 34, 36 to 41 and 150) are pairwise
	 * distinct; a new code should avoid all of them.
	 */
	public static final int GET_GIFT_CONTENT =4; // 获取礼品
	public static final int GET_PRIVIlEGE_CONTENT =5; // 获取优惠券
	public static final int GET_GIFT_LIST_CONTENT =6; // 获取礼品列表
	public static final int GET_GIFT_DETAIL_CONTENT =7; // 获取礼品详情
	public static final int GET_ORDER_LIST_CONTENT =8; // 获取订单列表
	public static final int GET_ORDER_DETAIL_LIST_CONTENT =9; // 获取订单详情列表
	public static final int GET_MY_COLLECTION_CONTENT =10; // 获取我的收藏
	public static final int GET_LEAVE_MESSAGE_CONTENT =11; // 获取服务留言(服务大厅)
	public static final int GET_PRODUCT_DETAIL =12; // 获取代金券，优惠券，会员卡详细信息
	public static final int SUBMIT_ODER =13; // 提交订单
	public static final int GET_FILIALE_INFO_LIST_CONTENT =14; // 获取分店信息
	public static final int GET_MECHANT_INFO_LIST_CONTENT =15; // 获取商家详细信息
	public static final int SEND_SUGGESTION = 16; // 意见反馈
	public static final int GET_MYCARD_CONTENT = 17; // 获取我的卡券
	public static final int GET_GOODS_SEARCH = 18; // 商品搜索
	public static final int GET_GOODS_ATTRIBUTE_LIST = 19; //商品分类信息
	public static final int GET_PRIVILEGE_DETAIL_LIST_CONTENT = 33; // 获取优惠券列表
	public static final int GET_WELCOME_CONTENT = 34; // 获取欢迎图片
	public static final int GET_MEMBERSHIPCARD_SORT_CONTENT = 36; //获取会员卡的种类
	public static final int GIFT_SEARCH = 37; //礼品搜索
	public static final int GIFT_ORDER_LIST = 38; //礼品订单列表
	public static final int GET_UION_SHOP_LIST = 40; //联盟
	public static final int GET_ORDER_MESSAGE_LIST = 41; //获取订单的详细信息  和处理详情
	
	public static final String WELCOME_PICS_PATH = "welcome";// 欢迎图片存储相对路径
	/**
	 * Private and not final: it is null until setFILE_ROOT runs and is read back through
	 * getFILE_ROOT.
	 */
	private static String FILE_ROOT;
	/**
	 * Only the relative folder name is kept; no method here combines it with a root.
	 */
	public static final String MEMBERSHIP_CARD_PATH = "memebershipcard";// 会员卡图片存储相对路径
	
	
	/**
	 * Like FILE_ROOT, both roots are null until their setters are called.
	 */
	private static String PROJECT_ROOT;// 项目文件总根目录
	private static String SD_ROOT;// sd卡文件总根目录
	public static final String TABLE_NAME_ID_PICS_PATH = "idtopaths";// 表名
	public static final String TABLE_NAME_PRODUCT_DETAIL = "productdetail";// 表名
	
	public static final String TABLE_NAME_BIND_SINA = "bindsinaweiboinfo";
	public static final String TABLE_NAME_BIND_QQ = "bindqqweiboinfo";
	/** 服务器相对地址 */
	public static String URL_HEAD;
	/**
	 * These address fields are public and not final, so they start as null and anyone can
	 * overwrite them.
	 */
	public static String URL_IMG_HEAD;
	public static String URL_IMG_HEAD_WOO_GIFT;
	public static String URL_DOWNLOAD;
	public static String SHOP_ID;
	public static String URL_WOO_WEB_URL_HEAD;
	
	/** 产品展示 */
	public static final String URL_PRODUCT_LIST_POOL = "goodsProductList";
	/**
	 * Belongs to the same request-code set as the block above, although it is declared apart from
	 * it.
	 */
	public static final int GET_PRODUCT_LIST_POOL_CONTENT = 3; // 获取商品列表
	/** URL相对地址 */
	public static final String URL_GOODS_ATTRIBUTE_LIST = "goodsAttributeCatalog";
	/********* 手机服务第一个界面的图片和信息 ************/
	public static final int GET_PRODUCTSERVICE_CONTENT = 1; // 获取手机服务版块商品信息
	/**
	 * Zero is a real code here, so it cannot double as a "no code" default.
	 */
	public static final int GET_PRODUCTSERVICE_AD_CONTENT = 0; // 获取广告图片的信息
	/** 返回结果成功的标记 */
	public static final String RESULT_OK = "\"code\":100";
	/**
	 * The whole key is one string literal, and changing any character changes the key.
	 */
	public static final String ALIPAY_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCnxj/9qwVfgoUh/y2W89L6BkRAFljhNhgPdyPuBV64bfQNN1PjbCzkIM6qRdKBoLPXmKKMiFYnkd6rAoprih3/PrQEB/VsW8OoM8fxn67UDYuyBTqA23MML9q1+ilIZwBC2AQ2UBVOrFXfFl75p6/B5KsiNG9zpgmLCUYuLkxpLQIDAQAB";
	/** 数据库相关 */
	public static final String TABLE_NAME_USER_INFO = "userinfo";// 本地用户信息
	public static final String TABLE_NAME_USER_EXTRA = "userextrainfo";// 用户附加信息
	
	// 我的收藏表
	public static final String TABLE_NAME_COLLECTION = "collection";
	// 我的购物车表
	public static final String TABLE_NAME_SHOPCART = "shopcart";

	// 我的订单对应的购物车表的key值
	public static final int GET_SHOP_CART_CONTENT2 = 150;
	
	public static class Config {// 项目设置
		/**
		 * Being static final and false, anything guarded by it stays off until this literal is
		 * edited.
		 */
		public static final boolean DEVELOPER_MODE = false;
	}
	/**
	 * Stores the value as given with no check, so passing null clears the root.
	 */
	public static void setSD_ROOT(String sD_ROOT) {
		SD_ROOT = sD_ROOT;
	}
	public static String getSD_ROOT() {
		return SD_ROOT;
	}
	public static void setPROJECT_ROOT(String pROJECT_ROOT) {
		PROJECT_ROOT = pROJECT_ROOT;
	}
	public static String getPROJECT_ROOT() {
		return PROJECT_ROOT;
	}
	public static void setFILE_ROOT(String fILE_ROOT) {
		FILE_ROOT = fILE_ROOT;
	}
	public static String getFILE_ROOT() {
		return FILE_ROOT;
	}
}
