/*
 * Lists the device's push messages, fetched from "systemMsgList" by device id and user id, or by
 * device id with an empty uid when nobody is logged in. Tapping a row asks the server to mark an
 * unread message read, greys it out on success, and at once opens the target by message type. A
 * long press asks for confirmation and then removes the row from the local list only. When
 * offline, on a failed request or when no messages are left, the list is hidden and an exception
 * view is shown instead. mList is shared by the adapter, the network callback and both listeners.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.PushMSGAdapter;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PushMSGInfo;
import com.brivovo.wanshida.parser.PushMSGParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.utils.SupportDisplay;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 推送消息页面
 */
public class MenuPushMessageActivity extends BaseActivity {

	private final String TAG = MenuPushMessageActivity.class.getSimpleName();
	private MenuPushMessageActivity instance;
	private TextView titleTV;
	private Button mRightBtn;
	// 推送消息ListView
	private ListView mListView;

	private LinearLayout excptionLL;

	private TextView mTitleTV = null;
	private Button mBackBtn = null;

	private PushMSGAdapter mAdapter = null;
	private List<PushMSGInfo> mList = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_pushmessage);

		instance = this;
		// resetLayout is the only place mListView is looked up, so it must run before initPushData
		// and initListenner use it.
		resetLayout();

		findView();
		setView();

		// Created before initPushData, whose callback appends to it and hands it to the adapter.
		mList = new ArrayList<>();

		// Offline, no data is requested and no listeners are set; exception kind 0 is shown.
		if (!CheckHasNet.isNetWorkOk(instance)) {
			mListView.setVisibility(View.GONE);
			excptionLL.setVisibility(View.VISIBLE);
			excptionLL.addView(ExceptionContentView.exceptView(instance, 0));
		} else {
			initPushData();
			initListenner();
		}
	}

	private void findView() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		mBackBtn = (Button) findViewById(R.id.topbar_left_btn);

		mRightBtn = (Button) findViewById(R.id.topbar_right_btn);

		excptionLL = (LinearLayout) findViewById(R.id.exception_ll);

	}

	private void setView() {

		titleTV.setText(getString(R.string.menu_pushmessage_title));

		mBackBtn.setVisibility(View.VISIBLE);
		mBackBtn.setOnClickListener(new View.OnClickListener() {

			// 返回
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// 清空
		mRightBtn.setBackgroundResource(R.drawable.xml_comm_right_btn_bg);
		mRightBtn.setText(getResources().getString(R.string.menu_pushmessage_clear));
	}

	private void initListenner() {

		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, final View view, final int position, long id) {

				String url = URLProcessor.bulidUrl("setSystemToRead", "device_id", MyPreferencesManager.getDeviceID(MenuPushMessageActivity.this), "msgid", mList.get(position).getMsg_id());

				// 根据:msg_id修改状态
				if (mList.size() != 0 && mList.get(position).getIsread()==0){
					ApiHelper apiHelper = new ApiHelper();
					apiHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {
						@Override
						public void onReceive(int resultCode, String result) {
							try {
								if (result != null){
									JSONObject jObject = new JSONObject(result);

									int jCode = jObject.getInt("code");

									if (jCode == 100){
										//已读化显示
										setReadedDisplay(view);
										mList.get(position).setIsread(1);
									}
								}

							} catch (JSONException e) {
								e.printStackTrace();
							}
						}
						private void setReadedDisplay(View view){

							// Relies on the row's tag being the PushMSGAdapter.ViewHolder, so the
							// colours of the tapped row change directly without a
							// notifyDataSetChanged.
							PushMSGAdapter.ViewHolder holder = (PushMSGAdapter.ViewHolder) view.getTag();

							holder.titleTv.setTextColor(getResources().getColor(R.color.gray_textcolor));
							holder.contentTv.setTextColor(getResources().getColor(R.color.gray_textcolor));
							holder.dateTv.setTextColor(getResources().getColor(R.color.gray_textcolor));
						}
					});
				}

				// Navigation starts right away and does not wait for the read-status reply.
				turnWhere(position);

			}

			/**
			 * 去哪页?
			 * @param position
			 */
			private void turnWhere(int position) {
				Debug.i(TAG, TAG + "turnWhere URL " + mList.get(position).getUrl());

				//"2"产品详情    "3"优惠详情    "4"url 网页  "5"浏览器方式
				if (mList.get(position).getType().equals("2")){
					Intent intent = new Intent();
					// For type "2" the url field carries the product id; Integer.parseInt throws
					// on a non-numeric value, and this branch has no catch.
					intent.putExtra("productId", Integer.parseInt(mList.get(position).getUrl()));
					intent.setClass(MenuPushMessageActivity.this, ProductDetailActivity.class);
					startActivity(intent);
				}else if (mList.get(position).getType().equals("3")){
					Intent intent = new Intent(MenuPushMessageActivity.this, PrivilegeDetailActivity.class);
					intent.putExtra("privilegeId",  mList.get(position).getUrl());
					intent.putExtra("privilegeTitle",  mList.get(position).getTitle());
					intent.putExtra("privilegeDetail",  mList.get(position).getContent());
					startActivity(intent);
				}else if (mList.get(position).getType().equals("4") || mList.get(position).getType().equals("5")){
					try {
						Uri uri = Uri.parse(mList.get(position).getUrl());
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		                startActivity(intent);
					} catch (Exception e) {
						Debug.i(TAG, TAG + e.getMessage());
						e.printStackTrace();
					}				
				}
			}
		});
		
		/** 长按item弹出删除dialog **/
		mListView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, final int position, long id) {

				IWooAlertFactory factory = new WooAlertDialogFactory();
				AbstractBaseAlert alert = factory.createOkCancelAlert(MenuPushMessageActivity.this, "确认删除？", new AbstractBaseAlert.OnPressOKButtonListener() {
					@Override
					public void onOKButtonPressed() {
						// Removes the row only from the local list; no server request is sent for
						// the deletion.
						mList.remove(position);
						mAdapter.notifyDataSetChanged();
						if (mList.size() == 0) {
							addNoDataView();
						}

					}
				});
				alert.show();
				// Returning true consumes the long press, so the item click handler does not also
				// run.
				return true;
			}
		});
		
	}

	private void resetLayout() {

		mListView = (ListView) findViewById(R.id.lv_push_msg_list);

		LinearLayout.LayoutParams param = (LinearLayout.LayoutParams) mListView.getLayoutParams();
		// Sets 15-unit left and right margins, scaled by SupportDisplay, on the list's existing
		// layout parameters.
		param.leftMargin = SupportDisplay.calculateActualControlerSize(15.0F);
		param.rightMargin = SupportDisplay.calculateActualControlerSize(15.0F);
	}

	// 初始化推送消息数据
	private void initPushData() {

		String uid = "";
		if (Utility.currentUser != null && Utility.currentUser.getUserId() != null) {
			uid = Utility.currentUser.getUserId();
		}

		String bulidUrl = URLProcessor.bulidUrl("systemMsgList", "device_id", MyPreferencesManager.getDeviceID(instance), "uid", uid);

		ApiHelper helper = new ApiHelper();

		helper.getJSONData(bulidUrl, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int resultCode, String result) {

				if (resultCode == 1) {
					// The raw response is checked for "code":100 before parsing, and parser.code
					// is checked again after; any other outcome shows the no-data view.
					if (result.contains("\"code\":100")) {

						PushMSGParser parser = new PushMSGParser(result);

						if (parser.code == 100){
							
							if (parser.dataList == null || parser.dataList.size() <= 0) {
								addNoDataView();
								
							}else{
								// Messages are appended to mList and a new adapter is set each
								// time this callback succeeds.
								for (PushMSGInfo info : parser.dataList) {
									mList.add(info);
								}
								mAdapter = new PushMSGAdapter(instance, mList);
								mListView.setAdapter(mAdapter);
							}
						}else{
							addNoDataView();
						}

					} else {
						addNoDataView();
					}
				} else {
					addNoDataView();
				}
			}
		});

	}

	/** 没有数据了 **/
	private void addNoDataView() {
		// Each call adds another exception view of kind 6 to excptionLL.
		mListView.setVisibility(View.GONE);
		excptionLL.setVisibility(View.VISIBLE);
		excptionLL.addView(ExceptionContentView.exceptView(instance, 6));
	}

}
