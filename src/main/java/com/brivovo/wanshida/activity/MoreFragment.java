/*
 * Builds the "more" screen: it shows the installed version, fetches and shows a shop QR code
 * image, fills a four-page image pager whose pages open web pages, lists shop activities cached in
 * preferences, and wires the menu rows for about, share, update check and web pages. Version
 * checks run in CheckVersionUpdateAsync, once silently from findView and again when the update row
 * is tapped. The isBackVersionCheck flag decides whether that task drives the dialog built by
 * showUpdate. A Timer posts ticks to the handler, which counts down and then dismisses the dialog.
 * onActivityCreated must assign activity before findView and initShopHuodong run, since both use
 * it.
 */
package com.brivovo.wanshida.activity;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.ShopHuodongAdapter;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.QRcodeBean;
import com.brivovo.wanshida.model.ShopHuodong;
import com.brivovo.wanshida.model.UpdateVersionBean;
import com.brivovo.wanshida.parser.QRCodeParser;
import com.brivovo.wanshida.parser.ShopHuodongParser;
import com.brivovo.wanshida.parser.VersionUpdateParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.NoScrollListView;
import com.brivovo.wanshida.tools.WebViewManager;
import com.brivovo.wanshida.utils.FastDoubleClick;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MoreFragment extends BaseFragment {

	/**
	 * Tag passed to Debug logging.
	 */
	private final String TAG = MoreFragment.class.getSimpleName();

	// 视图类
	private TextView titleTV, versionTv, messageTv;
	/**
	 * newVerIV is shown and versionTv hidden once a check finds a newer version.
	 */
	private ImageView newVerIV, imgQrc, viewPagerImage1, viewPagerImage2, viewPagerImage3, viewPagerImage4;
	private Button dialogCancelBtn, dialogSureBtn;
	private ViewPager viewPager;
	private View view1, view2, view3, view4;

	/**
	 * Built by showUpdate; closed by its buttons, by the countdown in handler, or by onPause.
	 */
	private Dialog versionUpdateDialog;

	private Timer mTimer;

	// 本类使用
	private Boolean isBackVersionCheck = true;

	private String versionName;

	// 更新版本信息
	private UpdateVersionBean versionBean;

	/**
	 * Holds the most recently started check so onDestroy can cancel it.
	 */
	private CheckVersionUpdateAsync updateAsync;

	// imageview显示异步
	private ImageLoader loader;

	private QRcodeBean qrcInfo;

	private BaseActivity activity;

	/**
	 * Written by onPostExecute; the confirm button opens the download link only while this is
	 * true.
	 */
	private boolean resultHasUpdate = false;

	// viewpager
	private List<View> viewList;

	// 提示框自动关闭倒计时
	private static final int TIMING = 1;
	/**
	 * Starting value of mRecLen; with ticks every 1000 ms from time 0 it goes 3→2→1→0, and the
	 * tick at about 3 s dismisses the dialog.
	 */
	private static final int CODE_TIME_DELAY = 3;
	private int mRecLen = 0;
	/**
	 * Each TIMING message takes one step off mRecLen; once it is already 0, the next message stops
	 * the timer and closes the dialog.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMING:
				if (mRecLen > 0) {
					// 倒计时
					mRecLen--;
				} else {
					// 结束timer, task
					mTimer.cancel();
					mTask.cancel();
					if (versionUpdateDialog != null && versionUpdateDialog.isShowing()) {
						versionUpdateDialog.dismiss();
					}
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
	/**
	 * The task currently scheduled; startTimer cancels it before scheduling a replacement.
	 */
	private MyTimerTask mTask = null;

	// 附近活动
	private NoScrollListView shopHuodongLV;
	/**
	 * Parsed from the preference string in initShopHuodong; the item click handler indexes it by
	 * list position.
	 */
	private List<ShopHuodong> huodongList;
	private ShopHuodongAdapter huodongAdapter;
	// 本地活动
	private ShopHuodong huodong;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Debug.v(TAG, "MoreFragment onCreate!");

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Debug.v(TAG, "MoreFragment onCreateView!");
		return inflater.inflate(R.layout.more_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.v(TAG, "MoreFragment onActivityCreated!");

		// Must be set here before findView and initShopHuodong, which read views and resources
		// through it.
		activity = (BaseActivity) getActivity();
		ApplicationManager.getInstance().addActivity(mActivity);

		// imageview显示异步
		loader = ImageLoader.getInstance();
		findView();
		initShopHuodong();

		// QR code request for this shop, with the shop id taken from string resources.
		String url = Constant.URL_HEAD + "qrc?shopid=" + activity.getString(R.string.shopid);

		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
			@Override
			public void onReceive(int resultCode, String result) {
				// The progress dialog is closed whatever the outcome.
				Utility.closeProgressDialog();
				// Results with any other code are ignored without a message.
				if (resultCode == 1) {
					// Success is detected by a substring test on the raw JSON; any other body is
					// shown as an error toast.
					if (result.contains("\"code\":100")) {
						QRCodeParser parser = new QRCodeParser(result);
						qrcInfo = parser.getQrcBean();
						// The image is loaded only when parsing produced a bean with an image
						// path, relative to URL_IMG_HEAD.
						if (qrcInfo != null && qrcInfo.getImgUrl() != null) {
							String tag = Constant.URL_IMG_HEAD + qrcInfo.getImgUrl();
							loader.displayImage(tag, imgQrc, ApplicationManager.getDisplayImageOptions());
						}
					} else {
						Utility.toastErrorMessage(result, activity);
					}

				}
			}
		});

	}

	/**
	 * Looks views up through the activity, which works because the fragment's layout is attached
	 * by the time onActivityCreated calls this.
	 */
	private void findView() {
		titleTV = (TextView) activity.findViewById(R.id.more_title_tv);
		titleTV.setText(getString(R.string.more_fragment_title));
		versionTv = (TextView) activity.findViewById(R.id.more_version_tv);
		newVerIV = (ImageView) activity.findViewById(R.id.more_version_iv);
		imgQrc = (ImageView) activity.findViewById(R.id.more_qrc_iv);
		shopHuodongLV = (NoScrollListView) activity.findViewById(R.id.more_shop_activitys_nsclv);

		// 获取版本号
		try {
			versionName = getVersionName();
			versionTv.setText("V" + versionName);
			updateAsync = new CheckVersionUpdateAsync();
			updateAsync.execute(versionName);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// viewpager
		viewPager = (ViewPager) activity.findViewById(R.id.viewpager1);
		viewList = new ArrayList<View>();
		view1 = LayoutInflater.from(activity).inflate(R.layout.more_viewpager_item, null);
		viewPagerImage1 = (ImageView) view1.findViewById(R.id.more_viewpager_item_image);
		// A fresh millisecond value on each run makes all four image URLs differ from earlier
		// runs, so ImageLoader does not reuse copies cached under the old URLs.
		String ramdomStr = "?ramdon=" + System.currentTimeMillis();
		String url1 = Constant.URL_WOO_WEB_URL_HEAD + getString(R.string.web_more1) + ramdomStr;
		loader.displayImage(url1, viewPagerImage1, ApplicationManager.getDisplayImageOptions());

		view2 = LayoutInflater.from(activity).inflate(R.layout.more_viewpager_item, null);
		viewPagerImage2 = (ImageView) view2.findViewById(R.id.more_viewpager_item_image);
		String url2 = Constant.URL_WOO_WEB_URL_HEAD + getString(R.string.web_more2) + ramdomStr;
		loader.displayImage(url2, viewPagerImage2, ApplicationManager.getDisplayImageOptions());

		view3 = LayoutInflater.from(activity).inflate(R.layout.more_viewpager_item, null);
		viewPagerImage3 = (ImageView) view3.findViewById(R.id.more_viewpager_item_image);
		String url3 = Constant.URL_WOO_WEB_URL_HEAD + getString(R.string.web_more3) + ramdomStr;
		loader.displayImage(url3, viewPagerImage3, ApplicationManager.getDisplayImageOptions());

		view4 = LayoutInflater.from(activity).inflate(R.layout.more_viewpager_item, null);
		viewPagerImage4 = (ImageView) view4.findViewById(R.id.more_viewpager_item_image);
		String url4 = Constant.URL_WOO_WEB_URL_HEAD + getString(R.string.web_more4) + ramdomStr;
		loader.displayImage(url4, viewPagerImage4, ApplicationManager.getDisplayImageOptions());

		// Insertion order fixes pager positions 0 to 3.
		viewList.add(view1);
		viewList.add(view2);
		viewList.add(view3);
		viewList.add(view4);
		viewPager.setAdapter(new MyPagerAdapter());
		// One listener serves all four pages and tells them apart by view identity.
		View.OnClickListener pagerClickListener = new ViewPagerViewOnClick();
		view1.setOnClickListener(pagerClickListener);
		view2.setOnClickListener(pagerClickListener);
		view3.setOnClickListener(pagerClickListener);
		view4.setOnClickListener(pagerClickListener);

		activity.findViewById(R.id.more_fragment_abortus_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					Intent intent = new Intent(activity, AboutUsActivity.class);
					startActivity(intent);

				}
			}
		});

		activity.findViewById(R.id.more_fragment_share_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					if (CheckHasNet.isNetWorkOk(mActivity)) {
						String downloadUrl = Constant.URL_DOWNLOAD;
						// Fills the shop id into the download URL template, which is appended to
						// the share text.
						downloadUrl = String.format(downloadUrl, getString(R.string.shopid));
						String mContent = getResources().getString(R.string.app_name) + "手机客户端挺好用的，推荐给大家，快来安装体验一下吧！"
								+ downloadUrl;
						Utility.showShareChannelsDialog(mActivity, 3, mContent, null);
					} else {
						Utility.creadToast(null, mActivity.getString(R.string.no_network), mActivity);
					}
				}
			}
		});
		activity.findViewById(R.id.more_fragment_update_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					if (CheckHasNet.isNetWorkOk(mActivity)) {
						// Set only when the user's check starts: its onPreExecute then shows the
						// dialog whose views onPostExecute fills.
						isBackVersionCheck = false;
						// A new task is created each time because an AsyncTask instance can only
						// be executed once.
						updateAsync = new CheckVersionUpdateAsync();
						updateAsync.execute(versionName);
					} else {
						Utility.creadToast(null, mActivity.getString(R.string.no_network), mActivity);
					}
				}
			}
		});
		activity.findViewById(R.id.more_fragment_helpbook_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					WebViewManager.webviewStartActivity(activity, 5);
				}
			}
		});
		activity.findViewById(R.id.more_fragment_protect_ll).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					WebViewManager.webviewStartActivity(activity, 3);
				}
			}
		});
		activity.findViewById(R.id.more_fragment_copyright_ll).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!FastDoubleClick.isFastDoubleClick()) {
					WebViewManager.webviewStartActivity(activity, 4);
				}
			}
		});

	}

	/**
	 * Resets the countdown and schedules the task on a daemon Timer at once and then every second;
	 * a still-pending earlier task is cancelled first.
	 */
	private void startTimer() {
		mRecLen = CODE_TIME_DELAY;
		mTimer = new Timer(true);
		if (mTask != null) {
			mTask.cancel();
		}
		mTask = new MyTimerTask();
		mTimer.schedule(mTask, 0, 1000);
	}

	private void showUpdate() {
		// The dialog opens with a "checking" message and both buttons hidden; onPostExecute later
		// changes the text and reveals them.
		View view = LayoutInflater.from(activity).inflate(R.layout.common_dialog, null);
		messageTv = (TextView) view.findViewById(R.id.dialog_message);
		((TextView) view.findViewById(R.id.dialog_title)).setText("提示");
		messageTv.setText("正在检查更新，请稍后...");
		dialogCancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
		dialogCancelBtn.setVisibility(View.GONE);
		dialogCancelBtn.setText("取消");
		dialogSureBtn = (Button) view.findViewById(R.id.dialog_sure);
		dialogSureBtn.setVisibility(View.GONE);
		dialogSureBtn.setText("确定");
		versionUpdateDialog = new Dialog(activity, R.style.blank_dialog);
		versionUpdateDialog.setContentView(view);
		versionUpdateDialog.show();

		dialogSureBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The dialog is closed before the download page is opened.
				versionUpdateDialog.cancel();
				// The download link opens only when an update was found and the bean has a
				// non-empty Android download URL.
				if (resultHasUpdate && versionBean != null && versionBean.getDownloads_Android() != null
						&& !"".equals(versionBean.getDownloads_Android())) {
					Uri uri = Uri.parse(versionBean.getDownloads_Android());
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					// Needed so the view intent starts in its own task.
					it.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					startActivity(it);
				}
			}
		});
		dialogCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				versionUpdateDialog.cancel();
			}
		});

	}

	@Override
	public void onDestroy() {
		// cancel(true) also interrupts the background thread if the check is still running.
		if (updateAsync != null) {
			updateAsync.cancel(true);
		}
		super.onDestroy();
	}

	@Override
	public void onPause() {
		super.onPause();
		// The dialog is closed when the fragment pauses so it does not stay on screen after the
		// fragment leaves it.
		if (versionUpdateDialog != null && versionUpdateDialog.isShowing()) {
			versionUpdateDialog.dismiss();
		}
	}

	/* 获取版本号 */
	public String getVersionName() throws Exception {
		// 获取packagemanager的实例
		PackageManager packageManager = mActivity.getPackageManager();
		// getPackageName()是你当前类的包名，0代表是获取版本信息
		PackageInfo packInfo = packageManager.getPackageInfo(mActivity.getPackageName(), 0);
		// The versionName of the installed package, read with flags 0.
		String version = packInfo.versionName;
		return version;
	}

	/**
	 * Result is true when a newer version exists; the progress type is never used because no
	 * progress is published.
	 */
	private class CheckVersionUpdateAsync extends AsyncTask<String, android.os.Process, Boolean> {

		@Override
		protected void onPreExecute() {
			if (!isBackVersionCheck) {
				showUpdate();
			}
			// Reset before the background step, which replaces it with the parsed bean or null.
			versionBean = new UpdateVersionBean();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			Boolean success = false;
			// The installed version name passed to execute.
			String versionName = params[0];
			try {
				String bulidUrl = URLProcessor.bulidUrl("newCheckUpdate");
				String info = Utility.getJSONData(bulidUrl);
				if (info != null && info.length() > 0) {
					VersionUpdateParser versionParser = new VersionUpdateParser(info);
					versionBean = versionParser.getUpdateVersionBean();
				} else {
					// An empty or null response leaves versionBean null, so the result is false.
					versionBean = null;
				}
			} catch (Exception e) {
				versionBean = null;
			}

			// Comparison runs only when the response carries a latest Android version; otherwise
			// success stays false.
			if (versionBean != null && versionBean.getLastestVersion_Android() != null) {
				String baiduMapKey = versionBean.getBaiduMapKey_Android();
				if (baiduMapKey != null && !"".equals(baiduMapKey)) {
					// A non-empty map key from the response is stored in ApplicationManager.strKey
					// as a side effect of every check.
					ApplicationManager.strKey = baiduMapKey;
				}
				// Utility.checkUpdate is given the installed and the latest version name; its
				// answer becomes the task result.
				success = Utility.checkUpdate(versionName, versionBean.getLastestVersion_Android());
			}

			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			resultHasUpdate = result;
			if (result == true) {
				if (!isBackVersionCheck) {
					// The dialog views exist only if showUpdate ran in onPreExecute, which
					// happened only when isBackVersionCheck was false.
					messageTv.setText(versionBean.getContent_Android());
					dialogCancelBtn.setVisibility(View.VISIBLE);
					dialogSureBtn.setVisibility(View.VISIBLE);
					dialogSureBtn.setText("立即升级");
					dialogCancelBtn.setText("以后再说");
				}
				// The new-version marker is switched on for silent checks as well.
				newVerIV.setVisibility(View.VISIBLE);
				versionTv.setVisibility(View.GONE);
			} else {
				if (!isBackVersionCheck) {
					messageTv.setText("您已使用最新版本，不需要更新");
					dialogCancelBtn.setVisibility(View.VISIBLE);
					dialogSureBtn.setVisibility(View.VISIBLE);
				}
				// The auto-close countdown runs only for a user-started check with no update; an
				// update dialog stays open until a button is pressed.
				if (!isBackVersionCheck) {
					startTimer();
				}
				// The flag is set back to silent only in this no-update branch.
				isBackVersionCheck = true;

			}
		}
	}

	private class MyTimerTask extends TimerTask {
		@Override
		public void run() {
			// Runs on the Timer thread; posting to the handler moves the work to the handler's
			// thread, which then queues a TIMING message.
			handler.post(new Runnable() {
				public void run() {
					handler.sendEmptyMessage(TIMING);
				}
			});
		};
	}

	class MyPagerAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			// Always 4 once findView has filled viewList.
			return viewList.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Each page key is the page view itself, as returned by instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			// Adds the prebuilt page to the container and returns that same view as the key.
			container.addView(viewList.get(position), 0);
			return viewList.get(position);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(viewList.get(position));
		}

	}

	class ViewPagerViewOnClick implements View.OnClickListener {
		@Override
		public void onClick(View v) {
			// Matches the clicked view by identity against the four page fields; any other view
			// does nothing.
			if (v == view1) {
				WebViewManager.webviewStartActivity(activity, 9);
			} else if (v == view2) {
				WebViewManager.webviewStartActivity(activity, 10);
			} else if (v == view3) {
				WebViewManager.webviewStartActivity(activity, 11);
			} else if (v == view4) {
				WebViewManager.webviewStartActivity(activity, 12);
			}

		}
	}

	/**
	 * 初始化获取首页附近活动列表
	 */
	private void initShopHuodong() {
		// Activities come from the cached preference string, not from the network; a null list
		// leaves the list view with no adapter and no click handler.
		ShopHuodongParser parser = new ShopHuodongParser(MyPreferencesManager.getShopActivitys(activity));
		huodongList = parser.getLists();
		if (huodongList != null) {
			huodongAdapter = new ShopHuodongAdapter(huodongList, activity);
			shopHuodongLV.setAdapter(huodongAdapter);
			shopHuodongLV.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

					Intent i = new Intent(activity, WebViewContainerActivity.class);
					i.putExtra("webviewTitleName", huodongList.get(position).getName());
					// A local URL, when present, takes precedence and is marked with isLocScan;
					// otherwise the remote URL is passed.
					if (huodongList.get(position).isHasLocalUrl()) {
						i.putExtra("isLocScan", true);
						i.putExtra("webviewUrl", huodongList.get(position).getLocalUrl());
					} else {
						i.putExtra("webviewUrl", huodongList.get(position).getUrl());
					}
					i.putExtra("webviewCase", 7);
					startActivity(i);
				}
			});

		}
	}
}
