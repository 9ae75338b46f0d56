/*
 * Reads a payment-request response into the inherited code and message fields and a PayInfoBean.
 * The top-level code and message are copied first, then the data object is copied key by key:
 * payment, request_data, the appId through sha1 parameters and error_code. All work happens in the
 * constructor; the getters only return what it stored.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.model.PayInfoBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 请求支付结果解析类
 */
public class PayInfoParser extends BaseParser {
	/**
	 * Key names expected in the response: CODE and MESSAGE are read from the top level, and every
	 * other key from inside the data object.
	 */
	private static final String DATA = "data";
	private static final String PAYMENT = "payment";
	private static final String REQUEST_DATA = "request_data";
	private static final String KEY_APPID = "appId";
	private static final String KEY_PARTNERID = "partnerId";
	private static final String KEY_PREPAYID = "prepayId";
	private static final String KEY_NONCESTR = "nonceStr";
	private static final String KEY_TIMESTAMP = "timeStamp";
	private static final String KEY_PACKAGEVALUE = "packageValue";
	private static final String KEY_SHA1 = "sha1";
	private static final String ERROR_CODE = "error_code";
	private static final String CODE = "code";
	private static final String MESSAGE = "message";

	private static final long serialVersionUID = 1L;
	private PayInfoBean payinfoBean;

	public PayInfoParser(String json) {
		super(json);

		// A null response skips parsing entirely, leaving payinfoBean null and code and message
		// untouched by this constructor.
		if (json != null) {
			JSONObject jsonResult;
			try {
				jsonResult = new JSONObject(json);
				// The bean is created only after the text parses as JSON, so a malformed response
				// also leaves getPayinfoBean returning null; a failure after this point leaves a
				// partly filled bean.
				payinfoBean = new PayInfoBean();

				if (!jsonResult.isNull(CODE))
					code = jsonResult.getInt(CODE);
				if (!jsonResult.isNull(MESSAGE))
					message = jsonResult.getString(MESSAGE);

				// Without a data object the bean stays empty, while code and message may still
				// have been set from the top level.
				if (!jsonResult.isNull(DATA)) {
					JSONObject jsonData = jsonResult.getJSONObject(DATA);
					if (!jsonData.isNull(PAYMENT))
						payinfoBean.setPayment(jsonData.getInt(PAYMENT));

					if (!jsonData.isNull(REQUEST_DATA))
						payinfoBean.setRequest_data(jsonData
								.getString(REQUEST_DATA));

					if (!jsonData.isNull(KEY_APPID))
						payinfoBean.setWechatAppId(jsonData
								.getString(KEY_APPID));
					if (!jsonData.isNull(KEY_PARTNERID))
						payinfoBean.setWechatPartnerId(jsonData
								.getString(KEY_PARTNERID));
					if (!jsonData.isNull(KEY_PREPAYID))
						payinfoBean.setWechatPrepayId(jsonData
								.getString(KEY_PREPAYID));
					if (!jsonData.isNull(KEY_NONCESTR))
						payinfoBean.setWechatNonceStr(jsonData
								.getString(KEY_NONCESTR));
					if (!jsonData.isNull(KEY_TIMESTAMP))
						payinfoBean.setWechatTimeStamp(jsonData
								.getString(KEY_TIMESTAMP));
					if (!jsonData.isNull(KEY_PACKAGEVALUE))
						payinfoBean.setWechatPackageValue(jsonData
								.getString(KEY_PACKAGEVALUE));
					if (!jsonData.isNull(KEY_SHA1))
						payinfoBean.setWechatSha1(jsonData.getString(KEY_SHA1));

					if (!jsonData.isNull(ERROR_CODE))
						payinfoBean.setError_code(jsonData.getInt(ERROR_CODE));

				}

			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public int getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}

	public PayInfoBean getPayinfoBean() {
		return payinfoBean;
	}

}
