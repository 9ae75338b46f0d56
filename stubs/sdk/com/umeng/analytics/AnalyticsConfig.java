// Stand-in for the Umeng analytics SDK: the app key and channel are accepted and not used.
package com.umeng.analytics;

public class AnalyticsConfig {
	public static void setAppkey(String appkey) {
	}

	public static void setChannel(String channel) {
	}
}
