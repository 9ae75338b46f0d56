/*
 * Shows the details of one privilege. It reads the id and title from the launching intent and
 * requests the detail as task type 33 through GetDataService. When refresh receives a
 * PrivilegeItem, it fills the header, the notice text, the top image and a non-scrolling list of
 * linked products. If there is no network at start, it hides the content sections and shows an
 * exception view instead of sending a request. Tapping a product row opens ProductDetailActivity.
 * The share button runs the base class's share-login check and then builds a message from the
 * title, a download URL and the image URL. privilegePic is assigned only in refresh, so the image
 * and share path depend on the response having arrived.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.PrivilegeDetalListAdapter;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PrivilegeDetailListItemBean;
import com.brivovo.wanshida.model.PrivilegeItem;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.tools.CircularProgress;
import com.brivovo.wanshida.tools.NoScrollListView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 优惠详情界面
 *
 */
public class PrivilegeDetailActivity extends BaseActivity implements Refreshable {

	private final String TAG = PrivilegeDetailActivity.class.getSimpleName();
	private PrivilegeDetailActivity instance;
	private Button backBtn, shareBtn;
	private TextView titleTV;
	private RelativeLayout topContentRL;// 包含topTV和topIV
	private LinearLayout detailContentLL;
	private TextView detailBottomTV;
	private LinearLayout bottomContentLL;
	private LinearLayout exceptionLL;
	private String privilegeTitle;
	private String privilegeId;
	private String privilegePic;
	private String startDate;
	private String endDate;
	private TextView topTV;
	private ScrollView scrollView;
	private ImageLoader imgLoader;
	private String detailStrFromPrevious;
	private String detailStrFromNet;
	private ImageView topIV;
	private Intent intent;
	private CircularProgress progressBar;
	private PrivilegeItem privilegeItem;
	private NoScrollListView privilegeDetailNSLv;
	private ArrayList<PrivilegeDetailListItemBean> privilegeDetailList;
	private PrivilegeDetalListAdapter adapter;

	// 分享功能用到的变量
	private String imageSDcardPath;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.privilegedetail);
		Debug.v(TAG, "PrivilegeDetailActivity onCreate!");
		instance = this;
		imgLoader = ImageLoader.getInstance();
		// Registers this activity with the service before getContent queues its task.
		GetDataService.addActivity(instance);// 初始化servicer
		intent = getIntent();
		// Only the id and title are read from the intent; the picture, dates and notice text are
		// taken from the response in refresh.
		if (intent.hasExtra("privilegeId"))
			privilegeId = intent.getStringExtra("privilegeId");
		if (intent.hasExtra("privilegeTitle")) {
			privilegeTitle = intent.getStringExtra("privilegeTitle");
		}
		// findView must run after the title is read, because it sets topTV from privilegeTitle.
		findView();
		// Offline case: the three content sections are hidden, exception view kind 0 is added, and
		// no request is sent.
		if (!CheckHasNet.isNetWorkOk(instance)) {
			this.topContentRL.setVisibility(View.GONE);
			this.bottomContentLL.setVisibility(View.GONE);
			this.detailContentLL.setVisibility(View.GONE);
			this.exceptionLL.setVisibility(View.VISIBLE);
			exceptionLL.addView(ExceptionContentView.exceptView(instance, 0));
		} else
			getContent();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 发送SERVICE服务
	 */
	private void getContent() {
		// This dialog is closed at the start of refresh case 33.
		Utility.showProgressDialog(instance, "正在努力加载...");
		HashMap<String, String> param = new HashMap<String, String>();
		// If the intent had no id, privilegeId is null and String.valueOf sends the text "null" as
		// the parameter.
		param.put("privilegeId", String.valueOf(privilegeId));
		Task task = new Task(33, param);
		GetDataService.newTask(task);
	}

	private void findView() {
		topIV = (ImageView) findViewById(R.id.privilege_detail_top_iv);
		topTV = (TextView) findViewById(R.id.privilege_detail_top_tv);
		progressBar = (CircularProgress) findViewById(R.id.privilege_detail_progress);
		detailContentLL = (LinearLayout) findViewById(R.id.privilege_detail_content_ll);
		exceptionLL = (LinearLayout) findViewById(R.id.exception_ll);
		topContentRL = (RelativeLayout) findViewById(R.id.privilege_detail_topimg_rl);
		bottomContentLL = (LinearLayout) findViewById(R.id.privilege_detail_bottom_ll);
		detailBottomTV = (TextView) findViewById(R.id.privilege_detail_notice_tv);
		topTV.setText(privilegeTitle);
		scrollView = (ScrollView) findViewById(R.id.privilege_detail_sc);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		shareBtn = (Button) findViewById(R.id.topbar_right_btn);
		titleTV.setText(getString(R.string.privilegedetail_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		shareBtn.setBackgroundResource(R.drawable.xml_top_share_btn);
		shareBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		shareBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				instance.setCheckShareLoginAction(new CheckShareLoginAction() {

					@Override
					public void onUserShareLogined() {
						// The message has the form 【app name】有新活动了:title。url, where the download
						// URL template is formatted with the shop id string.
						final String downloadUrl = String.format(Constant.URL_DOWNLOAD, getString(R.string.shopid));
						String shareContent = "【" + getResources().getString(R.string.app_name) + "】" + "有新活动了:" + privilegeTitle + "。" + downloadUrl;
						// imageUrl：网址
						imageSDcardPath = Constant.URL_IMG_HEAD + privilegePic;
						Utility.showShareChannelsDialog(instance, 1, shareContent, imageSDcardPath);
					}
				});
			}
		});
		privilegeDetailNSLv = (NoScrollListView) findViewById(R.id.privilege_detail_lv);

	}

	/**
	 * 初始化View数据
	 */
	private void setView() {
		// The image URL is built the same way as the share image path: URL_IMG_HEAD followed by
		// privilegePic.
		imgLoader.displayImage(Constant.URL_IMG_HEAD + privilegePic, topIV, ApplicationManager.getDisplayImageOptions());
		// The adapter and click listener are attached only when the response carried a product
		// list; otherwise the list view has no adapter.
		if (privilegeDetailList != null) {
			adapter = new PrivilegeDetalListAdapter(instance, privilegeDetailList);
			privilegeDetailNSLv.setAdapter(adapter);
			privilegeDetailNSLv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int positon, long id) {
					intent = new Intent(PrivilegeDetailActivity.this, ProductDetailActivity.class);
					// Integer.valueOf throws NumberFormatException if the content id is not a
					// decimal integer. The click position indexes the list directly, with no
					// offset.
					intent.putExtra("productId", Integer.valueOf(privilegeDetailList.get(positon).getContentid()));// 外面Extra里，products里的cid，详情里的是contentId
					intent.putExtra("product_title", privilegeDetailList.get(positon).getTitle());
					intent.putExtra("product_content", privilegeDetailList.get(positon).getContent());
					intent.putExtra("product_price", privilegeDetailList.get(positon).getPrice());
					intent.putExtra("flag_showPrice", privilegeDetailList.get(positon).isShowPrice());
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void refresh(Object... param) {
		// Same parameter layout as PrivilegeActivity.refresh: type, result object, back code.
		int type = (Integer) param[0];
		Object bundle = param[1];
		int backCode = (Integer) param[2];
		switch (type) {
		case 33:
			// The dialog is closed before the result is checked, so it also disappears on failure.
			Utility.closeProgressDialog();
			privilegeItem = (PrivilegeItem) bundle;
			Debug.println(privilegeItem);
			if (privilegeItem != null) {
				topTV.setText(privilegeItem.getPrivilegeTitle());
				detailStrFromNet = privilegeItem.getPrivilegeContent();
				startDate = privilegeItem.getStartDate();
				endDate = privilegeItem.getEndDate();
				privilegePic = privilegeItem.getPrivilegePic();
				// Text from the server is preferred; detailStrFromPrevious is used only when the
				// server text is null or empty, and if both are empty the bottom section keeps its
				// layout visibility.
				if (detailStrFromNet != null && !"".equals(detailStrFromNet)) {
					bottomContentLL.setVisibility(View.VISIBLE);
					detailBottomTV.setText(detailStrFromNet);
				} else if (detailStrFromPrevious != null && !"".equals(detailStrFromPrevious)) {
					bottomContentLL.setVisibility(View.VISIBLE);
					detailBottomTV.setText(detailStrFromPrevious);
				}
			}
			// The product section is made visible only for a non-empty list.
			if (privilegeItem != null && privilegeItem.getLists() != null) {
				privilegeDetailList = privilegeItem.getLists();
				if (privilegeDetailList != null && privilegeDetailList.size() > 0) {
					detailContentLL.setVisibility(View.VISIBLE);

				}
			}
			// setView runs whatever the outcome, so an image load is attempted even when
			// privilegeItem is null.
			setView();
			// Back code 1 adds exception view kind 0 and code 2 adds kind 1 into exceptionLL;
			// other codes add nothing.
			if (backCode == 1) {
				exceptionLL.addView(ExceptionContentView.exceptView(instance, 0));
			}
			if (backCode == 2) {
				exceptionLL.addView(ExceptionContentView.exceptView(instance, 1));
			}
			break;
		default:
			break;
		}
	}
}
