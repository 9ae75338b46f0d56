/*
 * Maps a screen code to a title, a content address and a case number, puts them as extras on an
 * intent for WebViewContainerActivity and starts it from the given activity. All three extras are
 * put on every path, so an unmapped code sends a null title, a null url and case 0. Several codes
 * share a url or title resource and differ only in the other fields.
 */
package com.brivovo.wanshida.tools;

import android.content.Intent;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.WebViewContainerActivity;
import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 记录提交到WebViewContainerActivity的intent里的数据源
 * 
 */
public class WebViewManager {

	/**
	 * 网络地址
	 */
	public static final int NET_URL = 0;

	/**
	 * 本地资源
	 */
	public static final int LOC_URL = -1;

	/**
	 * 关于我们的
	 */
	public static final int ABORT_US = 1;
	/**
	 * 用户协议
	 */
	public static final int PROTOCOL = 2;

	/**
	 * 隐私
	 */
	public static final int PROTECT = 3;

	/**
	 * 版权
	 */
	public static final int COPY_RIGHT = 4;

	/**
	 * 帮助
	 */
	public static final int HELP_BOOK_L = 5;
	
	public static final int WOO_TECH = 6;
	
	/**积分管机
	 * 
	 */
	public static final int POINT_EXCHANGE = 7;
	
	/**
	 * 版本更新介绍
	 */
	public static final int UPDATE_VERSION = 8;
	
	/**
	 * 详细介绍
	 */
	public static final int MORE_1 = 9;
	public static final int MORE_2 = 10;
	public static final int MORE_3 = 11;
	public static final int MORE_4 = 12;
	
	public static final int EXCHANGE_RULE = 13;

	/**
	 * 启动WebViewContainerActivity,依不同情况加载不同的webview内容
	 * @param from 传递参数，从哪个Activity过来，需要用到WebViewManager里面的常数
	 */
	public static void webviewStartActivity(BaseActivity mActivity,
			int from) {

		// Title and url start as null and the case as 0; each branch overwrites only the values it
		// sets.
		String url = null;
		String titleName = null;
		Intent intent = new Intent(mActivity, WebViewContainerActivity.class);

		int intentCase = 0;

		switch (from) {
		// About-us sets only the title, so url stays null and webviewCase stays 0, the same value
		// as NET_URL.
		case WebViewManager.ABORT_US:
			titleName = mActivity.getString(R.string.more_about_us);
			break;
		// The user agreement sends its url and title but leaves webviewCase at 0.
		case WebViewManager.PROTOCOL:
			url = mActivity.getString(R.string.web_user_protocol);
			titleName = mActivity.getString(R.string.webview_title_user_protocol);
			break;
		case WebViewManager.PROTECT:
			url = mActivity.getString(R.string.web_privacy);
			titleName = mActivity.getString(R.string.more_protect);
			intentCase = WebViewManager.PROTECT;
			break;
		case WebViewManager.COPY_RIGHT:
			url = mActivity.getString(R.string.web_copyright);
			titleName = mActivity.getString(R.string.more_copyright);
			intentCase = WebViewManager.COPY_RIGHT;
			break;
		case WebViewManager.HELP_BOOK_L:
			url = mActivity.getString(R.string.more_help_filename);
			titleName = mActivity.getString(R.string.more_help);
			intentCase = WebViewManager.HELP_BOOK_L;
			break;
		// WOO_TECH and POINT_EXCHANGE load the same url resource and differ only in title and
		// case.
		case WebViewManager.WOO_TECH:
			url = mActivity.getString(R.string.web_wadianguanjia);
			titleName = mActivity.getString(R.string.webview_title_wadiankeji);
			intentCase = WOO_TECH;
			break;
		case POINT_EXCHANGE:
			url = mActivity.getString(R.string.web_wadianguanjia);
			titleName = mActivity.getString(R.string.integral_jifenguanji_title);
			intentCase = POINT_EXCHANGE;
			break;
		// Only the title is set, so the activity receives a null url with case 8.
		case UPDATE_VERSION:
			titleName = mActivity.getString(R.string.webview_title_update_version);
			intentCase = UPDATE_VERSION;
			break;
		// MORE_1 to MORE_4 share one title and differ in url resource and case.
		case MORE_1:
			url = mActivity.getString(R.string.web_more1_html);
			titleName = mActivity.getString(R.string.webview_title_wadiankeji);
			intentCase = MORE_1;
			break;
		case MORE_2:
			url = mActivity.getString(R.string.web_more2_html);
			titleName = mActivity.getString(R.string.webview_title_wadiankeji);
			intentCase = MORE_2;
			break;
		case MORE_3:
			url = mActivity.getString(R.string.web_more3_html);
			titleName = mActivity.getString(R.string.webview_title_wadiankeji);
			intentCase = MORE_3;
			break;
		case MORE_4:
			url = mActivity.getString(R.string.web_more4_html);
			titleName = mActivity.getString(R.string.webview_title_wadiankeji);
			intentCase = MORE_4;
			break;
		// With no break here control falls into default, which only breaks, so the outcome is the
		// same as with one.
		case EXCHANGE_RULE:
			url = mActivity.getString(R.string.integral_exchange_filename);
			titleName = mActivity.getString(R.string.integral_exchange);
			intentCase = EXCHANGE_RULE;
		default:
			break;
		}
		// Null values are still put, so the receiving side finds each key present with a null
		// value rather than absent.
		intent.putExtra("webviewTitleName", titleName);
		intent.putExtra("webviewUrl", url);
		intent.putExtra("webviewCase", intentCase);
		mActivity.startActivity(intent);
	}
}
