/*
 * Offers two static checks: a pattern match for tag or alias strings, and a network check
 * delegated to CheckHasNet.
 */
package com.brivovo.wanshida.push;

import android.content.Context;

import com.brivovo.wanshida.custom.CheckHasNet;

import java.util.regex.Pattern;

/**
 * Helpers for setting the JPush alias.
 */
public class ExampleUtil {

	// JPush 别名/标签只允许字母、数字、下划线、汉字及 !@#$&*+=.|
	private static final Pattern TAG_ALIAS = Pattern.compile("^[\u4E00-\u9FA50-9a-zA-Z_!@#$&*+=.|]+$");

	/**
	 * Needs a non-null String. An empty string fails because the pattern needs one or more
	 * characters. "user_01" passes, while "a b" fails on the space.
	 */
	public static boolean isValidTagAndAlias(String s) {
		return TAG_ALIAS.matcher(s).matches();
	}

	public static boolean isConnected(Context context) {
		return CheckHasNet.isNetWorkOk(context);
	}
}
