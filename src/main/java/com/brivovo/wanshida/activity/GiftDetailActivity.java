/*
 * Shows one gift's details, fetched by the id and type from the Intent, and lets the user choose a
 * quantity and continue to a booking screen. onCreate binds views and listeners through findView,
 * then, only when the network check passes, getContent queues task 7 with GetDataService. The
 * service later calls refresh, which keeps the GiftDetailBean, collects picture paths and calls
 * setView to fill the labels, the content area and the image pager. The quantity watcher and the
 * OK button read numbers back from labels setView wrote, removing the two-character "积分" suffix by
 * length, and giftType picks plain text or web content and one of two image URL prefixes.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.view.ViewPager.OnPageChangeListener;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.GiftDetailBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class GiftDetailActivity extends BaseActivity implements Refreshable {

	/**
	 * Set in onCreate before findView runs and used as the Context by the scroll step, the pager
	 * adapter and the image click handler; it holds the most recently created instance.
	 */
	private static GiftDetailActivity instance;
	private final String TAG = GiftDetailActivity.class.getSimpleName();
	private LinearLayout exceptionContentView;
	private TextView titleTV, giftNameTV, giftIntegralTV, giftPriceTV,
			brandTV, stockTV, giftFromShopTV, typeOfSendTV, contentTV,
			seeDetail, figtFromShopImage, totalIntegralTV;
	private View blankView;
	private EditText countET;
	private Button okBtn;
	private ScrollView scrollView;
	private ViewPager viewPager;
	private RelativeLayout viewPagerContainer;

	/**
	 * 礼物详情Bean
	 */
	private GiftDetailBean bean;
	private ImageLoader loader;
	private WebView contentWebView;
	private Handler mHandler;
	private List<String> imageUrls;
	/**
	 * Full image URLs built in setView in the same order as imageUrls; handed to
	 * ImageDetailsActivity and searched by the tapped view's tag to find its index.
	 */
	private String[] imgsStrArr;

	/** 礼物ID */
	private int giftID;
	/** 礼物类型 */
	private int giftType;
	/**
	 * ViewPager预加载的页数
	 */
	private int totalCount = 3;

	/**
	 * 滚动程序
	 */
	private Runnable ScrollRunnable = new Runnable() {

		@Override
		public void run() {
			// Each step scrolls by a twentieth of a quarter screen; the detail toggle posts it 20
			// times, so for a 1920 px tall screen that is 1920 / 4 / 20 = 24 px per step and 480
			// px in total.
			scrollView.scrollBy(0,
					Utility.getScreenH(instance) / 4 / 20);
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail);
		// Must be assigned before findView, which sizes the pager from
		// Utility.getScreenW(instance).
		instance = this;
		findView();
		// Without a network the content area is replaced by an exception view of kind 0 and no
		// request is sent, so bean is never set.
		if (!CheckHasNet.isNetWorkOk(this)) {
			exceptionContentView.removeAllViews();
			exceptionContentView.addView(ExceptionContentView.exceptView(
					instance, 0));
			exceptionContentView.setGravity(Gravity.CENTER);
		} else {
			getContent();
		}
	}

	private void findView() {
		// Created on the main thread, so runnables posted from the scroll thread below run on the
		// UI thread.
		mHandler = new Handler();
		imageUrls = new ArrayList<String>();
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		okBtn = (Button) findViewById(R.id.gift_detail_ok);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		exceptionContentView = (LinearLayout) findViewById(R.id.giftdetail_ll);

		giftNameTV = (TextView) findViewById(R.id.gift_detail_giftname);
		giftPriceTV = (TextView) findViewById(R.id.gift_detail_ori_price);
		giftIntegralTV = (TextView) findViewById(R.id.gift_detail_integralcount);
		brandTV = (TextView) findViewById(R.id.gift_detail_brandsname);
		stockTV = (TextView) findViewById(R.id.gift_detail_stock);
		giftFromShopTV = (TextView) findViewById(R.id.gift_detail_fromshop);
		figtFromShopImage = (TextView) findViewById(R.id.gift_detail_fromshop_image);
		typeOfSendTV = (TextView) findViewById(R.id.gift_detail_typeofsend);
		contentTV = (TextView) findViewById(R.id.gift_detail_content);
		contentWebView = (WebView) findViewById(R.id.gift_detail_content_webview);
		scrollView = (ScrollView) findViewById(R.id.gift_detail_scrollview);
		seeDetail = (TextView) findViewById(R.id.product_detail_des_title);
		blankView = findViewById(R.id.gift_detail_blankview);
		countET = (EditText) findViewById(R.id.gift_detail_count);
		totalIntegralTV = (TextView) findViewById(R.id.gift_detail_totalcount);
		okBtn = (Button) findViewById(R.id.gift_detail_ok);

		viewPager = (ViewPager) findViewById(R.id.gift_detail_viewpager);
		// Makes the pager a square half the screen width, for example 540 x 540 on a 1080 px wide
		// screen, the same size the adapter gives each image.
		viewPager.setLayoutParams(new RelativeLayout.LayoutParams(Utility
				.getScreenW(instance) / 2, Utility.getScreenW(instance) / 2));
		viewPagerContainer = (RelativeLayout) findViewById(R.id.pager_container);

		// Keeps totalCount pages on each side of the current one alive.
		viewPager.setOffscreenPageLimit(totalCount);
		viewPager.setPageMargin(getResources().getDimensionPixelSize(
				R.dimen.page_margin));
		// Missing extras give -1, which getContent still sends to the server as "-1".
		giftID = getIntent().getIntExtra("giftId", -1);
		giftType = getIntent().getIntExtra("giftType", -1);
		backBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		titleTV.setText(getString(R.string.gift_detail_title));
		countET.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Total = unit points × quantity. The unit is read from giftIntegralTV minus its
				// two-character suffix, so "150积分" with quantity "3" shows "450积分"; an empty
				// quantity gives 0. Any parse failure, such as the label not yet filled by
				// setView, is logged and leaves the total as it was.
				try {
					String strp = giftIntegralTV.getText().toString().trim();
					int p = Integer.parseInt(strp
							.substring(0, strp.length() - 2));
					int i = 0;
					if (!s.toString().trim().equals("")) {
						i = Integer.parseInt(s.toString().trim());
					}
					totalIntegralTV.setText((p * i) + "积分");
				} catch (Exception e) {
					Debug.e(TAG, "礼品详情页面，String--->int异常");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
				// Keeps the cursor at the end of the text before each edit.
				countET.setSelection(countET.getText().length());
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
		seeDetail.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				//点击详情进来
				if (contentTV.getVisibility() == View.VISIBLE || contentWebView.getVisibility() == View.VISIBLE) {
					// Collapses whichever content view is showing and shows the blank filler in
					// its place.
					contentTV.setVisibility(View.GONE);
					contentWebView.setVisibility(View.GONE);
					blankView.setVisibility(View.VISIBLE);
					seeDetail.setCompoundDrawablesWithIntrinsicBounds(R.drawable.product_detail_des, 0, R.drawable.product_detail_seedetail2, 0);
				} else {
					// Types 0 and 2 show plain text, the rest the WebView, matching the choice
					// made in setView.
					if (giftType == 0 || giftType == 2) {
						contentTV.setVisibility(View.VISIBLE);
						contentWebView.setVisibility(View.GONE);
					} else {
						contentTV.setVisibility(View.GONE);
						contentWebView.setVisibility(View.VISIBLE);
					}
					blankView.setVisibility(View.GONE);
					seeDetail
					.setCompoundDrawablesWithIntrinsicBounds(
							R.drawable.product_detail_des, 0,
							R.drawable.product_detail_seedetail1, 0);
					// A background thread posts the scroll step 20 times, 10 ms apart, giving a
					// short animated scroll that brings the opened content into view.
					new Thread(new Runnable() {
						@Override
						public void run() {
							for (int i = 0; i < 20; i++) {
								mHandler.post(ScrollRunnable);
								try {
									Thread.sleep(10);
								} catch (InterruptedException e) {
									e.printStackTrace();
								}
							}
						}
					}).start();
				}
			}
		});
		okBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Empty stock counts as 0, and stock text that is not a number leaves stock at 0
				// after the caught exception, so both block the exchange.
				String strStock = "";
				if ("".equals(bean.getStock())) {
					strStock = "0";
				}else {
					strStock = bean.getStock();
				}
				int stock = 0;
				try {
					stock = Integer.parseInt(strStock);
				} catch (Exception e) {
					e.printStackTrace();
				}
				// Checks run in order: stock, then login, then quantity, then points; the first
				// that fails decides the outcome.
				if (stock <= 0) {
					Utility.showToast(GiftDetailActivity.this,"库存为0，不可兑换");
				} else if (Utility.currentUser == null) {
					// A user who is not logged in goes to the login screen with a marker naming
					// this page as the origin.
					Intent intent = new Intent(instance, LoginActivity.class);
					intent.putExtra("loginType", "fromGiftDetail");
					startActivity(intent);
				} else {
					String strCount = countET.getText().toString().trim();
					// Only "" and "0" are rejected here; other text goes on to the points check.
					if (strCount.equals("") || strCount.equals("0")) {
						Utility.showToast(GiftDetailActivity.this, "数量必须大于0");
					} else {
						try {
							// The total is parsed from its label without the suffix and compared
							// with the user's points. A parse failure is only logged, and the
							// booking still opens.
							String s = totalIntegralTV.getText().toString();
							int tp = Integer.parseInt(s.substring(0,
									s.length() - 2));
							if (Utility.currentUser.getIntegral() < tp) {
								Utility.showToast(GiftDetailActivity.this,
										"您的积分不足，无法兑换该礼品");
								return;
							}
						} catch (Exception e) {
							Debug.d(TAG, "String--->Int 出现异常");
						}
						Debug.v(TAG, "提交礼品订单");
						Intent intent = new Intent(GiftDetailActivity.this,
								GiftBookActivity.class);
						intent.putExtra("giftID", giftID);
						// Every type other than 1 is sent on as 0.
						intent.putExtra("giftType", giftType == 1 ? 1 : 0);
						intent.putExtra("giftName", giftNameTV.getText()
								.toString());
						intent.putExtra("giftIntegral", giftIntegralTV
								.getText().toString());
						intent.putExtra("giftCount", countET.getText()
								.toString());
						intent.putExtra("totalPrice", totalIntegralTV.getText()
								.toString());
						intent.putExtra("sendType", typeOfSendTV.getText()
								.toString());
						// Only shop gifts, type 2, carry the source shop id.
						if (giftType == 2) {
							intent.putExtra("fromShopid",
									bean.getFromShopid());
						}
						startActivity(intent);
					}
				}
			}
		});
		viewPager.setOnPageChangeListener(new OnPageChangeListener() {

			@Override
			public void onPageSelected(int currentIndex) {
			}

			@Override
			public void onPageScrolled(int position, float positionOffset,
					int positionOffsetPixels) {
				// Redraws the container on each scroll step so what it shows keeps pace with the
				// pager's offset.
				if (viewPagerContainer != null) {
					viewPagerContainer.invalidate();
				}
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		viewPagerContainer.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Touches anywhere in the container go to the pager, so swipes outside the
				// half-width pager still turn pages.
				return viewPager.dispatchTouchEvent(event);
			}
		});
	}

	private void getContent() {
		// The dialog is closed in setView, which runs only after refresh receives a non-null
		// result.
		Utility.showProgressDialog(this);
		// Registers this activity so the service can deliver the result through refresh.
		GetDataService.addActivity(this);
		Map<String, String> param = new HashMap<String, String>();
		param.put("giftID", String.valueOf(giftID));
		param.put("giftType", String.valueOf(giftType));
		// Task type 7 is the code refresh checks for when the result comes back.
		Task task = new Task(7, param);
		GetDataService.newTask(task);
	}

	private void setView() {
		giftNameTV.setText(bean.getGiftName());
		giftIntegralTV.setText(bean.getGiftIntegral() + "积分");
		giftPriceTV.setText("市场价：￥" + bean.getGiftPrice());
		// setFlags replaces the paint's flags, leaving strike-through as the only one set.
		giftPriceTV.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
		brandTV.setText("礼品品牌：" + bean.getBrand());
		stockTV.setText("库存：" + bean.getStock());
		// "1" shows as pick-up in store; any other value shows as merchant delivery.
		typeOfSendTV.setText("配送方式："
				+ (bean.getTypeOfSend().equals("1") ? "到店自提" : "商家配送"));
		if (giftType == 2) {
			giftFromShopTV.setVisibility(View.VISIBLE);
			giftFromShopTV.setText("礼品来源：" + bean.getFromShopName());
			figtFromShopImage.setVisibility(View.VISIBLE);
		}
		if (giftType == 0 || giftType == 2) {
			contentTV.setText(bean.getContent());
		} else {
			setWebView();
		}
		// The total starts at one unit's points and changes only when the quantity text changes.
		totalIntegralTV.setText(bean.getGiftIntegral() + "积分");
		Utility.closeProgressDialog();
		// With pictures, imgsStrArr gets the prefixed URLs and the adapter is set; with none, the
		// pager shows the default icon and has no adapter.
		if (imageUrls.size() > 0) {
			imgsStrArr = new String[imageUrls.size()];
			imageUrls.toArray(imgsStrArr);
			for (int i = 0; i < imgsStrArr.length; i++) {
				String url = "";
				if (giftType == 0 || giftType == 2) {
					url = Constant.URL_IMG_HEAD + imageUrls.get(i);
				} else {
					url = Constant.URL_IMG_HEAD_WOO_GIFT + imageUrls.get(i);
				}
				imgsStrArr[i] = url;
			}
			viewPager.setAdapter(new MyViewPagerAdapter());
		} else {
			viewPager.setBackgroundResource(R.drawable.default_icon);
		}
	}

	private void setWebView() {
		WebSettings settings;
		contentWebView.setVerticalScrollbarOverlay(true);
		settings = contentWebView.getSettings();
		settings.setAllowFileAccess(true);
		settings.setJavaScriptCanOpenWindowsAutomatically(true);
		settings.setSavePassword(false);
		// The content goes through Utility.parseImagePersent with 100, then loads as UTF-8 HTML
		// with no base URL.
		String data = Utility.parseImagePersent(bean.getContent(), 100);
		contentWebView.loadDataWithBaseURL(null, data, "text/html", "utf-8",
				null);
	}

	@Override
	public void refresh(Object... param) {
		// Only task 7 results are handled; a null result is skipped, so setView never runs and the
		// progress dialog stays open.
		if ((Integer) param[0] == 7) {
			if (param[1] != null) {
				bean = (GiftDetailBean) param[1];
				if (bean != null && bean.getPicUrls() != null
						&& bean.getPicUrls().size() > 0) {
					imageUrls.addAll(bean.getPicUrls());
				}
				setView();
			}
		}
	}

	/**
	 * ViewPager的适配器
	 */
	class MyViewPagerAdapter extends PagerAdapter {
		@Override
		public int getCount() {
			// One page per collected picture path.
			return imageUrls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, final int position) {
			// Each page is a centered wrapper holding a square image half the screen wide, with
			// the default icon shown until ImageLoader delivers the picture.
			LinearLayout lin = new LinearLayout(instance);
			lin.setGravity(Gravity.CENTER);
			lin.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));
			final ImageView imageView = new ImageView(GiftDetailActivity.this);
			imageView.setLayoutParams(new LayoutParams(Utility
					.getScreenW(instance) / 2, Utility.getScreenW(instance) / 2));
			imageView.setBackgroundResource(R.drawable.gift_detail_pager_bg);
			imageView.setPadding(4, 4, 4, 4);
			imageView.setAdjustViewBounds(true);
			lin.addView(imageView);
			imageView.setImageResource(R.drawable.default_icon);
			String url = "";
			if (giftType == 0 || giftType == 2) {
				url = Constant.URL_IMG_HEAD + imageUrls.get(position);
			} else {
				url = Constant.URL_IMG_HEAD_WOO_GIFT + imageUrls.get(position);
			}
			// The URL is stored as the tag so the click handler can find this image's index in
			// imgsStrArr.
			imageView.setTag(url);
			ImageLoader.getInstance().displayImage(url, imageView,ApplicationManager.getDisplayImageOptions());
			imageView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					// The viewer opens only when Utility.checkImageDefault returns false. The
					// index is found by matching the tag against imgsStrArr; if nothing matches,
					// no position is put in the Intent.
					if (!Utility.checkImageDefault(instance, imageView)) {
						Intent intent=new Intent(instance,ImageDetailsActivity.class);
						for (int i = 0; i < imgsStrArr.length; i++) {
							if (imgsStrArr[i].equals(imageView.getTag().toString())) {
								intent.putExtra("image_position", i);
								break;
							}
						}
						intent.putExtra("image_array", imgsStrArr);
						startActivity(intent);
					}else{
						Debug.e(TAG, "dr==null");
					}
				}
			});
			((ViewPager) container).addView(lin);
			// The wrapper itself is the page key, which isViewFromObject compares by identity and
			// destroyItem removes.
			return lin;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			((ViewPager) container).removeView((View) object);
		}
	}
}
