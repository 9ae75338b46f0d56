/*
 * Every check asks ConnectivityManager for the active network and treats it as absent unless it is
 * connected. The three public methods report this as a flag, a code and a type name.
 */
package com.brivovo.wanshida.custom;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state of the device, read from the active network of ConnectivityManager.
 */
public class CheckHasNet {

	/**
	 * @return the active network if it is connected, otherwise null
	 */
	private static NetworkInfo getConnectedNetwork(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is still connecting counts as none, the same as having no
		// network at all.
		return info != null && info.isConnected() ? info : null;
	}

	public static boolean isNetWorkOk(Context context) {
		return getConnectedNetwork(context) != null;
	}

	/**
	 * @return 0 无网络，1 wifi，2 其他网络(移动网络等)
	 */
	public static int checkNet(Context context) {
		NetworkInfo info = getConnectedNetwork(context);
		if (info == null)
			return 0;
		// Every connected type other than Wi-Fi gives 2, Ethernet included.
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}

	/**
	 * @return 网络类型名，如"WIFI"、"MOBILE"；无网络时为"none"
	 */
	public static String netType(Context context) {
		NetworkInfo info = getConnectedNetwork(context);
		return info == null ? "none" : info.getTypeName();
	}
}
