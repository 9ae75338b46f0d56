/*
 * Shows the shop's about page: a back button in the top bar, a banner image and HTML text fetched
 * from the shopInfo endpoint. onCreate wires the views and calls getContent once. getContent
 * either shows an offline placeholder or requests the JSON and fills the image and web view from
 * its data object.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.service.URLProcessor;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutUsActivity extends BaseActivity {
	private TextView titleTV;
	private LinearLayout abortUsLayout;
	private ImageLoader loader;
	private String imageUrl;
	private String content;
	private ImageView shopIV;
	private WebView contentTV;
	private Button backBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.about_us);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		abortUsLayout = (LinearLayout) findViewById(R.id.abort_us_ll);
		shopIV = (ImageView) findViewById(R.id.about_us_image);
		contentTV = (WebView) findViewById(R.id.about_us_content);
		loader = ImageLoader.getInstance();
		titleTV.setText(getString(R.string.more_about_us));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		getContent();
	}

	/**
	 * With no network, exception view 0 is added and both content views are hidden, so no request
	 * is made.
	 */
	private void getContent() {
		if (!CheckHasNet.isNetWorkOk(AboutUsActivity.this)) {
			abortUsLayout.addView(ExceptionContentView
					.exceptView(AboutUsActivity.this, 0));
			shopIV.setVisibility(View.GONE);
			contentTV.setVisibility(View.GONE);
		} else {
			String url = URLProcessor.bulidUrl("shopInfo");
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

				@Override
				public void onReceive(int resultCode, String result) {
					// Result code 2 adds exception view 1 and hides only the image; the web view
					// stays visible but empty.
					if (resultCode == 2) {
						abortUsLayout.addView(ExceptionContentView
								.exceptView(AboutUsActivity.this, 1));
						shopIV.setVisibility(View.GONE);
					} else {
						try {
							JSONObject jo = new JSONObject(result);
							// Missing or null fields leave imageUrl and content unchanged, so the
							// views still load with whatever those fields held.
							if (!jo.isNull("data")) {
								JSONObject data = jo.getJSONObject("data");
								if (!data.isNull("shopImage")) {
									imageUrl = data.getString("shopImage");
								}
								if (!data.isNull("shopInformation")) {
									content = data.getString("shopInformation");
								}
							}
							int width = shopIV.getWidth();
							// Height is half the view's width at callback time, so a
							// 720-pixel-wide view becomes 360 pixels tall.
							int height = width / 2;
							ViewGroup.LayoutParams layoutParams = shopIV
									.getLayoutParams();
							layoutParams.height = height;
							shopIV.setLayoutParams(layoutParams);
							// The stored image path is prefixed with Constant.URL_IMG_HEAD to form
							// the full address.
							ImageLoader.getInstance().displayImage(
									Constant.URL_IMG_HEAD + imageUrl, shopIV,
									ApplicationManager.getDisplayImageOptions());
							contentTV.loadDataWithBaseURL(null, content, "text/html",
									"utf-8", null);
						} catch (JSONException e) {
							// Malformed JSON is only logged; the exception comes before any view
							// is changed, so the screen stays as it was.
							e.printStackTrace();
						}
					}
				}
			});
		}

	}

}
