/*
 * Shows one merchant news item taken from the launching intent: its title, its date, an HTML body
 * in a WebView and a header picture. onCreate binds the views, then setView sets up the top bar
 * and initView fills in the content. The picture's height is worked out again from its width each
 * time window focus changes.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MechantInfo;
import com.nostra13.universalimageloader.core.ImageLoader;

public class MechantInfoDetailActivity extends BaseActivity {
	private static final String TAG = "MechantInfoDetailActivity";
	private static final float TEXT_SIZE = 30.0f;

	private TextView titleTV = null;
	private TextView mDetailTitleTv = null;
	private TextView mDetailDateTv = null;
	private ImageView mDetailPicIv = null;
	private WebView mDetailContentTv = null;
	private ImageLoader mLoader = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_mechant_info_detail);

		mDetailTitleTv = (TextView) findViewById(R.id.tv_mechant_info_title);
		mDetailDateTv = (TextView) findViewById(R.id.tv_mechant_info_date);
		mDetailContentTv = (WebView) findViewById(R.id.tv_mechant_info_content);

		mDetailPicIv = (ImageView) findViewById(R.id.iv_mechant_info_pic);

		setView();
		initView();
	}

	private void setView() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(this.getString(R.string.menu_mechantinfo_detail_title));

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MechantInfoDetailActivity.this.finish();
			}
		});
	}

	private void initView() {
		// Expects the launching intent to carry a serialized MechantInfo under the key
		// "mechant2detail".
		MechantInfo mechantInfo = (MechantInfo) getIntent()
				.getSerializableExtra("mechant2detail");
		Debug.v("MechantInfoDetailActivity", "MechantInfoDetailActivity"
				+ mechantInfo.getmTitle());
		Debug.v("MechantInfoDetailActivity", "MechantInfoDetailActivity"
				+ mechantInfo.getmContent());
		Debug.v("MechantInfoDetailActivity", "MechantInfoDetailActivity"
				+ mechantInfo.getmDate());
		mDetailTitleTv.setText(mechantInfo.getmTitle());
		mDetailDateTv.setText(mechantInfo.getmDate());
		String data = Utility
				.parseImagePersent(mechantInfo.getmContent(), 100);
		// The content is loaded as UTF-8 text/html with a null base URL.
		mDetailContentTv.loadDataWithBaseURL(null, data, "text/html",
				"utf-8", null);
		// The image URL is Constant.URL_IMG_HEAD followed by the item's img value, loaded with the
		// app-wide display options.
		ImageLoader.getInstance().displayImage(
				Constant.URL_IMG_HEAD + mechantInfo.getImg(), mDetailPicIv,
				ApplicationManager.getDisplayImageOptions());
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		ViewGroup.LayoutParams layoutParams = mDetailPicIv
				.getLayoutParams();
		// The height keeps a fixed ratio to the width; for example, a width of 1080 px gives
		// (int)(1080 × 0.4476) = 483 px. This runs on both focus gain and focus loss, and a width
		// of 0 before layout gives a height of 0.
		layoutParams.height = (int) (mDetailPicIv.getWidth() * 0.4476);

		mDetailPicIv.setLayoutParams(layoutParams);
	}

}
