/*
 * Parses the raw string into its three bracketed values and turns the status code into display
 * text. It also checks the RSA signature inside result against the stored public key. Callers
 * build a Result, call parseResult once, and then read the public fields, which hold their
 * defaults until then.
 */
package com.brivovo.wanshida.alipayhelper;

import android.util.Base64;

import com.brivovo.wanshida.custom.Constant;

import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;

/**
 * The string PayTask.pay returns: resultStatus={9000};memo={...};result={...}, where result is the
 * signed order string ending in &sign_type="RSA"&sign="...".
 */
public class Result {

	private static final Map<String, String> STATUS_TEXT = new HashMap<String, String>();
	static {
		STATUS_TEXT.put("9000", "支付成功");
		STATUS_TEXT.put("8000", "正在处理中");
		STATUS_TEXT.put("4000", "订单支付失败");
		STATUS_TEXT.put("5000", "重复请求");
		STATUS_TEXT.put("6001", "用户中途取消");
		STATUS_TEXT.put("6002", "网络连接出错");
		STATUS_TEXT.put("6004", "支付结果未知");
	}

	private String rawResult;

	/** 状态的说明文字(未知状态时为状态码本身) */
	public String resultStatus;
	public String memo;
	public String result;
	public boolean isSignOk = false;
	public boolean isPayedSuccess = false;

	public Result(String rawResult) {
		this.rawResult = rawResult;
	}

	public String getResult() {
		return rawResult;
	}

	public void parseResult() {
		String status = getValue("resultStatus");
		// Unknown codes are kept as they are, so "7000" stays "7000".
		resultStatus = STATUS_TEXT.containsKey(status) ? STATUS_TEXT.get(status) : status;
		memo = getValue("memo");
		result = getValue("result");
		isSignOk = checkSign(result);
		// Compares the raw code, not resultStatus, which by now holds display text.
		isPayedSuccess = "9000".equals(status);
	}

	private String getValue(String key) {
		String prefix = key + "={";
		int start = rawResult.indexOf(prefix);
		// A missing key gives an empty string rather than null.
		if (start < 0)
			return "";
		start += prefix.length();
		int end = rawResult.indexOf("};", start);
		// A value normally ends at the next "};". The last field has no semicolon after it, so it
		// ends at the final '}'. For example, in "resultStatus={9000};result={a}", result gives
		// "a".
		return rawResult.substring(start, end < 0 ? rawResult.lastIndexOf('}') : end);
	}

	/**
	 * 用支付宝公钥验证result中的签名，被签名的内容是&sign_type之前的部分
	 */
	private static boolean checkSign(String result) {
		int signTypeIndex = result.indexOf("&sign_type=");
		int signIndex = result.indexOf("&sign=\"");
		if (signTypeIndex < 0 || signIndex < 0)
			return false;
		// The signature runs from just after &sign=" up to the last double quote in result.
		String sign = result.substring(signIndex + "&sign=\"".length(), result.lastIndexOf('"'));
		try {
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(Constant.ALIPAY_PUBLIC_KEY, Base64.DEFAULT)));
			Signature verifier = Signature.getInstance("SHA1WithRSA");
			verifier.initVerify(key);
			// Only the text before &sign_type is verified, taken as UTF-8 bytes.
			verifier.update(result.substring(0, signTypeIndex).getBytes("UTF-8"));
			return verifier.verify(Base64.decode(sign, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
