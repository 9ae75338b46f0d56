/*
 * Copies the data object of a login reply onto the shared Utility.currentUser, so that user must
 * exist before this parser is built; parsing runs in the constructor and nothing is returned. Each
 * key is applied only when present and non-null, so absent fields keep the user's earlier values.
 */
package com.brivovo.wanshida.parser;

import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginParser {

	private final String TAG = LoginParser.class.getSimpleName();
	private String json;

	public LoginParser(String json) {
		this.json = json;
		parseJSON();

	}

	/**
	 * 1. int uid: uid 2. int integralCount: 用户总积分 3. String userphone: 用户手机号（String
	 * useremail: 用户邮箱） 4. int isbindingwoo: 是否绑定woo会员 5. String wooname:
	 * woo用户名（isbindingwoo=1） 6. String woopassword: woo密码（isbindingwoo=1） 7.
	 * int woonumber: woo账户积分（isbindingwoo=1）
	 */
	private void parseJSON() {

		try {
			JSONObject jo = new JSONObject(json);
			User user = Utility.currentUser;
			// Without a current user the thrown Exception goes to the second catch, which logs its
			// message under TAG, and no field is written.
			if (user == null) {
				throw new Exception(
						"Utility.currentUser is null.");
			}
			
					if (!jo.isNull("data")) {
						JSONObject jo2 = jo.getJSONObject("data");
						
						if (!jo2.isNull("uid")) {
							user.setUserId(jo2.getString("uid"));
						}
						if (!jo2.isNull("integralCount")) {
							user.setIntegral(jo2.getInt("integralCount"));
						}
						if (!jo2.isNull("userphone")) {
							user.setPhoneNumber(jo2.getString("userphone"));
						}

						if (!jo2.isNull("useremail")) {
							user.setUserEmail(jo2.getString("useremail"));
						}

						// 是否绑定woo会员
						if (!jo2.isNull("isbindingwoo")) {
							// Woo name, password and integral are read only when isbindingwoo is
							// 1; any other value marks the user unbound but leaves those three
							// fields as they were.
							if (jo2.getInt("isbindingwoo") == 1) {

								user.setBindWoo(true);
								if (!jo2.isNull("wooname")) {
									user.setWooUserName(jo2.getString("wooname"));
								}
								if (!jo2.isNull("woopassword")) {
									user.setWooPassword(jo2.getString("woopassword"));
								}
								if (!jo2.isNull("woonumber")) {
									user.setWooIntegral(jo2.getInt("woonumber"));
								}
							} else {
								user.setBindWoo(false);
							}
						}
						if (!jo2.isNull("nickname")) {
							user.setUserNickName(jo2.getString("nickname"));
						}
						if (!jo2.isNull("bindQQId")) {
							user.setBindQQId(jo2.getString("bindQQId"));
						}
					}
			

		} catch (JSONException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
			Debug.e(TAG, e.getMessage());
		}

	}

}
