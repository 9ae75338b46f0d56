/*
 * Maps API and local error codes to the user-facing message strings through getMsg.
 */
package com.brivovo.wanshida.custom;

/**
 * API 请求错误码集合
 * 
 */
public class ApiErorrManager {
	/**
	 * 无网络错误
	 */
	public static final int NETWORK_ERORR_CODE = 1;
	private static final String NETWORK_ERORR_MSG = "\u65e0\u7f51\u7edc\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u7f51\u7edc\u72b6\u51b5";

	/**
	 * 获取数据错误
	 */
	public static final int GET_DATA_ERROR_CODE = 2;
	private static final String GET_DATA_ERROR_MSG = "\u83b7\u53d6\u6570\u636e\u5931\u8d25";

	/**
	 * 返回空数据
	 */
	public static final int RETURN_NULL_DATA_CODE = 3;

	/**
	 * 返回全部数据
	 */
	public static final int RETURN_FULL_DATA_CODE = 4;

	/**
	 * 正常api 返回码
	 */
	public static final int API_CODE_OK = 100;

	private static final String API_OK_MSG = "\u83b7\u53d6\u6570\u636e\u6210\u529f";

	private static final String UNKNOWN_ERROR_MSG = "\u672a\u77e5\u9519\u8bef";

	/**
	 * Only codes 1, 2 and 100 have their own text. Codes 3 and 4 and any other value fall through
	 * to the unknown-error message, so getMsg(3) returns the unknown-error text.
	 */
	public static String getMsg(int code) {
		String reslut;
		switch (code) {
		case NETWORK_ERORR_CODE:
			reslut = NETWORK_ERORR_MSG;
			break;
		case GET_DATA_ERROR_CODE:
			reslut = GET_DATA_ERROR_MSG;
			break;
		case API_CODE_OK:
			reslut = API_OK_MSG;
			break;
		default:
			reslut = UNKNOWN_ERROR_MSG;
			break;
		}
		return reslut;
	}

}
