/*
 * Hosts a WebView that loads a URL passed in the launching intent, with an optional title and a
 * back button in the top bar. onCreate binds views and reads extras, then configures the WebView,
 * then loads the page. This order matters because webviewLoad reads isLocalScan, which findView
 * sets. Links containing ".apk" are handed to another app, while all other links stay in this
 * WebView. Back, from the button or the key, finishes the activity and destroys the WebView after
 * the zoom-controls timeout.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseMainActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;

public class WebViewContainerActivity extends BaseMainActivity {

	private WebView webView;

	private Button backBtn;
	private TextView titleTv;

	private LinearLayout contentLayout;

	private WebViewContainerActivity instance;
	/**
	 * Set from the isLocScan extra. When true, the page loads even if CheckHasNet reports no
	 * network.
	 */
	private boolean isLocalScan = false;// 标识是否为本地扫描

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);

		setContentView(R.layout.common_web_layout);

		this.findView();
		this.setView();
		this.webviewLoad();

	}

	private void findView() {
		this.instance = this;
		this.webView = (WebView) findViewById(R.id.copyright_webview);
		contentLayout = (LinearLayout) findViewById(R.id.comm_webview_ll);
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);

		Intent i = getIntent();
		String title = i.getStringExtra("webviewTitleName");
		isLocalScan = i.getBooleanExtra("isLocScan", false);

		if (title != null && title.length() != 0) {
			titleTv.setText(title);
		}
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// finish() only schedules the close, so the WebView is still usable for
				// removeAllViews and the delayed destroy that follow.
				WebViewContainerActivity.this.instance.finish();
				webView.removeAllViews();
				webViewDestroy();
			}

		});
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void setView() {
		webView.setVerticalScrollbarOverlay(true);
		webView.getSettings().setJavaScriptEnabled(true);
		// 設置可以訪問文件
		webView.getSettings().setAllowFileAccess(true);
		// 設置JavaScript可以自動打開窗口
		webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
		webView.getSettings().setSavePassword(false);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				// Returning true in every case means the WebView never navigates on its own. URLs
				// with ".apk" go to an ACTION_VIEW intent, all others are loaded explicitly, and a
				// null URL is dropped.
				if (url != null) {
					if (url.contains(".apk")) {
						Uri uri = Uri.parse(url);
						//使用intent调用系统提供的相应服务打开网页
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
					} else {
						view.loadUrl(url);
					}
				}

				return true;
			}
		});

	}

	private void webviewLoad() {

		// 得到传递的URL参数
		String url = getIntent().getStringExtra("webviewUrl");

		// webviewCase defaults to 0, so any launch without this extra takes the default branch.
		int intentCase = getIntent().getIntExtra("webviewCase", 0);

		if (CheckHasNet.isNetWorkOk(this) || isLocalScan) {
			// A null or blank URL leaves the WebView empty, and the error view is not shown.
			if (url != null && url.trim().length() != 0) {
				switch (intentCase) {
				// 直接加载传入的完整地址
				case 7: {
					Debug.v("webview", "webview url: " + url);
					webView.loadUrl(url);

				}
					break;
				// Any case other than 7 treats the extra as a path and prefixes
				// Constant.URL_WOO_WEB_URL_HEAD. Case 7 loads the extra as a full address,
				// unchanged.
				default: {
					Debug.v("webview", "webview url: "
							+ Constant.URL_WOO_WEB_URL_HEAD + url);
					webView.loadUrl(Constant.URL_WOO_WEB_URL_HEAD + url);
				}
					break;
				}

			}
		} else {
			// With no network and no local scan, the view from ExceptionContentView is added and
			// the WebView is hidden.
			contentLayout.addView(ExceptionContentView.exceptView(instance,
					0));
			webView.setVisibility(View.GONE);
		}
	}

	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// A repeat count of 0 limits this to the first key-down of a press, so holding Back does
		// not repeat the teardown.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {

			instance.finish();

			webView.removeAllViews();
			webViewDestroy();

		}
		return false;

	}

	// 延迟销毁WebView
	private void webViewDestroy() {
		// Once the delayed runnable has cleared the field, a later call does nothing.
		if (webView != null) {
			webView.getSettings().setBuiltInZoomControls(true);
			webView.setVisibility(View.GONE);

			// Allow zoom controls to hide again.
			long timeout = ViewConfiguration.getZoomControlsTimeout();
			// The Handler is created on the UI thread from a click or key callback, so destroy and
			// the field reset run there after the timeout.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					webView.destroy();
					webView = null;
				}
			}, timeout);
		}
	}
}
