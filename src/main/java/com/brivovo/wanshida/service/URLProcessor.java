/*
 * Builds signed request parameters. bulidUrl turns an endpoint name and key/value pairs into a GET
 * URL, and generateSecurePostNameValuePair applies the same signing to POST pairs. Both add the
 * current timestamp and the app version, sort the keys and join them as key=value text. They then
 * append an MD5 token over that text plus Utility.getTokenKey(), so the token covers the same
 * timestamp that is sent.
 */
package com.brivovo.wanshida.service;

import android.text.TextUtils;

import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.utils.StringUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;

public class URLProcessor {
	
	private static final String TAG = "URLProcessor";
	
	/**
	 * 组装url
	 * @param params
	 * @return
	 */
	public static String bulidUrl(String... params) {
		HashMap<String, String> paramsMap = new HashMap<String, String>();
		String keyString = "";
		
		// 除了第一个参数外，其余全是name-value值对
		for (int i = 0; i < params.length; i++) {// 一定是从params的第2个参数
			// params[0] is the endpoint; each odd index is a key and the next index holds its
			// value. For example, ("goodsSync","dish","5","type","0") gives dish=5 and type=0. A
			// trailing key with no value is dropped, a pair with an empty key is skipped, and a
			// repeated key keeps its last value.
			if (i != 0) {
				if (i % 2 == 0) {
					if (!TextUtils.isEmpty(keyString)) {
						paramsMap.put(keyString, params[i]);
						keyString = "";
					}
				} else {
					keyString = params[i];
				}
			}
		}
		// These three are put after the caller's pairs, so they replace any caller value under the
		// same names.
		paramsMap.put("tokentimestamp",
				String.valueOf(System.currentTimeMillis()));
		paramsMap.put("shopid", Constant.SHOP_ID);
		paramsMap.put("version", ApplicationManager.versionName);
		
		List<String> list = generateSecureURL(paramsMap);
		String tokenMD5 = list.get(1);
		StringBuilder paramStrBufer = new StringBuilder(list.get(0));
		paramStrBufer.append("&validateToken=" + tokenMD5);
		StringBuilder url = new StringBuilder(Constant.URL_HEAD + params[0]);
		url.append("?");
		url.append(paramStrBufer);
		return url.toString();
	}
	
	/**
	 * paramHash参数通过url拼接返回，同时生成验证token，返回验证码
	 * @param paramHash 参数hash表
	 * @return 返回一个字符串集合，第一个为拼接的所有值，第二个为校验码
	 */
	private static List<String> generateSecureURL(HashMap<String, String> paramHash) {
		List<String>returnList = new ArrayList<String>();
		List<String> keyList = new ArrayList<String>();
		Set<String> keySet = paramHash.keySet();
		keyList.addAll(keySet);
		Collections.sort(keyList, new SpellComparator());
		StringBuilder paramStrBufer = new StringBuilder();
		for (String key : keyList) {
			paramStrBufer.append("&").append(key).append("=")
					.append(paramHash.get(key)); // 值来自于params，拼成url的另一部分
		}
		// Removes the leading &; both callers put at least two entries in the map, so the builder
		// is not empty here.
		paramStrBufer.deleteCharAt(0);

		String tokenMD5 = StringUtil.getMD5Str(paramStrBufer.toString()
				+ Utility.getTokenKey(), 32);
		
		returnList.add(paramStrBufer.toString());
		returnList.add(tokenMD5);
		return returnList;
	}
	
	/**
	 * 生成post请求需要的MD5检验码
	 * @param namevaluePairList
	 * @return
	 */
	public static List<NameValuePair> generateSecurePostNameValuePair(List<NameValuePair> namevaluePairList){
		// The caller's list is changed in place: timestamp and version are appended, and no shopid
		// is added here.
		namevaluePairList.add(new BasicNameValuePair("tokentimestamp", String.valueOf(System.currentTimeMillis())));
		namevaluePairList.add(new BasicNameValuePair("version",ApplicationManager.versionName));
		HashMap<String,String> paramHash = new HashMap<String, String>();
		for(NameValuePair nameValuePair : namevaluePairList){
			// Values are URL-encoded only for hashing; the returned pairs keep their raw values,
			// and validateToken is appended after hashing, so it is not part of the signed text.
			paramHash.put(nameValuePair.getName(), URLEncoder.encode(nameValuePair.getValue()));
		}
		List<String> paramList = generateSecureURL(paramHash);
		namevaluePairList.add(new BasicNameValuePair("validateToken", paramList.get(1)));
		return namevaluePairList;
	}
}
