/*
 * Shows a points history for the current user. onCreate checks the network first, and dbHelper is
 * only created on the online path, which is the only path that starts the task using it. The
 * AsyncTask fetches the detail for the current user id in the background and stores the returned
 * total in the local database. Back on the UI thread it either fills the list or hides it behind
 * an error view.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.IntegralDetailAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.IntegralDatailItemBean;
import com.brivovo.wanshida.model.IntegralDetailBean;
import com.brivovo.wanshida.service.ServiceFunction;
import com.brivovo.wanshida.storage.DatabaseHelper;

import java.util.ArrayList;

public class IntegralDetailActivity extends BaseActivity {

	private Button toGiftBtn;
	private IntegralDetailActivity instance;
	private TextView titleTv;
	private ListView listView;
	private ArrayList<IntegralDatailItemBean> lists;
	private IntegralDetailAdapter adapter;
	/**
	 * Shared between both halves of the task: written in doInBackground, read in onPostExecute and
	 * setView.
	 */
	private IntegralDetailBean integralContent;
	private LinearLayout exceptionLL;
	private DatabaseHelper dbHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.integraldetail);
		instance = this;
		findView();
		if (!CheckHasNet.isNetWorkOk(instance)) {
			exceptionLL.setVisibility(View.VISIBLE);
			exceptionLL.addView(ExceptionContentView.exceptView(instance,0));
			listView.setVisibility(View.GONE);
		} else {
			dbHelper = new DatabaseHelper(instance);
			getContent();
		}
	}

	private void getContent() {
		IntegralDetailAnsycTask ansycTask = new IntegralDetailAnsycTask();
		// Utility.currentUser must be set here; its id is the task's only argument.
		String uid = Utility.currentUser.getUserId();
		ansycTask.execute(uid);
	}

	private void findView() {
		listView = (ListView) findViewById(R.id.integral_detail_list);
		titleTv = (TextView) findViewById(R.id.topbar_title_tv);
		titleTv.setText(getString(R.string.integralDetail_title));

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				instance.finish();
			}
		});
		
		toGiftBtn = (Button) findViewById(R.id.topbar_right_btn);
		toGiftBtn.setVisibility(View.VISIBLE);
		toGiftBtn.setBackgroundResource(R.drawable.xml_integral_detail_top_right_selector);
		toGiftBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Sends a broadcast with the action "fromIntegralDetail" and closes this screen
				// rather than starting another one.
				sendBroadcast(new Intent("fromIntegralDetail"));
				instance.finish();
			}
		});

		exceptionLL = (LinearLayout) findViewById(R.id.exception_ll);
	}

	/**
	 * Runs only after the task returned true, so integralContent holds a non-empty list. The total
	 * and the history value are handed to the adapter alongside the rows.
	 */
	private void setView() {
		lists = integralContent.getIntegralList();
		if (lists != null) {
			long integral = integralContent.getTotalIntegral();
			if (Utility.currentUser != null) {
			}
			adapter = new IntegralDetailAdapter(this, lists, integral,
					integralContent.getTotScoreHistory());
			listView.setAdapter(adapter);
		}
	}

	class IntegralDetailAnsycTask extends AsyncTask<String, String, Boolean> {

		public IntegralDetailAnsycTask() {
		}

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			String uid = params[0];
			integralContent = new IntegralDetailBean();
			integralContent = ServiceFunction.getIntegralDetailContent(uid);
			if (integralContent == null || integralContent.getIntegralList() == null
					|| integralContent.getIntegralList().size() <= 0){
				return false;
			} else {
				// cache the current total in the local user record
				String set = "intergral=" + integralContent.getTotalIntegral();
				dbHelper.updateUserExtraInfo(Utility.currentUser.getUserId(), 0, set);
				return true;
			}
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			// The dialog opened in onPreExecute is closed before any branch runs.
			Utility.closeProgressDialog();
			if (result) {
				setView();
			} else if (integralContent != null && integralContent.getIntegralList() != null && integralContent.getIntegralList().size() == 0) {
				exceptionLL.setVisibility(View.VISIBLE);
				exceptionLL.addView(ExceptionContentView.exceptView(instance,0));
				listView.setVisibility(View.GONE);
			} else {
				exceptionLL.setVisibility(View.VISIBLE);
				exceptionLL.addView(ExceptionContentView.exceptView(instance,1));
				listView.setVisibility(View.GONE);
			}
		}
	}
}
