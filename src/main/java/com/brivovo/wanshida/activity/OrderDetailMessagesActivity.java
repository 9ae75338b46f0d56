/*
 * Lists the messages left on one order. The order id is passed under KEY_ORDER_ID, which newIntent
 * fills; onCreate reads it, builds the list and queues task 41 with GetDataService. refresh either
 * swaps the list for an error view or copies the returned messages into the list that
 * MessageDetailAdapter reads.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.OrderDetailMessageBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单留言详情
 */
public class OrderDetailMessagesActivity extends BaseActivity implements View.OnClickListener,Refreshable {
	private Button backBtn;
	private TextView titleTV;
	/**
	 * Extra key shared by newIntent and onCreate; callers should build their Intent with newIntent
	 * so the key matches.
	 */
	private static final String KEY_ORDER_ID="KEY_ORDER_ID";
	private  String orderId;
	private List<OrderDetailMessageBean> list;
	private MessageDetailAdapter adapter;
	private ListView lv_list;
	private LinearLayout wholeLin;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_detail_messages);
		orderId=getIntent().getStringExtra(KEY_ORDER_ID);
		initView();
		// Loaded once at creation, unlike the order screen, which reloads on every resume.
		getContent();
	}

	/**
	 * Registers this screen with GetDataService and queues task 41 with the order id; the reply is
	 * handled in refresh.
	 */
	private void getContent() {
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);
		 Map<String,String> params=new HashMap<String,String>();
		 params.put("orderId", orderId);
		Task task = new Task(41,params);
		GetDataService.newTask(task);
	}

	private void initView() {
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setOnClickListener(this);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText("订单留言");
		wholeLin=(LinearLayout) findViewById(R.id.order_whole_view);
		lv_list=(ListView) findViewById(R.id.lv_list);
		list=new ArrayList<OrderDetailMessageBean>();
		adapter = new MessageDetailAdapter();
		lv_list.setAdapter(adapter);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		// This anonymous listener replaces the one set earlier with this activity; both finish the
		// screen.
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

	public static Intent newIntent(Activity act,String orderId){
		Intent intent =new Intent(act,OrderDetailMessagesActivity.class);
		intent.putExtra(KEY_ORDER_ID,orderId);
		return intent;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			finish();
			break;
		}
	}

	@Override
	public void refresh(Object... param) {
		// param[0] is the task id, param[1] the message list and param[2] the result code.
		int taskId = (Integer) param[0];
		switch (taskId) {
		case 41:
			Utility.closeProgressDialog();
			int code = (Integer) param[2];
			// Code 1 hides the list and appends error view 0. Codes 2 and 3 append error view 1.
			// Each failed reply adds another view to wholeLin.
			if (code == 1) {
				lv_list.setVisibility(View.GONE);
				wholeLin.addView(ExceptionContentView.exceptView(this, 0));
			} else if (code == 3) {//没有数据
				lv_list.setVisibility(View.GONE);
				wholeLin.addView(ExceptionContentView.exceptView(this, 1));
			} else if (code == 2) {//服务器异常
				lv_list.setVisibility(View.GONE);
				wholeLin.addView(ExceptionContentView.exceptView(this, 1));
			} else {
				if (param[1] != null) {
					list.clear();
					// The list is cleared and refilled in place because the adapter reads this
					// same field.
					list.addAll((List<OrderDetailMessageBean>) param[1]);
					if(list.size()>0){
					adapter.notifyDataSetChanged();}
				}
			}
			break;
		}
	}
	/**
	 * Reads the activity's list directly, so notifyDataSetChanged after refilling it is enough to
	 * redraw the rows.
	 */
	private class MessageDetailAdapter extends BaseAdapter{
		private android.view.LayoutInflater layout = LayoutInflater.from(OrderDetailMessagesActivity.this);
		@Override
		public int getCount() {
			return list.size();
		}

		@Override
		public Object getItem(int position) {
			return list.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder ;
			// Rows are inflated once and their text views cached in a ViewHolder tag; recycled
			// rows only get their text reset.
			if (convertView == null) {
				convertView = layout.inflate(
						R.layout.orderdetailmessage_item, null);
				holder = new ViewHolder();
				holder.tv_msg=(TextView) convertView.findViewById(R.id.tv_msg);
				holder.tv_msgFrom=(TextView) convertView.findViewById(R.id.tv_msgFrom);
				holder.tv_timeForShow=(TextView) convertView.findViewById(R.id.tv_timeForShow);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			OrderDetailMessageBean bean=(OrderDetailMessageBean)getItem(position);
			holder.tv_msg.setText(bean.getMsg());
			holder.tv_msgFrom.setText(bean.getMsgFrom());
			holder.tv_timeForShow.setText(bean.getTimeForShow());
			return convertView;
		}
		class ViewHolder{
			public TextView tv_msg,tv_msgFrom,tv_timeForShow;
		}
	}

}
