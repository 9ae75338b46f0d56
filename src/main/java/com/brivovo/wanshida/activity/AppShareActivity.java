package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.ShareToWeibo;
import com.brivovo.wanshida.tools.WrapTextView;
import com.brivovo.wanshida.weibohelper.QQWeiboHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Shares either a fixed app-recommendation text (isAppShare) or caller-supplied content and image
 * to the platform chosen by shareType.
 */
public class AppShareActivity extends BaseActivity {
	public static final int SINA_WEIBO = 0;
	public static final int TENCENT_WEIBO = 1;
	public static final int WEICHAT_FRIEND = 2;
	public static final int WEICHAT_CIRCLE = 3;
	public static final boolean APP_SHARE = true;
	public static final boolean OTHER_SHARE = !APP_SHARE;
	
	private final String TAG = AppShareActivity.class.getSimpleName();
	private TextView titleTv;
	private Button backBtn;
	private Button shareBtn;
	private WrapTextView contentWTv;
	private String mContent;
	private String mImagePath;
	private AppShareActivity instance;
	
	private boolean isAppShare;
	private ImageView shareImage;
	
	private int shareType;//0=sina_weibo, 1=tencent_weibo,2=WEIXIN friends,3 = Weixin Circle
	private int fromType;
	boolean installedWXFlag = false;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareType = getIntent().getIntExtra("shareType", SINA_WEIBO);
		// Without the extra, the screen defaults to sharing caller content, so "shareContent" and
		// "imagePath" extras are expected.
		isAppShare = getIntent().getBooleanExtra("isAppShare", OTHER_SHARE);
		fromType = getIntent().getIntExtra("fromType", 0);
		if (isAppShare) {
			setContentView(R.layout.appshare);
			String shareUrl = Constant.URL_DOWNLOAD;
			// The download URL constant is a format string; the shop id fills its placeholder.
			shareUrl = String.format(shareUrl, getString(R.string.shopid));
			mContent = getResources().getString(R.string.app_name) + "手机客户端挺好用的，推荐给大家，快来安装体验一下吧！" + shareUrl;
		}else {
			setContentView(R.layout.weiboshare);
			mContent = getIntent().getStringExtra("shareContent");
			mImagePath = getIntent().getStringExtra("imagePath");
			
			shareImage = (ImageView) findViewById(R.id.appshare_image);
			ImageLoader.getInstance()
					.displayImage(mImagePath, shareImage, ApplicationManager.getDisplayImageOptions());
		}
		// Set before findView because the click listeners registered there use it.
		instance = this;
		findView();
	}

	private void findView() {
		contentWTv = (WrapTextView) findViewById(R.id.appshare_content_wtv);
		contentWTv.setText(mContent);
		shareBtn = (Button) findViewById(R.id.topbar_right_btn);
		shareBtn.setText(getResources().getString(R.string.weibo_share_btn));
		shareBtn.setVisibility(View.VISIBLE);
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);
		if (isAppShare) {
			titleTv.setText(getString(R.string.more_app_share));
		}else {
			titleTv.setText(getString(R.string.weibo_share));
		}
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				instance.finish();
			}
		});
		shareBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// The image path stays null in app-share mode, since only the other branch reads
				// it.
				new ShareToWeibo(instance, shareType, fromType, mContent, mImagePath);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 2) {
			QQWeiboHelper.instance.qqAuthComplete(data);
		}
	}
}
