// Stand-in for the Sina weibo SDK: an error from the weibo server.
package com.weibo.sdk.android;

public class WeiboException extends Exception {
}
