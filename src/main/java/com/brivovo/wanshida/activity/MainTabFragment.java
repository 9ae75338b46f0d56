/*
 * Runs the app's five-tab main screen: a TabHost supplies only the tab bar, and the real pages are
 * fragments placed in one shared container. On each tab change a transaction is opened in mFt and
 * every fragment built so far is hidden. The attachTab method for the chosen id then adds a new
 * fragment or shows the kept one, and the transaction is committed. The attach methods write into
 * whatever transaction mFt holds, so they belong between beginTransaction and a commit. Broadcasts
 * and new intents switch or rebuild tabs, and the back key asks before finishing.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabHost.TabSpec;
import android.widget.TabWidget;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert.OnPressOKButtonListener;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.umeng.analytics.MobclickAgent;

public class MainTabFragment extends BaseActivity {

	private final String TAG = MainTabFragment.class.getSimpleName();
	private TabHost tabHost;
	private TabWidget tabWidget;
	private RelativeLayout tabIndicator1, tabIndicator2, tabIndicator3,
			tabIndicator4,tabIndicator5;
	/**
	 * Each fragment field stays null until its tab is first chosen; once set, the fragment is
	 * already in realtabcontent and later visits only show it.
	 */
	private ProductFragment indexFragment;// 商品
	private MenuFragment menuFragment;// 菜单
	private MyselfFragment myselfFragment;// 用户
	private MoreFragment moreFragment;// 更多
	private GiftFragment giftFragment;// 抽奖

	/**
	 * Registered in onCreate and unregistered in the quit dialog's OK handler.
	 */
	private BroadcastReceiver receiver;// 广播接收者，用以接收信息

	private Activity mActivity;
	/**
	 * Taken once at construction and shared by onTabChanged and refreshProduct.
	 */
	private FragmentManager fm = getSupportFragmentManager();
	/**
	 * The transaction currently being built; the attach methods add to or show in it but never
	 * commit it themselves.
	 */
	private FragmentTransaction mFt;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		if (savedInstanceState != null) {
			System.out.println(savedInstanceState.toString());
			// Drops the saved fragment state before super.onCreate restores it, so the support
			// FragmentManager does not recreate old tab fragments; the fields below start null, so
			// each tab builds a fresh fragment instead of stacking a duplicate over a restored one.
			savedInstanceState.remove("android:support:fragments");
		}
		super.onCreate(savedInstanceState);
		Debug.v(TAG, "MainTabFragment onCreate");
		setContentView(R.layout.maintab_fragment);
		mActivity = this;
		ApplicationManager.getInstance().addActivity(mActivity);
		receiver = new MainTabReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("fromLoginActivityBack");
		filter.addAction("fromIntegralDetail");
		filter.addAction("fromReserveCompleteToDetail");
		// These actions let other screens switch tabs through MainTabReceiver.
		registerReceiver(receiver, filter);
		findTabView();
		// setup() has to run before initTab adds tabs, because this TabHost is found with
		// findViewById rather than hosted by a TabActivity.
		tabHost.setup();
		TabHost.OnTabChangeListener tabChangeListener = new TabHost.OnTabChangeListener() {

			@Override
			public void onTabChanged(String tabId) {
				Debug.v(tabId, "onTabChanged   " + tabId);
				// Hiding all five first means that after commit only the chosen tab's fragment is
				// visible.
				mFt = fm.beginTransaction();
				if (null != indexFragment) {
					mFt.hide(indexFragment);
				}
				if (null != menuFragment) {
					mFt.hide(menuFragment);
				}
				if (null != myselfFragment) {
					mFt.hide(myselfFragment);
				}
				if (null != moreFragment) {
					mFt.hide(moreFragment);
				}
				if (null != giftFragment) {
					mFt.hide(giftFragment);
				}
				// The ids are the tab tags from initTab; an id matching none of them would commit
				// with every fragment hidden.
				if (tabId.equalsIgnoreCase("index")) {
					MobclickAgent.onEvent(mActivity, "toolbar_goods");
					attachTabIndex();
					// 用户已有积分和woo值且尚未提示过时，显示一次提示对话框
					int pCredits=MyPreferencesManager.getpCredit(mActivity);
					int pWoo=MyPreferencesManager.getpWoo(mActivity);
					if(pCredits>0 && pWoo>0 && !MyPreferencesManager.getFistStartFlag(mActivity)){
						Utility.showUnionDialog(mActivity);
						MyPreferencesManager.setFistStartFlag(mActivity, true);
					}
				} else if (tabId.equalsIgnoreCase("menu")) {
					MobclickAgent.onEvent(mActivity, "toolbar_menu");
					attachTabMenu();
				} else if (tabId.equalsIgnoreCase("myself")) {
					MobclickAgent.onEvent(mActivity, "toolbar_selfcenter");
					attachTabMyself();
				} else if (tabId.equalsIgnoreCase("more")) {
					MobclickAgent.onEvent(mActivity, "toolbar_more");
					attachTabMore();
				} else if(tabId.equalsIgnoreCase("gift")){
					MobclickAgent.onEvent(mActivity, "toolbar_gift");
					attachTabGift();
				}
				// Allows the switch even after instance state is saved, such as a tab change from
				// a broadcast while in the background, at the price of the change possibly not
				// surviving a restore.
				mFt.commitAllowingStateLoss();
			}
		};
		// The listener is attached before the tabs are added, so any selection TabHost makes while
		// building them still goes through onTabChanged.
		tabHost.setOnTabChangedListener(tabChangeListener);
		initTab();
		tabHost.setCurrentTab(0);// 进去时，显示商品界面
	}

	/**
	 * 显示菜单界面
	 */
	public void attachTabMenu() {
		// First visit adds the fragment under the tag "menu"; later visits only show it.
		if (null == menuFragment) {
			menuFragment = new MenuFragment();
			mFt.add(R.id.realtabcontent, menuFragment, "menu");
		} else {
			mFt.show(menuFragment);
		}
	}
	
	/**
	 * 显示抽奖界面
	 */
	public void attachTabGift() {
		// Same add-once-then-show pattern as the menu tab, under the tag "gift".
		if (null == giftFragment) {
			giftFragment = new GiftFragment();
			mFt.add(R.id.realtabcontent, giftFragment, "gift");
		} else {
			mFt.show(giftFragment);
		}
	}
	/**
	 * 显示大厅界面
	 */
	public void attachTabIndex() {
		// refreshProduct nulls indexFragment before calling this, so a new ProductFragment is
		// added instead of the old one being shown.
		if (null == indexFragment) {
			indexFragment = new ProductFragment();
			mFt.add(R.id.realtabcontent, indexFragment, "index");
		} else {
			mFt.show(indexFragment);
		}
	}

	/**
	 * 显示个人界面
	 */
	public void attachTabMyself() {
		if (null == myselfFragment) {
			myselfFragment = new MyselfFragment();
			mFt.add(R.id.realtabcontent, myselfFragment, "myself");
		} else {
			mFt.show(myselfFragment);
		}
	}

	/**
	 * 显示更多界面
	 */
	public void attachTabMore() {
		if (null == moreFragment) {
			moreFragment = new MoreFragment();
			mFt.add(R.id.realtabcontent, moreFragment, "more");
		} else {
			mFt.show(moreFragment);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	public void findTabView() {
		tabHost = (TabHost) findViewById(android.R.id.tabhost);
		tabWidget = (TabWidget) findViewById(android.R.id.tabs);
		// tw is used only as the parent when inflating indicators, so their layout params resolve
		// against the tab bar; with attach set to false they are not added to it here.
		TabWidget tw = (TabWidget) ((LinearLayout) tabHost.getChildAt(0))
				.getChildAt(1);
		// 以640宽的设计稿为基准，按屏幕宽度缩放标签栏高度
		float rate = 640f / Utility.getScreenW(this);
		// For example, a 1080-wide screen gives rate 640/1080 ≈ 0.593 and height 98 × 1080 / 640 =
		// 165 px; a 720-wide screen gives 110 px.
		int height = (int) (98 / rate);
		tabWidget.setLayoutParams(new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT, height));
		tabIndicator1 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		// In tab_indicator, child 0 is taken as the icon and child 1 as the label.
		TextView tvTab1 = (TextView) tabIndicator1.getChildAt(1);
		ImageView iv1 = (ImageView) tabIndicator1.getChildAt(0);
		iv1.setImageResource(R.drawable.xml_page3);
		tvTab1.setText(mActivity.getString(R.string.main_tabbar_index));
		tabIndicator1.setGravity(Gravity.BOTTOM);

		tabIndicator2 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		TextView tvTab2 = (TextView) tabIndicator2.getChildAt(1);
		ImageView iv2 = (ImageView) tabIndicator2.getChildAt(0);
		iv2.setImageResource(R.drawable.xml_page1);
		tvTab2.setText(mActivity.getString(R.string.main_tabbar_menu));
		tabIndicator2.setGravity(Gravity.BOTTOM);

		tabIndicator3 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		TextView tvTab3 = (TextView) tabIndicator3.getChildAt(1);
		ImageView iv3 = (ImageView) tabIndicator3.getChildAt(0);
		iv3.setImageResource(R.drawable.xml_page4);
		tvTab3.setText(mActivity.getString(R.string.main_tabbar_user));
		tabIndicator3.setGravity(Gravity.BOTTOM);

		tabIndicator4 = (RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		TextView tvTab4 = (TextView) tabIndicator4.getChildAt(1);
		ImageView iv4 = (ImageView) tabIndicator4.getChildAt(0);
		iv4.setImageResource(R.drawable.xml_page5);
		tvTab4.setText(mActivity.getString(R.string.main_tabbar_more));
		tabIndicator4.setGravity(Gravity.BOTTOM);
		
		tabIndicator5=(RelativeLayout) LayoutInflater.from(this).inflate(
				R.layout.tab_indicator, tw, false);
		ImageView iv5 = (ImageView) tabIndicator5.getChildAt(0);
		iv5.setImageResource(R.drawable.xml_page2);
		// The fifth indicator only gets an icon; its label keeps whatever the layout inflates
		// with.
		tabIndicator5.setGravity(Gravity.BOTTOM);
	}

	public void initTab() {
		// Tab order fixes the indexes used elsewhere: 0 index, 1 menu, 2 myself, 3 more, 4 gift,
		// which MainTabReceiver and refreshProduct pass to setCurrentTab.
		TabSpec tSpecCamera = tabHost.newTabSpec("index");
		tSpecCamera.setIndicator(tabIndicator1);
		tSpecCamera.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecCamera);

		TabSpec tSpecHome = tabHost.newTabSpec("menu");
		tSpecHome.setIndicator(tabIndicator2);
		tSpecHome.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecHome);

		TabSpec tSpecMessage = tabHost.newTabSpec("myself");
		tSpecMessage.setIndicator(tabIndicator3);
		tSpecMessage.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMessage);

		TabSpec tSpecMe = tabHost.newTabSpec("more");
		tSpecMe.setIndicator(tabIndicator4);
		tSpecMe.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecMe);
		
		TabSpec tSpecWall = tabHost.newTabSpec("gift");
		tSpecWall.setIndicator(tabIndicator5);
		tSpecWall.setContent(new DummyTabContent(getBaseContext()));
		tabHost.addTab(tSpecWall);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(mActivity);
		System.out.println("mainTabFragment_onResume");
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}

	@Override
	protected void onDestroy() {
		Debug.v(TAG, TAG + " onDestory");
		Utility.storeUserInfo(this);
		Utility.storeInfoWhenExitApp(mActivity);
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key is consumed so the activity stays open; it closes only through the dialog's
		// OK button.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			QuitHintDialog(this);
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	public void QuitHintDialog(Context context) {
		IWooAlertFactory factory = new WooAlertDialogFactory();
		AbstractBaseAlert alert = factory.createOkCancelAlert(this, "确定要退出吗？",
				new OnPressOKButtonListener() {

					@Override
					public void onOKButtonPressed() {
						// Unregistered before finish so the receiver is released together with the
						// activity.
						unregisterReceiver(receiver);
						MobclickAgent.onKillProcess(mActivity);
						finish();
					}
				});
		alert.show();
	}

	// 不走onCreate()方法
	@Override
	protected void onNewIntent(Intent intent) {
		Debug.v(TAG, "on new intent");
		// The default of -1 means only an explicit tab_index of 0 together with fresh=true
		// rebuilds the product page; tab_index 0 with fresh false does nothing.
		int tabIndex = intent.getIntExtra("tab_index", -1);
		if (tabIndex == 0) {
			boolean fresh = intent.getBooleanExtra("fresh", false);
			if (fresh) {
				refreshProduct();
			}
		}
		super.onNewIntent(intent);
	}

	/**
	 * 刷新产品
	 */
	private void refreshProduct() {
		// Removes the old product fragment and adds a new one in a single transaction, then
		// switches to tab 0 so it becomes the visible page.
		mFt = fm.beginTransaction();
		mFt.remove(indexFragment);
		indexFragment = null;
		attachTabIndex();
		mFt.commitAllowingStateLoss();
		tabHost.setCurrentTab(0);
	}

	/**
	 * Maps each registered action to a tab index from initTab's order: login return to 0, credit
	 * history to 4, order completion to 2.
	 */
	class MainTabReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			Debug.v(TAG, "收到广播！");
			if (action.equals("fromLoginActivityBack")) {// 从登录界面回来，转到大厅页面
				tabHost.setCurrentTab(0);
			} else if (action.equals("fromIntegralDetail")) {// 从积分流水界面返回，转到抽奖页面
				tabHost.setCurrentTab(4);
			} else if (action.equals("fromReserveCompleteToDetail")) {// 从订餐完成界面返回，转到个人页面
				tabHost.setCurrentTab(2);
			}
		}

	}

}
