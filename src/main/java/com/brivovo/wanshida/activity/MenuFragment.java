package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.parser.PushMSGParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.BadgeView;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class MenuFragment extends BaseFragment {

	private final String TAG = MenuFragment.class.getSimpleName();
	private TextView titleTV, pop_text, shopPhoneTV;
	private ImageView orderDinnerImg, shopcartImg, collectImg, pushMessageImg,
			privilegeImg, suggestionImg, membershipCardImg, mechantinfoImg,
			filialeinfoImg;
	private Intent intent;
	private BaseActivity mActivity;
	private BadgeView mBadge;
	private Long message;
	private Activity activity;
	private RelativeLayout pushMessageImgRl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		activity = getActivity();
		return inflater.inflate(R.layout.menu_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.v(TAG, "MenuFragment onActivityCreated!");
		mActivity = (BaseActivity) getActivity();
		ApplicationManager.getInstance().addActivity(mActivity);
		findView();
		setView();
	}

	@Override
	public void onResume() {
		initPushData();
		super.onResume();
		MobclickAgent.onResume(mActivity);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mActivity);
	}

	private void findView() {
		titleTV = (TextView) mActivity.findViewById(R.id.menu_title_tv);
		titleTV.setText(getString(R.string.menu_fragment_title));
		pop_text = (TextView) mActivity.findViewById(R.id.pop_text);
		orderDinnerImg = (ImageView) mActivity.findViewById(R.id.menu1_img);
		shopcartImg = (ImageView) mActivity.findViewById(R.id.menu2_img);
		collectImg = (ImageView) mActivity.findViewById(R.id.menu4_img);
		pushMessageImg = (ImageView) mActivity.findViewById(R.id.menu5_img);
		privilegeImg = (ImageView) mActivity.findViewById(R.id.menu3_img);
		suggestionImg = (ImageView) mActivity.findViewById(R.id.menu7_img);
		membershipCardImg = (ImageView) mActivity.findViewById(R.id.menu6_img);
		mechantinfoImg = (ImageView) mActivity.findViewById(R.id.menu8_img);
		filialeinfoImg = (ImageView) mActivity.findViewById(R.id.menu9_img);
		pushMessageImgRl = (RelativeLayout) mActivity
				.findViewById(R.id.menu5_rl);

		shopPhoneTV = (TextView) mActivity.findViewById(R.id.menu_shop400_phone);
		if (!TextUtils.isEmpty(Utility.shopPhone)) {
			shopPhoneTV
					.setText(mActivity.getString(R.string.menu_service_phone)
							+ Utility.shopPhone);
		} else {
			shopPhoneTV.setVisibility(View.GONE);
		}
	}

	private void setView() {
		MenuItemClick itemClick = new MenuItemClick();
		orderDinnerImg.setOnClickListener(itemClick);
		shopcartImg.setOnClickListener(itemClick);
		collectImg.setOnClickListener(itemClick);
		pushMessageImg.setOnClickListener(itemClick);
		privilegeImg.setOnClickListener(itemClick);
		suggestionImg.setOnClickListener(itemClick);
		membershipCardImg.setOnClickListener(itemClick);
		mechantinfoImg.setOnClickListener(itemClick);
		filialeinfoImg.setOnClickListener(itemClick);
		shopPhoneTV.setOnClickListener(itemClick);
	}

	private void initPushData() {
		SharedPreferences preferences = activity.getSharedPreferences(
				"time", Context.MODE_PRIVATE);
		String str = preferences.getString("str", "");
		String uid = "";
		if (Utility.currentUser != null) {
			uid = Utility.currentUser.getUserId();
		}
		String pkName = getActivity().getPackageName();
		String versionName = "version";
        try {
            versionName = getActivity().getPackageManager().getPackageInfo(pkName, 0).versionName;
        } catch (PackageManager.NameNotFoundException e1) {
            e1.printStackTrace();
        }
		String bulidUrl = URLProcessor.bulidUrl("Ecom_leaveMsgNoticeNum",
				"device_id", MyPreferencesManager.getDeviceID(activity), "uid",
				uid, "version", versionName);
		ApiHelper helper = new ApiHelper();
		bulidUrl += "&pushMsgDate=" + str;
		helper.getJSONData(bulidUrl, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {
				if (resultCode == 1
						&& result.contains("\"code\":100")) {
					new PushMSGParser(result);
					String isRead = "";
					try {
						JSONObject jsonData = new JSONObject(result);

						JSONObject values = (JSONObject) jsonData.get("data");
						isRead = values.getInt("pushMsgNum") + "";
						message = values.getLong("time");
					} catch (Exception e) {

					}
					if (!isRead.equals("0") && !isRead.equals("")) {
						pop_text.setText(isRead.toString());
						pop_text.setVisibility(View.VISIBLE);
					} else {
						pop_text.setVisibility(View.GONE);
					}
				}
			}
		});
	}

	class MenuItemClick implements View.OnClickListener {

		@Override
		public void onClick(View v) {
			if (v == orderDinnerImg) {
				mActivity
						.setCheckLoginAction(new BaseActivity.CheckLoginAction() {

							@Override
							public void onUserLogined() {
								MobclickAgent.onEvent(mActivity, "book_pageshow");
								intent = new Intent(mActivity,
										MenuReserveActivity.class);
								startActivity(intent);
							}
						});

			}
			if (v == shopcartImg) {
				intent = new Intent(mActivity, ShopcartScrollActivity.class);
				startActivity(intent);
			} else if (v == collectImg) {
				intent = new Intent(mActivity, MenuCollectActivity.class);
				startActivity(intent);
			} else if (v == pushMessageImg) {
				SharedPreferences preferences = activity.getSharedPreferences(
						"time", Context.MODE_PRIVATE);

				if (message != null) {
					preferences.edit().putString("str", message + "").commit();
				}
				intent = new Intent(mActivity, MenuPushMessageActivity.class);
				startActivity(intent);
			} else if (v == privilegeImg) {
				intent = new Intent(mActivity, PrivilegeActivity.class);
				startActivity(intent);
			} else if (v == suggestionImg) {
				intent = new Intent(mActivity, MenuSuggestionActivity.class);
				startActivity(intent);
			} else if (v == membershipCardImg) {
				intent = new Intent(mActivity, MenuMembershipCardSortActivity.class);
				startActivity(intent);
			} else if (v == mechantinfoImg) {
				intent = new Intent(mActivity, MenuMechantInfoActivity.class);
				startActivity(intent);
			} else if (v == filialeinfoImg) {
				intent = MenuFilialeInfoActivity.newIntent(getActivity(), false, "");
				startActivity(intent);
			} else if (v == shopPhoneTV) {
				IWooAlertFactory factory = new WooAlertDialogFactory();
				AbstractBaseAlert alert = factory.createOkCancelAlert(mActivity, "是否拨打"+shopPhoneTV.getText()+"（一键呼叫号码）", new AbstractBaseAlert.OnPressOKButtonListener() {
					
					@Override
					public void onOKButtonPressed() {
						Uri uri = Uri.parse("tel:" + Utility.shopPhone);
						Intent intent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(intent);
					}
				});
				alert.show();
			}
		}
	}

}
