// Stand-in for the Tencent weibo SDK's string helpers.
package com.brivovo.wanshida.qq.weibo.utils;

public class QStrOperate {
	public static boolean hasValue(String s) {
		return s != null && s.trim().length() > 0;
	}
}
