/*
 * Lets a caller hand a URL to the component that hosts the web view.
 */
package com.brivovo.wanshida.interfaces;

/**
 *
 * 说明：加载url到webview
 * 
 */
public interface WebViewCallBack {

	public void loadWebView(String url);

}
