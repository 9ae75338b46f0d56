// Stand-in for the Baidu map SDK: navigation hands off to the Baidu Maps app, which is never installed
// here; the last request is kept.
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {
	private static NaviPara lastRequest;

	public static void openBaiduMapNavi(NaviPara para, Context context) throws BaiduMapAppNotSupportNaviException {
		lastRequest = para;
		throw new BaiduMapAppNotSupportNaviException("Baidu Maps app not installed");
	}

	public static NaviPara getLastRequest() {
		return lastRequest;
	}

	/**
	 * Opens no download prompt here, unlike the SDK.
	 */
	public static void getLatestBaiduMapApp(Context context) {
	}
}
