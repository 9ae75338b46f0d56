/*
 * Shows the gift tab: a header whose text and action button depend on login and exchange state, a
 * row of union gifts, and a list of gift categories. Category data is fetched from the server and
 * stored in preferences. Both the online and offline paths then render from that stored copy
 * through updateViewByLocalData, so an offline start or a failed request shows the last cached
 * JSON. onResume recomputes exchangeStatus through initContent, for a logged-in user after a
 * server user check. The login button's click handler reads that field to choose which screen to
 * open.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.GiftCategoryListViewAdapter;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.GiftCategoryBean;
import com.brivovo.wanshida.model.GiftUnionBean;
import com.brivovo.wanshida.parser.GiftCategoryParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.NoScrollListView;
import com.brivovo.wanshida.tools.WebViewManager;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GiftFragment extends BaseFragment {
	private BaseActivity activity;
	private TextView titleTV, userEmailTV, userIntegralTV;
	private NoScrollListView listView;
	private Button searchBtn, loginBtn;
	private LinearLayout unionGiftsLin, viewContainer,
			unionGiftsSeeMoreLin, integralCountLin;
	private ImageView imageView;

	/**
	 * Set by initContent from getExchangeStatus on each resume. It holds one of the four STATE_
	 * constants below and drives both the header layout and the login button's click target.
	 */
	private int exchangeStatus;
	private final int STATE_NOT_LOGIN = 0; // 未登录
	private final int STATE_SHOP_NOT_EXCHANGE = 1; // 店铺未兑换
	private final int STATE_USER_NOT_BIND = 2; // 用户未绑定
	private final int STATE_USER_BIND = 3; // 用户已绑定

	private List<GiftCategoryBean> giftList;
	private GiftCategoryListViewAdapter adapter;
	/**
	 * True while the exception placeholder sits at index 1 of viewContainer with the list hidden.
	 * It stops the placeholder from being added twice and lets it be removed only when present.
	 */
	private boolean hasAddExceptionView = false;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.gift_fragment, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Views are looked up through the activity rather than the fragment's own view, so these
		// ids must be reachable from the activity's view hierarchy at this point.
		activity = (BaseActivity) getActivity();
		ApplicationManager.getInstance().addActivity(activity);

		titleTV = (TextView) activity.findViewById(R.id.gift_top_title);
		imageView = (ImageView) activity.findViewById(R.id.gift_fragment_image);
		userEmailTV = (TextView) activity
				.findViewById(R.id.gift_fragment_useremail);
		userIntegralTV = (TextView) activity
				.findViewById(R.id.gift_fragment_userintegral);
		searchBtn = (Button) activity.findViewById(R.id.gift_right_btn);
		searchBtn.setVisibility(View.VISIBLE);
		searchBtn.setBackgroundResource(R.drawable.xml_search);
		loginBtn = (Button) activity.findViewById(R.id.gift_fragment_login);
		loginBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// There is no branch for STATE_SHOP_NOT_EXCHANGE; initContent hides this button in
				// that state, so no click reaches here then.
				if (exchangeStatus == STATE_NOT_LOGIN) {
					Intent intent = new Intent(activity, LoginActivity.class);
					intent.putExtra("loginType", "fromGiftFragment");
					startActivityForResult(intent, 1);
				} else if (exchangeStatus == STATE_USER_NOT_BIND) {
					Intent intent = new Intent(activity,
							BindWooAccountActivity.class);
					startActivityForResult(intent, 2);
				} else if (exchangeStatus == STATE_USER_BIND) {
					Intent intent = new Intent(activity,
							CreditSwapsActivity.class);
					startActivityForResult(intent, 3);
				}
			}
		});

		imageView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				WebViewManager.webviewStartActivity(activity,7);
			}
		});

		searchBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GiftSearchActivity.class);
				startActivityForResult(intent, 1);
			}
		});
		integralCountLin = (LinearLayout) activity
				.findViewById(R.id.gift_fragment_integral_lin);

		unionGiftsSeeMoreLin = (LinearLayout) activity
				.findViewById(R.id.gift_fragment_union_see_more);
		unionGiftsSeeMoreLin.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(activity, GiftListActivity.class);
				intent.putExtra("fromType", 2);
				intent.putExtra("giftType", 2);
				startActivity(intent);
			}
		});

		unionGiftsLin = (LinearLayout) activity
				.findViewById(R.id.gift_fragment_union_lin);
		viewContainer = (LinearLayout) activity
				.findViewById(R.id.gift_fragment_container);
		listView = (NoScrollListView) activity
				.findViewById(R.id.gift_fragment_listview);
		giftList = new ArrayList<GiftCategoryBean>();
		adapter = new GiftCategoryListViewAdapter(activity, giftList);
		listView.setAdapter(adapter);

		// Categories are loaded once here; onHiddenChanged only retries while
		// Utility.giftFragmentHasCreated is still false.
		getContent();
		titleTV.setFocusable(true);
		titleTV.setFocusableInTouchMode(true);
		titleTV.requestFocus();
	}

	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		if (!hidden) {
			// The shared flag is set only after the cached JSON yielded at least one union gift or
			// category. Until then, showing the tab again refetches.
			if (!Utility.giftFragmentHasCreated)
				getContent();
		}
	}

	private void getContent() {

		// Offline, this renders whatever JSON an earlier successful fetch stored, or the exception
		// view if nothing is stored.
		if (!CheckHasNet.isNetWorkOk(mActivity)) {
			updateViewByLocalData();
		} else {
			ApiHelper apiHelper = new ApiHelper();
			String url = URLProcessor.bulidUrl("getImpGiftsTypeListByShop");
			Utility.showProgressDialog(activity);
			apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

				@Override
				public void onReceive(int resultCode, String result) {
					Utility.closeProgressDialog();
					// Only a resultCode of 1 whose body contains "code":100 overwrites the cache.
					// Any other response leaves the previous copy, which is still rendered below.
					if (resultCode == 1) {
						if (result.contains("\"code\":100")) {
							MyPreferencesManager.setGiftCategoryJson(mActivity,
									result);
						}
					}
					updateViewByLocalData();
				}
			});
		}
	}

	private void updateViewByLocalData() {
		String json = MyPreferencesManager.getGiftCategoryJson(mActivity);
		if (json != null) {
			GiftCategoryParser parser = new GiftCategoryParser(json);
			List<GiftCategoryBean> giftCategotyList = parser.getList();
			// Parsed categories are appended to giftList, the list the adapter was built on, so
			// notifyDataSetChanged below is enough to show them.
			giftList.addAll(giftCategotyList);
			List<GiftUnionBean> unionGiftsList = parser.getUnionGifts();
			// Data counts as present if either part is non-empty. For example, a response with two
			// union gifts and no categories returns here without adding the exception view.
			if (unionGiftsList.size() > 0 || giftList.size() > 0) {
				Utility.giftFragmentHasCreated = true;
				if (unionGiftsList.size() > 0) {
					unionGiftsSeeMoreLin.setVisibility(View.VISIBLE);
					addUnionGiftsToView(unionGiftsList);
				}
				if (giftList.size() > 0) {
					if (hasAddExceptionView) {
						hasAddExceptionView = false;
						listView.setVisibility(View.VISIBLE);
						// Index 1 is the position where the exception view was inserted below.
						viewContainer.removeViewAt(1);
					}
					adapter.notifyDataSetChanged();
				}
				return;
			}
		}
		// Reached when nothing is cached or both parsed lists are empty; the placeholder takes
		// index 1 of viewContainer while the list is hidden.
		if (!hasAddExceptionView) {
			hasAddExceptionView = true;
			listView.setVisibility(View.GONE);
			viewContainer.addView(
					ExceptionContentView.exceptView(activity, 1), 1);
		}

	}

	/**
	 * Inflates one item per union gift and appends it to unionGiftsLin. Each item carries its bean
	 * as its tag, so the click handler can read back the gift id to open GiftDetailActivity with
	 * giftType 2.
	 */
	private void addUnionGiftsToView(List<GiftUnionBean> list) {
		LayoutInflater inflater = LayoutInflater.from(activity);
		ImageLoader imageLoader = ImageLoader.getInstance();
		for (int i = 0; i < list.size(); i++) {
			final GiftUnionBean gift = list.get(i);
			View view = inflater.inflate(R.layout.gift_union_item, null);
			ImageView imageView = (ImageView) view
					.findViewById(R.id.giftunion_item_img);
			TextView textView = (TextView) view
					.findViewById(R.id.giftunion_item_text);

			view.setTag(gift);
			textView.setText(gift.getGiftName());

			// The bean's image path is prefixed with Constant.URL_IMG_HEAD, and the full URL is
			// also stored as the ImageView's tag.
			String url = Constant.URL_IMG_HEAD + gift.getGiftUrl();
			imageView.setTag(url);
			imageLoader.displayImage(url, imageView,
					ApplicationManager.getDisplayImageOptions());

			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					GiftUnionBean gift = (GiftUnionBean) v.getTag();
					Intent intent = new Intent(activity,
							GiftDetailActivity.class);
					intent.putExtra("giftId", gift.getGiftId());
					intent.putExtra("giftType", 2);
					startActivity(intent);
				}
			});
			unionGiftsLin.addView(view);
		}
	}

	@Override
	public void onResume() {
		super.onResume();

		// When a user is logged in and the network is up, initContent runs only after the server
		// user check finishes. Otherwise the header is built at once from local state.
		if (Utility.currentUser != null) {
			doWhenUserLogin();
		} else {
			initContent();
		}
	}

	private void doWhenUserLogin() {
		if (CheckHasNet.isNetWorkOk(activity)) {
			Utility.LoginCompleteListener listener = new Utility.LoginCompleteListener() {
				@Override
				public void onLoginComplete(boolean successful) {
					// Runs whether or not the server call succeeded, so the header is rebuilt in
					// both cases.
					initContent();
				}
			};
			// Third-party logins refresh user info from the server; other logins re-check the
			// login with the server.
			if (Utility.currentUser.isLoginByThird()) {
				Utility.updateUserinfoByServer(activity, listener);
			} else {
				Utility.checkLoginByServer(activity, listener);
			}
		} else {
			initContent();
		}
	}

	private void initContent() {
		exchangeStatus = getExchangeStatus();
		if (exchangeStatus == STATE_NOT_LOGIN) {
			integralCountLin.setVisibility(View.GONE);

			loginBtn.setVisibility(View.VISIBLE);
			loginBtn.setText("登录");
			userEmailTV.setText("亲，你还没有登录");

			// When logged out, the email text is centered vertically. The else branch sets fresh
			// params without that rule, which undoes the centering.
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			params.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			userEmailTV.setLayoutParams(params);
		} else {
			RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			userEmailTV.setLayoutParams(params);
			integralCountLin.setVisibility(View.VISIBLE);
			userEmailTV.setText("亲爱的" + Utility.currentUser.getUserNickName());
			userIntegralTV
					.setText(String.valueOf(Utility.currentUser.getIntegral()));
			switch (exchangeStatus) {
			case STATE_NOT_LOGIN:

				break;
			case STATE_SHOP_NOT_EXCHANGE:
				loginBtn.setVisibility(View.GONE);
				break;
			case STATE_USER_NOT_BIND:
				loginBtn.setVisibility(View.VISIBLE);
				loginBtn.setText("绑定哇点");
				break;
			case STATE_USER_BIND:
				loginBtn.setVisibility(View.VISIBLE);
				loginBtn.setText("积分互换");
				break;

			default:
				break;
			}
		}
	}

	/**
	 * Maps user and shop state to a STATE_ constant. With no user it returns STATE_NOT_LOGIN, and
	 * a stored pWoo of -1 or 0 gives STATE_SHOP_NOT_EXCHANGE. Any other pWoo, such as 5, gives
	 * STATE_USER_BIND when isBindWoo() is true and STATE_USER_NOT_BIND otherwise.
	 */
	private int getExchangeStatus() {
		if (Utility.currentUser == null)
			return STATE_NOT_LOGIN;
		int pWoo = MyPreferencesManager.getpWoo(activity);
		if (pWoo == -1 || pWoo == 0) {// 店铺未兑换积分
			return STATE_SHOP_NOT_EXCHANGE;
		} else {
			if (!Utility.currentUser.isBindWoo())// 店铺已兑换积分，用户未绑定哇点
				return STATE_USER_NOT_BIND;
			else
				return STATE_USER_BIND;// 店铺已兑换积分 且用户也绑定了哇点
		}
	}
}
