// Stand-in for the Tencent weibo SDK's HTTP client; it holds no connection.
package com.brivovo.wanshida.qq.weibo.utils;

public class QHttpClient {
	public void shutdownConnection() {
	}
}
