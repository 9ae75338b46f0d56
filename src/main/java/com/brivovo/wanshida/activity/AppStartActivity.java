/*
 * Shows a splash image that fades in while the app prepares itself, then moves on to the
 * maintenance, update, welcome or main screen. onCreate builds the view and starts a 700 ms fade,
 * then init sets up the storage folder and local databases, restores a saved login, starts several
 * background requests and a service, and posts a message that registers the push alias. When the
 * fade ends, CheckVersionUpdateAsync fetches the server configuration on a worker thread and saves
 * it to preferences. Its result then picks the next screen. The static instance and the fields
 * versionBean, forceUpdate and the analytics key and channel are shared between callbacks, the
 * background task, lifecycle methods and showUpdate. initDB must run before initUser and
 * initWelcomePageFromDB, because both use dbHelper.
 */
package com.brivovo.wanshida.activity;

import android.app.Dialog;
import android.app.DownloadManager;
import android.app.DownloadManager.Request;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.custom.Utility.LoginCompleteListener;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.model.FilialeMenu;
import com.brivovo.wanshida.model.UpdateVersionBean;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.model.WooInfoBean;
import com.brivovo.wanshida.parser.DeviceIDParser;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.parser.FilialeMenuInfoParser;
import com.brivovo.wanshida.parser.VersionUpdateParser;
import com.brivovo.wanshida.parser.WooInfoParser;
import com.brivovo.wanshida.push.ExampleUtil;
import com.brivovo.wanshida.receiver.DownloadCompleteReceiver;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.storage.ProvinceCityZoneDBHelper;
import com.brivovo.wanshida.utils.FileHelper;
import com.brivovo.wanshida.utils.PhoneInfo;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.AnalyticsConfig;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.util.Set;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 程序启动画面Activity
 *
 */
public class AppStartActivity extends InstrumentedActivity
{

	/**
	 * Log tag shared by every method, callback and inner task below.
	 */
	public static final String		TAG				= AppStartActivity.class.getSimpleName();

	private View					startView;
	private ImageView				startIv;
	/**
	 * Set in onCreate before init runs, so callbacks, preference writes and the background task
	 * use it as their Context, including from the worker thread in CheckVersionUpdateAsync.
	 */
	public static AppStartActivity	instance;

	/**
	 * Created only when the fade ends, there is network and a version name is known.
	 */
	private CheckVersionUpdateAsync	updateAsync;
	/**
	 * Reset to an empty bean in onPreExecute, then replaced in doInBackground by the parsed bean,
	 * or by null when the response is empty or any exception occurs; onPostExecute treats null as
	 * a failed check.
	 */
	private UpdateVersionBean		versionBean;
	/**
	 * Stays false unless the server configuration sets it; showUpdate reads it to make the dialog
	 * impossible to dismiss without choosing a button.
	 */
	private boolean					forceUpdate		= false;									// 是否为强制更新
	/**
	 * Filled by doInBackground; until then onResume and onPause skip analytics, so on first launch
	 * the session is started inside the background task instead.
	 */
	private String					umengSecret		= null;									// 友盟appkey
	private String					umengChannelId	= null;									// 友盟渠道号
	private Bitmap					cachedImage;

	/**
	 * Length in milliseconds of the fade, and so also the minimum delay before the version check
	 * or redirect begins.
	 */
	private static final int		ANIM_DURATION	= 700;

	/**
	 * System download service taken in onCreate; showUpdate queues the update file on it.
	 */
	DownloadManager					manager;
	DownloadCompleteReceiver		receiver;
	DisplayImageOptions				options;
	/**
	 * Created in initDB; initUser and initWelcomePageFromDB dereference it, so they must run after
	 * initDB.
	 */
	private DatabaseHelper			dbHelper;

	/****************************************** 极光推送代码开始 **********************************************/
	private static final int		MSG_SET_ALIAS	= 1001;

	/**
	 * Result code 0 records in preferences that the alias was set. Code 6002, logged as a timeout,
	 * posts MSG_SET_ALIAS again with the same alias 60 seconds later when connected. A repeated
	 * timeout therefore retries again, until another result or a lost connection ends the loop.
	 * Other codes are only logged.
	 */
	private final TagAliasCallback	mAliasCallback	= new TagAliasCallback()
													{

														@Override
														public void gotResult(int code, String alias, Set<String> tags)
														{
															String logs;
															switch (code)
															{
																case 0:
																	logs = "Set  tag and alias success1";
																	Log.i(TAG, logs);

																	// 设置别名成功后的逻辑,记录设置别名的状态
																	MyPreferencesManager.setAliasSuccees(AppStartActivity.instance, true);
																	break;

																case 6002:
																	logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
																	Log.i(TAG, logs);
																	if (ExampleUtil.isConnected(getApplicationContext()))
																	{
																		// 1000 * 60 = 60000 ms, so the retry runs one minute
																		// later on the main thread.
																		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_ALIAS, alias), 1000 * 60);
																	} else
																	{
																		Log.i(TAG, "No network");
																	}
																	break;

																default:
																	logs = "Failed with errorCode = " + code;
																	Log.e(TAG, logs);
															}

														}

													};
	/**
	 * Runs push registration on the main thread; msg.obj carries the alias String for
	 * MSG_SET_ALIAS or the tag Set for MSG_SET_TAGS, and the call passes null for whichever of the
	 * two is not being set.
	 */
	private final Handler			mHandler		= new Handler()
													{
														@Override
														public void handleMessage(Message msg)
														{
															super.handleMessage(msg);
															switch (msg.what)
															{
																case MSG_SET_ALIAS:
																	Log.d(TAG, "Set alias in handler.");
																	JPushInterface.setAliasAndTags(getApplicationContext(), (String) msg.obj, null, mAliasCallback);
																	break;

																case MSG_SET_TAGS:
																	Log.d(TAG, "Set tags in handler.");
																	// Unchecked cast: whoever posts MSG_SET_TAGS must
																	// put a Set<String> in obj, or this throws
																	// ClassCastException.
																	JPushInterface.setAliasAndTags(getApplicationContext(), null, (Set<String>) msg.obj, mTagsCallback);
																	break;

																default:
																	Log.i(TAG, "Unhandled msg - " + msg.what);
															}
														}
													};
	/**
	 * A compile-time constant, so the switch in mHandler above may use it even though it is
	 * declared later.
	 */
	private static final int		MSG_SET_TAGS	= 1002;

	/**
	 * Same handling as mAliasCallback, but a timeout reposts MSG_SET_TAGS with the tag set instead
	 * of the alias.
	 */
	private final TagAliasCallback	mTagsCallback	= new TagAliasCallback()
													{

														@Override
														public void gotResult(int code, String alias, Set<String> tags)
														{
															String logs;
															switch (code)
															{
																case 0:
																	logs = "Set tag and alias success";
																	// 记录设置别名的状态
																	MyPreferencesManager.setAliasSuccees(AppStartActivity.instance, true);
																	Log.i(TAG, logs);
																	break;

																case 6002:
																	logs = "Failed to set alias and tags due to timeout. Try again after 60s.";
																	Log.i(TAG, logs);
																	if (ExampleUtil.isConnected(getApplicationContext()))
																	{
																		mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_SET_TAGS, tags), 1000 * 60);
																	} else
																	{
																		Log.i(TAG, "No network");
																	}
																	break;

																default:
																	logs = "Failed with errorCode = " + code;
																	Log.e(TAG, logs);
															}

														}

													};

	/****************************************** 极光推送代码结束 **********************************************/
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before any content view is set, so this comes before
		// setContentView.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); // 全局限定竖屏方向
		setContentView(R.layout.appstart);
		// Must precede init and findView, whose network checks and callbacks pass instance as
		// their Context.
		instance = this;
		ApplicationManager.getInstance().addActivity(instance);	//将当前activity加入管理类
		// Cleared on every start; doInBackground puts the map key here only when the server sends
		// a non-empty one.
		ApplicationManager.strKey = "";
		manager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
		// Runs before init so startIv exists when initWelcomePageFromDB sets the splash picture.
		findView();

		//初始化操作
		try {
			// Any exception escaping init stops its remaining steps, but the fade has already
			// started, so the move to the next screen still happens.
			init();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}


	/**
	 * Order matters: storage roots first, then databases, then the user restore that reads the
	 * database. Then come the network requests and the service. Push setup goes last, queued as a
	 * main-thread message.
	 */
	public void init(){
		//创建根目录
		initShop();
		initDB();
		//解析用户信息
		try {
			// Wrapped on its own so that a failure while reading device or manifest data does not
			// stop the network requests and push setup that follow.
			initUser();
		} catch (Exception e) {
			e.printStackTrace();
		}

		initShopPhone();//获取门店电话
		// Runs on a worker thread; the exchange-rate result is saved to preferences and never
		// awaited here.
		new CreditsWooRateAsyncTask().execute();//获取兑换比例

		initFilialeInfo();

		startServiceTask();	//开启获取服务

		// Posts a message rather than calling initPush directly, so push setup runs after onCreate
		// has returned.
		initDeviceTokenHandler.sendMessage(initDeviceTokenHandler.obtainMessage());//设置jpush的tag
	}


	/**
	 * Sets FILE_ROOT to "<external storage path>/<package name>" and creates that folder on first
	 * run; without a card the Constant roots are left unchanged. The word list is initialised
	 * either way.
	 */
	private void initShop(){
		// 检查是否有SD卡
		if (FileHelper.checkHasSdcard())
		{
			// 存放文件的总目录
			Constant.setSD_ROOT(Environment.getExternalStorageDirectory().getAbsolutePath());
			Constant.setPROJECT_ROOT(getPackageName());
			Constant.setFILE_ROOT(Constant.getSD_ROOT() + File.separator + Constant.getPROJECT_ROOT());
			File f = new File(Constant.getFILE_ROOT());
			if (!f.exists())
			{
				f.mkdirs();
				Debug.println("首次启动，创建项目文件夹:" + Constant.getFILE_ROOT());
			}
		} else
		{
			Debug.e(TAG, "SD卡不可用");
		}
		// 初始化 数据语言配置 词库
		Utility.initStrings(this);

	}
	/**
	 *
	 * 初始化用户信息
	 */
	private void initUser() {
		// 检测用户登录状态,对已经登录的用户，数据是否更新,等待用户使用
		String phoneInfo = "手机型号: " + android.os.Build.MODEL;
		// This summary text is only printed to standard output below and is not stored.
		phoneInfo += "\n系统版本: " + android.os.Build.VERSION.RELEASE;
		phoneInfo += "\n品牌: " + android.os.Build.BRAND;

		/**
		 * mac地址正确显示方法 1. 打开手机设置-关于手机-状态信息-WLAN MAC地址：xx:xx:xx:xx:xx:xx
		 * 2. 或者 设置-无线和网络-WLAN设置
		 * -连接WIFI-进入WIFI设置界面-高级-MAC地址：xx:xx:xx:xx:xx:xx
		 *
		 * 为获取mac地址 第一步:取得WifiManager对象
		 */
		WifiManager mainWiFi = (WifiManager) getSystemService(WIFI_SERVICE);
		WifiInfo wInfo = mainWiFi.getConnectionInfo();
		String mac = wInfo.getMacAddress();
		/**
		 * IMEI 第一步:取得TelephonyManager对象 第二部:取得IMEI
		 */
		TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String device_id = tm.getDeviceId();

		String serialNumber = Settings.Secure.getString(
				getApplicationContext().getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// The last field joins the device id and ANDROID_ID with "_"; by Java string rules a null
		// device id appears as the text "null".
		PhoneInfo info = new PhoneInfo(Build.MODEL, Build.VERSION.RELEASE, mac, device_id + "_" + serialNumber);

		/**
		 * 应用UMENG渠道参数
		         */
		ApplicationInfo appInfo = null;
		try
		{
			appInfo = getPackageManager().getApplicationInfo(getPackageName(), PackageManager.GET_META_DATA);
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		// The channel name comes from the manifest's meta-data entry UMENG_CHANNEL.
		String channel = appInfo.metaData.getString("UMENG_CHANNEL"); // 渠道
		info.setUmChannel(channel);

		Utility.setPhoneInfo(info);

		System.out.println(phoneInfo);

		// Login state persists in the private "user_info_sp" file; hasLogin defaults to false, so
		// a fresh install takes the logged-out branch.
		SharedPreferences sp = getSharedPreferences("user_info_sp", Context.MODE_PRIVATE);
		boolean hasLogin = sp.getBoolean("hasLogin", false);
		if (hasLogin)
		{
			Debug.v(TAG, "用户登录状态...true");
			// 如果已经登录过，重新创建User对象
			String userId = sp.getString("userid", "-1");
			// A fresh User is installed before dbHelper.initUserInfo runs, and the third-party
			// flag is then set on it.
			Utility.currentUser = new User();
			dbHelper.initUserInfo(userId);
			Utility.currentUser.setLoginByThird(sp.getBoolean("loginByThird", false));
			// Without network the user stays restored from local data only, with no server
			// re-check.
			if (CheckHasNet.isNetWorkOk(instance))
			{
				// updateUserBind runs whatever the outcome; only on success is the recorded login
				// status cleared and an auto-login report sent.
				LoginCompleteListener loginCompleteListener = new LoginCompleteListener()
				{

					@Override
					public void onLoginComplete(boolean successful)
					{
						Utility.updateUserBind(instance);
						if (successful)
						{
							Utility.cleanRecordLoginStatus();
							Utility.sendUserLoginInfo(instance, Utility.AUTO_LOGIN);
						}
					}
				};
				// Accounts not logged in through a third party are checked with
				// checkLoginByServer; third-party accounts are refreshed with
				// updateUserinfoByServer instead.
				if (!Utility.currentUser.isLoginByThird())
				{
					Utility.checkLoginByServer(instance, loginCompleteListener);
				} else
				{
					Utility.updateUserinfoByServer(instance, loginCompleteListener);
				}
			}
		} else
		{
			Debug.v(TAG, "用户登录状态...false");
		}
	}

	/**
	 * First run: both databases are created, then the created flag and app version are saved.
	 * Later runs rebuild both only when the version differs, e.g. saved "1.2" with installed "1.3"
	 * deletes and recreates them, then saves "1.3". A NameNotFoundException skips everything here,
	 * including the welcome picture.
	 */
	private void initDB(){
		try {
			String versionNameInApp = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;

			String versionNameInConfig = MyPreferencesManager.getVersionNameInConfig(this);

			dbHelper = new DatabaseHelper(this);
			ProvinceCityZoneDBHelper zoneDBHelper = new ProvinceCityZoneDBHelper(this);
			// 复制数据库文件到手机存放位置
			if (!MyPreferencesManager.getDBIsCreatedFlag(this))
			{
				// 数据库不存在
				Debug.println("首次启动，创建数据库...");
				dbHelper.createDataBase();
				zoneDBHelper.createDataBase();

				MyPreferencesManager.setDBIsCreatedFlag(this, true);
				// Saving the version makes the next launch take the unchanged-version branch and
				// skip the copy.
				MyPreferencesManager.setVersionNameInConfig(this, versionNameInApp);
			} else
			{
				// 数据库已经存在，对比app的版本和数据库的版本
				if (!versionNameInApp.equals(versionNameInConfig))
				{
					Debug.println("新版应用程序，首先删除原数据库，然后重新创建数据库");
					deleteOldDBFile(dbHelper, zoneDBHelper);
					dbHelper.createDataBase();
					zoneDBHelper.createDataBase();
					MyPreferencesManager.setVersionNameInConfig(this, versionNameInApp);
				} else
				{
					Debug.println("程序已经启动过，版本号没有发生比变化，不需要重复创建数据库...");
				}
			}

			// 显示欢迎页
			initWelcomePageFromDB();


		} catch (NameNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 在APP升级时，可能存在原数据库与新数据库结构不兼容的情况，所以首先删除原数据库，然后重新创建数据库
	 *
	 * @param dbHelper
	 */
	private void deleteOldDBFile(DatabaseHelper dbHelper, ProvinceCityZoneDBHelper zoneDBHelper)
	{
		// Per the logs, 1 means deleted, 2 means deletion failed, and any other value means no
		// file existed.
		int code = dbHelper.deleteDBFile();
		if (code == 1)
		{
			Debug.println("删除原数据库成功");
		} else if (code == 2)
		{
			Debug.println("删除原数据库失败");
		} else
		{
			Debug.println("原数据库不存在");
		}

		// The second database is handled whatever the first result was, so a failed delete above
		// does not stop this one.
		code = zoneDBHelper.deleteDBFile();
		if (code == 1)
		{
			Debug.println("删除原城市数据库成功");
		} else if (code == 2)
		{
			Debug.println("删除原城市数据库失败");
		} else
		{
			Debug.println("原城市数据库不存在");
		}
	}


	/**
	 * 推送初始化
	 */
	private void initPush(){
		// 初始化Push
		JPushInterface.init(getApplicationContext());
		// Must come before storeDeviceIdToSharedPrefs, which sends the stored value that this step
		// writes on first run.
		storeImeToSharedPrefs();
		// 获取用户设备的deviceId
		storeDeviceIdToSharedPrefs();
		if (MyPreferencesManager.getDeviceID(instance) == null)
		{
		}
	}

	/**
	 * 从数据库读取欢迎页
	 */
	private void initWelcomePageFromDB(){
		if(dbHelper.checkHasWelcomePic()){
			//显示网络图片
			String picUrl = "file://"+dbHelper.getFirstPicFromWelcome();
			ImageLoader.getInstance().displayImage(picUrl, startIv, options);
		}else{
			//显示本地图片
			startIv.setImageResource(R.drawable.begin);
		}
	}

	/**
	 * 获取门店信息，并初始化各门店信息
	 */
	private void initFilialeInfo(){
		// Two independent requests, sent only when the network is up; neither waits for the other.
		if(CheckHasNet.isNetWorkOk(instance)){
			// 获取门店信息
			String url = URLProcessor.bulidUrl("BranchInfo");
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int code, String result) {
					if (result != null&&result.length()>0) {
						FilialeInfoParser info = new FilialeInfoParser(result);
						if (info.code == 100) {
							// Both lists are cleared before refilling, so a repeated response does
							// not duplicate entries; both receive the same objects.
							GlobalData.filialeList.clear();
							GlobalData.sortedFilialeList.clear();
							for (FilialeInfo filiale : info.dataList) {
								GlobalData.filialeList.add(filiale);
								GlobalData.sortedFilialeList.add(filiale);
							}
						}
						// 初始化点击底部中导航栏显示的最近的门店信息
						try {
							MenuFilialeInfoActivity act = new MenuFilialeInfoActivity();
							act.getNearestFiliale(getApplicationContext(), null);
						}catch (Throwable e){
							e.printStackTrace();
						}

					}

				}
			});

			// 获取菜单门店信息
			String menuurl = URLProcessor.bulidUrl("branchInfoMenu");
			ApiHelper apiHelperMenu = new ApiHelper();
			apiHelperMenu.getJSONData(menuurl, new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int code, String result) {
					if (result != null&&result.length()>0) {
						FilialeMenuInfoParser info = new FilialeMenuInfoParser(result);
						if (info.code == 100) {
							// Replaced only when the response code is 100; otherwise the previous
							// menu list stays.
							GlobalData.filialeMenuList.clear();
							for (FilialeMenu filialeMenu : info.dataList) {
								GlobalData.filialeMenuList.add(filialeMenu);
							}
						}

					}

				}
			});

		}
	}

	/**
	 * 开启后台服务
	 */
	private void startServiceTask(){
		Intent startService = new Intent(this, GetDataService.class);
		// Started on every launch of this screen; if the service is already running, Android
		// delivers another start request to it.
		startService(startService);
	}

	/**
	 * 获取门店电话
	 */
	private void initShopPhone(){
		if(CheckHasNet.isNetWorkOk(instance)){
			final String url = URLProcessor.bulidUrl("get400");
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int code, String result) {
					// A quick text test for the exact substring "code":100 happens before any JSON
					// parsing; shopPhone is left unchanged when data or phone is missing or null.
					if(result!=null&&result.contains("\"code\":100")){
						try {
							JSONObject jo = new JSONObject(result);
							if(!jo.isNull("data")){
								JSONObject data = jo.getJSONObject("data");
								if(!data.isNull("phone")){
									Utility.shopPhone = data.getString("phone");
								}
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

				}
			});


		}
	}

	private void findView() {
		// Inflates the layout again and makes this instance the content, so startIv and the
		// animated view belong to what is actually shown.
		startView = View.inflate(this, R.layout.appstart, null);
		startIv = (ImageView) startView.findViewById(R.id.start_layout_img);
		setContentView(startView);


		// Fades from 30% to full opacity over ANIM_DURATION.
		AlphaAnimation anim = new AlphaAnimation(0.3F, 1.0F);
		anim.setDuration(ANIM_DURATION);
		startView.startAnimation(anim);
		// Set in the same main-thread pass that started the animation, before any frame is drawn,
		// so onAnimationEnd is still delivered.
		anim.setAnimationListener(new AnimationListener()
		{
			@Override
			public void onAnimationStart(Animation arg0)
			{
			}

			@Override
			public void onAnimationRepeat(Animation animation)
			{

			}

			@Override
			public void onAnimationEnd(Animation arg0)
			{
				// A null version name, or no network, skips the server check and goes straight to
				// redirectTo.
				String versionName = getVersionName();
				if (versionName != null)
				{
					// 检查是否需要更新,如果需要，弹出更新提示框。如果不需要，跳转到自动登陆流程
					if (CheckHasNet.isNetWorkOk(instance))
					{

						updateAsync = new CheckVersionUpdateAsync();
						updateAsync.execute(versionName);

					} else
					{
						redirectTo();
					}
				} else
				{
					redirectTo();
				}
			}
		});

	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onResume(){
		super.onResume();
		// On first launch both values are still null here, because doInBackground fills them later
		// and starts the session itself.
		if (umengSecret != null && !"".equals(umengSecret) && umengChannelId != null && !"".equals(umengChannelId))
		{
			AnalyticsConfig.setAppkey(umengSecret);
			AnalyticsConfig.setChannel(umengChannelId);
			MobclickAgent.onResume(instance);
		}

	}

	@Override
	public void onStop()
	{
		super.onStop();

	}

	@Override
	public void onPause()
	{
		super.onPause();
		if (umengSecret != null && umengChannelId != null)
		{
			MobclickAgent.onPause(instance);
		}
	}

	private void redirectTo() {
		// The stored flag is the negation of the server's welcome setting, e.g. server "show
		// welcome" true is stored as false, which opens WelcomeActivity.
		boolean isShowWelcome = MyPreferencesManager.getShowWelcome(instance);
		Intent intent;
		if(!isShowWelcome) {
			intent = new Intent(this, WelcomeActivity.class);
		}else {
			intent = new Intent(this, MainTabFragment.class);
		}
		startActivity(intent);
		// Finishing removes the splash from the back stack, so Back from the next screen does not
		// return here.
		finish();
	}


	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Returning false without calling super keeps the default Back handling from starting, so
		// Back does nothing while the splash shows.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			return false;
		} else
		{
			return super.onKeyDown(keyCode, event);
		}
	}

	/**
	 * Result true means Utility.checkUpdate judged the server's latest version to need an update;
	 * onPostExecute then shows the dialog.
	 */
	private class CheckVersionUpdateAsync extends AsyncTask<String, Process, Boolean>
	{

		@Override
		protected void onPreExecute()
		{
			versionBean = new UpdateVersionBean();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params)
		{
			boolean success = false;
			String versionName = params[0];
			// 获取版本信息
			try
			{
				String bulidUrl = URLProcessor.bulidUrl("newCheckUpdate");

				// Blocking network call, allowed here because doInBackground runs on a worker
				// thread.
				String info = Utility.getJSONData(bulidUrl);
				if (info != null && info.length() > 0)
				{
					VersionUpdateParser versionParser = new VersionUpdateParser(info);
					versionBean = versionParser.getUpdateVersionBean();
				} else
				{
					versionBean = null;
				}

			}
			catch (Exception e)
			{
				versionBean = null;
			}

			// Settings tied to the latest version are saved only when that field is present; the
			// later block saves login, share and payment settings whenever a bean exists.
			if (versionBean != null)
			{

				if (versionBean.getLastestVersion_Android() != null)
				{
					success = Utility.checkUpdate(versionName, versionBean.getLastestVersion_Android());

					// 保存百度地图KEY
					String baiduMapKey = versionBean.getBaiduMapKey_Android();
					if (baiduMapKey != null && !"".equals(baiduMapKey))
					{
						ApplicationManager.strKey = baiduMapKey;
					}

					// 保存优惠信息列表
					MyPreferencesManager.setShopActivitys(instance, versionBean.getShopActivitys());

					// 获取是否显示引导页
					// 源数据：是--显示；否--不显示。取反是否显示引导页--true／false
					MyPreferencesManager.setShowWelcome(instance, !((versionBean
							.isWelcomeShow())));

					// 保存友盟信息
					umengSecret = versionBean.getUMengAndroidSecret();
					umengChannelId = versionBean.getUMengChannelId();
					if (umengSecret != null && !"".equals(umengSecret) && umengChannelId != null
							&& !"".equals(umengChannelId))
					{
						AnalyticsConfig.setAppkey(umengSecret);
						AnalyticsConfig.setChannel(umengChannelId);
						// The activity's onResume already ran with no key, so the analytics
						// session is started here once both values arrive.
						MobclickAgent.onResume(instance);
					}

					// 标记是否强制更新
					forceUpdate = versionBean.isForceUpdate();
				}
			}

			// Runs even when the latest version was absent, so these settings are still refreshed.
			if (versionBean != null)
			{
				// QQ登陆标记参数
				MyPreferencesManager.setQQLoginEnable(instance,versionBean.getQqLoginEnable()); 	// 是否启用QQ登陆
				MyPreferencesManager.setQQLoginAppId(instance,versionBean.getQqLoginAppId());		// QQLogin三方appId

				// 新浪腾讯微博秘钥
				keepWeiboKeys(versionBean);

				// 在线支付相关
				keepShopPayParams(versionBean);
			}
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result)
		{
			super.onPostExecute(result);
			// Null means the request or parsing failed; like a server reporting abnormal status,
			// it sends the user to MaintainActivity.
			if (versionBean == null)
			{
				Toast.makeText(instance, "更新接口异常", Toast.LENGTH_SHORT).show();
				finish();
				Intent intent = new Intent(instance, MaintainActivity.class);
				startActivity(intent);
			} else if (!versionBean.isSystemNormal())
			{
				finish();
				Intent intent = new Intent(instance, MaintainActivity.class);
				startActivity(intent);
			} else if (result)
			{
				showUpdate();
			} else
			{
				redirectTo();

			}
		}

	}

	/**
	 * Runs initPush on the main thread when the message from init arrives; any exception is only
	 * printed, so push setup cannot crash startup.
	 */
	Handler	initDeviceTokenHandler	= new Handler()
									{
										@Override
										public void handleMessage(Message msg)
										{
											try
											{
												// 初始化Push
												initPush();
											} catch (Exception e)
											{
												Debug.println(e);
											}
										}
									};

	/**
	 * 存储IME到SharedPrefs
	 */
	private void storeImeToSharedPrefs()
	{
		try
		{
			// The identifier is read from the device only once; later launches reuse the saved
			// value, so the push alias stays the same across launches.
			if (MyPreferencesManager.getIme(AppStartActivity.this) == null)
			{

				TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
				String ime = null;
				try
				{
					ime = tm.getDeviceId();
				} catch (SecurityException e)
				{
					e.printStackTrace();
				}
				// Falls back to ANDROID_ID when the device id is null or a SecurityException was
				// thrown.
				if (ime == null)
				{
					ime = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
				}
				System.out.println("ime:" + ime);
				setAlias(ime);
				// 记录IME
				MyPreferencesManager.setIme(AppStartActivity.this, ime);

			} else
			{
				String ime = MyPreferencesManager.getIme(AppStartActivity.this);
				setAlias(ime);

			}
		} catch (Exception e1)
		{
			e1.printStackTrace();
		}
	}

	/**
	 * 存储设备ID
	 */
	private void storeDeviceIdToSharedPrefs()
	{
		// Sends the saved identifier as the token; skipped entirely without network.
		if (CheckHasNet.isNetWorkOk(instance))
		{

			String token = MyPreferencesManager.getIme(AppStartActivity.this);

			String url = URLProcessor.bulidUrl("token", "token", token, "sys_type", "1");
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
				@Override
				public void onReceive(int code, String result) {
					if (!TextUtils.isEmpty(result)) {
						DeviceIDParser info = new DeviceIDParser(result);
						if (info.code == 100) {
							System.out.println("deviceId:" + info.device_id);
							// The device id is saved only when present and different from the one
							// already stored.
							if (info.device_id != null && !info.device_id.equals(MyPreferencesManager.getDeviceID(AppStartActivity.instance))) {
								MyPreferencesManager.setDeviceID(AppStartActivity.this, info.device_id);
							}
							// PushService asks for this device's messages every 10 minutes
							Utility.startAlarmPush(AppStartActivity.this, 10 * 60 * 1000);
							Debug.i(TAG, TAG + " info.device_id " + info.device_id);

						}
					}
				}
			});
		}
	}

	/**
	 * 获取版本号
	 *
	 * @return
	 */
	public String getVersionName()
	{
		// Returns the trimmed versionName, or null if the package lookup fails; onAnimationEnd
		// then skips the version check.
		String s = null;
		try
		{
			PackageManager packageManager = getPackageManager();
			PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			// 获取应用版本号
			s = packInfo.versionName.trim();
		} catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}
		return s;
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		/**
		 * 解决底部栏上滑问题------获取状态栏高度
		 */
		if(Utility.statusBarHeight==0){
			Rect rect = new Rect();
			getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
			Utility.statusBarHeight = rect.top;
			Debug.println("statusBarHeight:" + Utility.statusBarHeight);
		}
	}


	private void showUpdate()
	{
		// The check finishes asynchronously, so the dialog is skipped if the activity is already
		// finishing.
		if (instance != null && !instance.isFinishing())
		{
			View view = LayoutInflater.from(this).inflate(R.layout.common_dialog, null);
			final TextView messageTv = (TextView) view.findViewById(R.id.dialog_message);
			TextView title = (TextView) view.findViewById(R.id.dialog_title);
			Button dialogCancelBtn = (Button) view.findViewById(R.id.dialog_cancel);
			Button dialogSureBtn = (Button) view.findViewById(R.id.dialog_sure);
			final Dialog versionUpdateDialog = new Dialog(this, R.style.blank_dialog);
			title.setText("提示");
			messageTv.setText(versionBean.getContent_Android());
			dialogSureBtn.setText("立即升级");
			// With forced updates, Back and outside touches cannot dismiss the dialog; the only
			// ways out are upgrade or exit.
			if (forceUpdate)
			{
				dialogCancelBtn.setText("退出");
				versionUpdateDialog.setCanceledOnTouchOutside(false);
				versionUpdateDialog.setCancelable(false);
			} else
			{
				dialogCancelBtn.setText("暂不升级");
			}
			versionUpdateDialog.setContentView(view);
			versionUpdateDialog.show();
			dialogSureBtn.setOnClickListener(new OnClickListener()
			{

				@Override
				public void onClick(View v)
				{
					versionUpdateDialog.cancel();
					if (versionBean != null)
					{
						if (versionBean.getDownloads_Android() != null)
						{
							if (!"".equals(versionBean.getDownloads_Android()))
							{
								String url = versionBean.getDownloads_Android();
								// The file name is the last path segment, e.g.
								// ".../files/shop.apk" gives "shop.apk".
								String[] urls = url.split("\\/");
								Request down = new Request(Uri.parse(url));
								down.setAllowedNetworkTypes(Request.NETWORK_WIFI | Request.NETWORK_MOBILE);
								down.setVisibleInDownloadsUi(false);
								// The null type puts the file at the root of the app's external
								// files folder; it downloads over Wi-Fi or mobile and is hidden
								// from the downloads list.
								down.setDestinationInExternalFilesDir(instance, null, urls[urls.length - 1]);
								manager.enqueue(down);
								// 在此处关闭应用 存储必要数据
								Utility.storeInfoWhenExitApp(instance);
								finish();

							}
						}
					}
				}
			});

			dialogCancelBtn.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					versionUpdateDialog.cancel();
					// Forced updates end the app on cancel; optional updates continue to the next
					// screen.
					if (forceUpdate)
					{
						Utility.storeInfoWhenExitApp(instance);
						finish();
					} else
					{
						redirectTo();
					}
				}
			});
		} else
		{
			Debug.e(TAG, "WelcomeActivity已经finish,更新对话框不再显示");
		}
	}

	/**
	 * 微博，秘钥参数保存本地，微信分享秘钥
	 *
	 * @param versionBean
	 */
	private void keepWeiboKeys(UpdateVersionBean versionBean)
	{
		// Copies the server's share and login keys from the bean into preferences as they arrive,
		// nulls included.
		MyPreferencesManager.setSinaAppKey(instance, versionBean.getSina_weibo_key());
		MyPreferencesManager.setSinaAppSecret(instance, versionBean.getSina_weibo_secret());
		MyPreferencesManager.setSinaRedirectUrl(instance, versionBean.getSina_weibo_url());

		MyPreferencesManager.setQQAppKey(instance, versionBean.getTecent_weibo_key());
		MyPreferencesManager.setQQAppSecret(instance, versionBean.getTecent_weibo_secret());
		MyPreferencesManager.setQQRedirectUrl(instance, versionBean.getTecent_weibo_url());

		MyPreferencesManager.setWeichatAppKey(instance, versionBean.getWeichat_key());
		// The enable flag is derived, not sent: true only when the Tencent weibo key is non-empty.
		MyPreferencesManager.setQQWeiboEnable(instance,!TextUtils.isEmpty(versionBean.getTecent_weibo_key()));
	}

	/**
	 * 在线支付相关，保存本地
	 */
	private void keepShopPayParams(UpdateVersionBean versionBean)
	{
		// Each server flag becomes true only for exactly 1; 0 or any other value gives false.
		MyPreferencesManager.setCan_wappay(instance, versionBean.getCan_wappay() == 1);
		MyPreferencesManager.setCan_embed(instance, versionBean.getCan_embed() == 1);

		MyPreferencesManager.setCan_comepay(instance, versionBean.getCan_comepay() == 1);
		MyPreferencesManager.setCan_return(instance, versionBean.getCan_return() == 1);
		// 微信
		MyPreferencesManager.setCan_wechatpay(instance, versionBean.getCan_wechatpay() == 1);
		// 货到付款
		MyPreferencesManager.setCan_pay_on_delivery(instance, versionBean.getCan_pay_on_delivery() == 1);
		// 门店快递
		MyPreferencesManager.setSupport_shop_delivery(instance, versionBean.getSupport_shop_delivery() == 1);
		// 门店快递运费
		MyPreferencesManager.setShopDeliveryPrice(instance, versionBean.getShopDeliveryPrice());
	}

	private void setAlias(String alias)
	{
		// An empty or invalid alias is reported with a toast and never sent for registration.
		if (TextUtils.isEmpty(alias))
		{
			Toast.makeText(this, R.string.error_alias_empty, Toast.LENGTH_SHORT).show();
			return;
		}
		if (!ExampleUtil.isValidTagAndAlias(alias))
		{
			Toast.makeText(this, R.string.error_tag_gs_empty, Toast.LENGTH_SHORT).show();
			return;
		}

		// 调用JPush API设置Alias
		mHandler.sendMessage(mHandler.obtainMessage(MSG_SET_ALIAS, alias));
	}

	/**
	 * Fetches the points-to-Woo exchange rate on a worker thread and saves both values when the
	 * server answers with code 100.
	 */
	class CreditsWooRateAsyncTask extends AsyncTask<Object, String, Boolean> {

		public CreditsWooRateAsyncTask() {
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(Object... params) {

			boolean flag = false;
			// Without network it returns false at once and the preferences keep their earlier
			// values.
			if (!CheckHasNet.isNetWorkOk(instance)) {
				return false;
			}

			String url = URLProcessor.bulidUrl("creditsWooInfo");
			try {
				String json = Utility.getJSONData(url);
				WooInfoParser parser = new WooInfoParser(json);
				WooInfoBean wooInfo = parser.getWooInfo();
				// The preferences change only when the code is 100; any other code leaves the
				// earlier values in place.
				if (parser.getCode() == 100) {
					flag = true;
					MyPreferencesManager.setpCredit(instance, wooInfo.getpCredits());
					MyPreferencesManager.setpWoo(instance, wooInfo.getpWoo());
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return flag;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			// Closes any progress dialog held by Utility, then only logs whether the rate was
			// saved.
			Utility.closeProgressDialog();
			if (result) {
				Debug.d(TAG, "获取商家哇点积分兑换比成功");
			} else {
				Debug.d(TAG, "获取商家哇点积分兑换比失败");
			}
			super.onPostExecute(result);
		}
	}

}
