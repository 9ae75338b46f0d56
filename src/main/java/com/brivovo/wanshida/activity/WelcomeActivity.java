/*
 * Runs a welcome guide: a ViewPager of pages that leads into MainTabFragment through the start
 * button or a left swipe on the last page. getContent picks the page source. If DatabaseHelper
 * reports no stored welcome pictures, four bundled drawables are shown; otherwise viewPagerHandler
 * builds pages from stored SD-card paths. With network, it also posts task type 34. refresh hands
 * a non-empty result to a background thread (this activity's run), which saves it with addWelcome.
 * The current pager is never rebuilt from that fetch, so new pictures are only read on a later
 * visit.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BasePortaritActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.WelcomeInfo;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.utils.BitmapUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class WelcomeActivity extends BasePortaritActivity implements Refreshable, View.OnTouchListener, ViewPager.OnPageChangeListener, Runnable {

	private final String TAG = WelcomeActivity.class.getSimpleName();

	private WelcomeActivity instance;
	// 引导ViewPager
	private ViewPager viewPager;
	// viewPager内容
	private View viewPagerItem;
	/** 欢迎页的四个父页面 */
	private View mPage1, mPage2, mPage3, mPage4;
	/** 欢迎页的开始按钮 */
	private ImageButton mImageButton;

	/** 欢迎页的图片 */
	private ImageView img1, img2, img3, img4;

	/**
	 * Pages currently in the pager. onTouch compares currentIndex with its last index to detect
	 * the final page.
	 */
	private ArrayList<View> adListImg;
	private int currentIndex = 0;
	private int lastX = 0;
	/**
	 * Set true in onCreate and cleared on the first swipe-out. A long drag fires many ACTION_MOVE
	 * events, but MainTabFragment is started only once.
	 */
	private boolean isstart = false;

	public final static int GET_WELCOME_INFO_CONTENT = 0;

	private ArrayList<WelcomeInfo> mWelcomeInfoListFromNet;
	private ArrayList<WelcomeInfo> mWelcomeInfoListFromSQlite;

	private Bitmap bitmap1, bitmap2, bitmap3, bitmap4;

	private DatabaseHelper mDataBaseHelper;

	private static final int THREAD_ID_NONE = 0;
	private static final int THREAD_ID_SAVE_TO_SQLITE = 1;

	/**
	 * Tells run() which job to do when this activity is started as a Thread.
	 */
	private int mThreadId = THREAD_ID_NONE;

	private Bitmap cachedImage;

	private boolean forceUpdate = false;

	@Override
	public void refresh(Object... param) {
		// param[0] is the task type and param[1] the payload delivered by GetDataService.
		int operType = (Integer) param[0];
		Object obj = param[1];
		switch (operType) {
		case 34:
			if (instance != null) {
				Utility.closeProgressDialog();
			}
			try {
				// A null or empty result leaves the stored pictures unchanged. Any exception, such
				// as a ClassCastException from a payload that is not an ArrayList, is swallowed.
				if ((ArrayList<WelcomeInfo>) obj != null && ((ArrayList<WelcomeInfo>) obj).size() > 0) {
					mWelcomeInfoListFromNet = (ArrayList<WelcomeInfo>) obj;
					// mThreadId must be set before start(), because run() reads it on the new
					// thread.
					mThreadId = THREAD_ID_SAVE_TO_SQLITE;
					new Thread(this).start();
				}

			} catch (Exception ex) {

			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome);
		this.instance = this;
		Debug.e(TAG, "Constant.URL_IMG_HEAD ==" + Constant.URL_IMG_HEAD);

		this.isstart = true;
		this.mDataBaseHelper = new DatabaseHelper(this);

		this.findview();
		this.setview();
		this.getContent();

	}

	private void findview() {
		this.viewPager = (ViewPager) findViewById(R.id.welcome_vp);
		this.mImageButton = (ImageButton) findViewById(R.id.welcome_imgbtn);
		// The touch listener detects the final left swipe, and the page-change listener keeps
		// currentIndex in step.
		this.viewPager.setOnTouchListener(this);
		this.viewPager.setOnPageChangeListener(this);
	}

	private void getContent() {

		if (!mDataBaseHelper.checkHasWelcomePic()) {
			getLocalcontent();
		} else {
			// The Handler was created on the main thread, so this message runs there after
			// onCreate returns and reads the database at that point.
			viewPagerHandler.sendMessage(viewPagerHandler.obtainMessage());
		}

		// The fetch is posted in both cases, after the pages are already chosen, so its result
		// only updates the database.
		if (CheckHasNet.isNetWorkOk(instance)) {
			GetDataService.addActivity(instance);
			Task task = new Task(34);
			GetDataService.newTask(task);
		}

	}

	private void setview() {

		this.mImageButton.setOnClickListener(mImageButtonLsn);

	}

	/**
	 * welcome页的button监听事件
	 */
	private View.OnClickListener mImageButtonLsn = new View.OnClickListener() {

		@Override
		public void onClick(View v) {
			startActivity(new Intent(WelcomeActivity.this, MainTabFragment.class));
			// Finishing removes the guide from the back stack, so Back from the main screen does
			// not return here.
			finish();
		}
	};

	private void getLocalcontent() {

		this.adListImg = new ArrayList<View>();

		this.mPage1 = LayoutInflater.from(this).inflate(R.layout.welcome_page1, null);
		this.img1 = (ImageView) mPage1.findViewById(R.id.welcome_img1);
		this.bitmap1 = BitmapUtil.readBitMap(instance, R.drawable.welcome_photo1);
		img1.setImageBitmap(bitmap1);

		this.mPage2 = LayoutInflater.from(this).inflate(R.layout.welcome_page2, null);
		this.img2 = (ImageView) mPage2.findViewById(R.id.welcome_img2);
		this.bitmap2 = BitmapUtil.readBitMap(instance, R.drawable.welcome_photo2);
		img2.setImageBitmap(bitmap2);

		this.mPage3 = LayoutInflater.from(this).inflate(R.layout.welcome_page3, null);
		this.img3 = (ImageView) mPage3.findViewById(R.id.welcome_img3);
		this.bitmap3 = BitmapUtil.readBitMap(instance, R.drawable.welcome_photo3);
		img3.setImageBitmap(bitmap3);

		this.mPage4 = LayoutInflater.from(this).inflate(R.layout.welcome_page4, null);
		this.img4 = (ImageView) mPage4.findViewById(R.id.welcome_img4);
		this.bitmap4 = BitmapUtil.readBitMap(instance, R.drawable.welcome_photo4);
		img4.setImageBitmap(bitmap4);

		adListImg.add(mPage1);
		adListImg.add(mPage2);
		adListImg.add(mPage3);
		adListImg.add(mPage4);

		// This replaces adListImg with the four bundled pages. When called from viewPagerHandler,
		// the handler then sets another adapter over this same list.
		this.viewPager.setAdapter(new ViewPageAdapter(adListImg));

	}

	/**
	 * viewPager的适配器
	 */
	private class ViewPageAdapter extends PagerAdapter {
		/**
		 * Holds the page views themselves. instantiateItem returns the view as its key, and
		 * isViewFromObject matches it by identity.
		 */
		private List<View> viewList;

		public ViewPageAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {

			((ViewPager) container).addView(viewList.get(position));

			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {
		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// onTouch uses this index to know when the last page is showing.
		this.currentIndex = position;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// The finger-down x is kept, so a later move more than 100 pixels to its left counts
			// as a swipe.
			this.lastX = (int) event.getX();
			break;

		case MotionEvent.ACTION_MOVE:
			Debug.println("adListImg.size() - 1=====>" + (adListImg.size() - 2));
			// 在最后一页向左滑动时进入主界面
			if (this.lastX - event.getX() > 100 && currentIndex == adListImg.size() - 1 && isstart) {
				// Example: with four pages, a drag from x=500 to x=380 on page index 3 gives 120 >
				// 100 and opens the main screen.
				this.isstart = false;
				startActivity(new Intent(this, MainTabFragment.class));
				finish();
			}
			break;

		}

		// Returning false leaves the event to the ViewPager, so paging keeps working alongside
		// this check.
		return false;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back skips super.onKeyDown, so the default back handling that starts there is not begun;
		// other keys take the normal path.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			return false;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void run() {
		// Runs on the thread started in refresh. Any failure in addWelcome is logged, so it does
		// not end that thread with an uncaught exception.
		switch (this.mThreadId) {
		case THREAD_ID_SAVE_TO_SQLITE:
			try {
				this.mDataBaseHelper.addWelcome(this.mWelcomeInfoListFromNet);
			} catch (Exception ex) {
				Debug.println(ex);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Created as a field on the main thread, so handleMessage runs there and may touch views. It
	 * rebuilds adListImg from the stored WelcomeInfo rows, one welcome_item page each.
	 */
	Handler viewPagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			mWelcomeInfoListFromSQlite = mDataBaseHelper.getWelcomeInfo();
			adListImg = new ArrayList<View>();

			try {
				if (mWelcomeInfoListFromSQlite != null && mWelcomeInfoListFromSQlite.size() > 0) {
					for (int i = 0; i < mWelcomeInfoListFromSQlite.size(); i++) {
						viewPagerItem = LayoutInflater.from(WelcomeActivity.this).inflate(R.layout.welcome_item, null);
						ImageView imageView = (ImageView) viewPagerItem.findViewById(R.id.welcome_item_iv);
						String picSdcardPath = mWelcomeInfoListFromSQlite.get(i).getPic_sdcard_path();
						if (picSdcardPath == null || "".equals(picSdcardPath)) { // 檢測圖片是否下載,如沒有或部分未下載，則顯示默認圖片
							// If any row lacks a path, the loop stops and getLocalcontent swaps in
							// the bundled pages. Example: with three rows where the second has no
							// path, the page built for the first is dropped and the four bundled
							// pages are shown.
							getLocalcontent();
							break;
						}
						String imgSDcardPath = "file://" + picSdcardPath;
						ImageLoader.getInstance().displayImage(imgSDcardPath, imageView, ApplicationManager.getDisplayImageOptions());
						adListImg.add(viewPagerItem);
					}
				} else {
					getLocalcontent(); // 顯示默認圖片
				}
			} catch (Exception ex) {
				Debug.println(ex);
			}
			// Runs after either branch. adListImg is whichever list was built last, so the bundled
			// pages set by getLocalcontent are set again rather than lost.
			viewPager.setAdapter(new ViewPageAdapter(adListImg));
		};
	};

	@Override
	protected void onResume() {
		// MobclickAgent.onResume and onPause are called in pairs so the analytics library can time
		// each visit to this screen.
		super.onResume();
		// com.umeng.analytics
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// com.umeng.analytics
		MobclickAgent.onPause(this);
	}
}
