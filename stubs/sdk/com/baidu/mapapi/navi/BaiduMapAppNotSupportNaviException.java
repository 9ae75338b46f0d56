// Stand-in for the Baidu map SDK: thrown when the Baidu Maps app is missing or too old to navigate.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends Exception {
	public BaiduMapAppNotSupportNaviException(String message) {
		super(message);
	}
}
