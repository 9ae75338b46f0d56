/*
 * Lets the user request a refund for the order whose id arrives in the "order_id" extra. The four
 * reason rows behave as one choice through setReturnChecked, and the contact field starts with the
 * current user's phone number. The pay button checks the phone and then asks for confirmation in a
 * dialog; confirming builds a createRefund URL from the chosen reason and phone and runs
 * SubmitReturnTask. That task shows a progress dialog, fetches the reply off the main thread, and
 * on a code 100 reply sets PAYOFF_RETURN_RESULT_CODE_SUCCESS as the activity result and finishes.
 */
package com.brivovo.wanshida.activity;

import android.app.Dialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoffReturnActivity extends BaseActivity implements
		View.OnClickListener {
	private Button btn_pay, topbar_left_btn;
	private RadioButton rb_payoff_returnreason_traffic,
			rb_payoff_returnreason_notbuy, rb_payoff_returnreason_rebuy,
			rb_payoff_returnreason_other;
	private RelativeLayout rl_payoff_returnreason_traffic,
			rl_payoff_returnreason_notbuy, rl_payoff_returnreason_rebuy,
			rl_payoff_returnreason_other;
	/**
	 * Handed to setResult only after a successful refund request, so the launching activity sees
	 * this value in its result callback.
	 */
	public static final int PAYOFF_RETURN_RESULT_CODE_SUCCESS = 0x01;
	private TextView topbar_title_tv;
	private EditText et_payoff_contactno;
	private String order_id;
	private Dialog cancelOrderDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoff_return);
		order_id = getIntent().getStringExtra("order_id");
		findView();
		setView();
	}

	private void findView() {
		topbar_left_btn = (Button) findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);
		btn_pay = (Button) findViewById(R.id.btn_pay);

		rb_payoff_returnreason_traffic = (RadioButton) findViewById(R.id.rb_payoff_returnreason_traffic);
		rb_payoff_returnreason_notbuy = (RadioButton) findViewById(R.id.rb_payoff_returnreason_notbuy);
		rb_payoff_returnreason_rebuy = (RadioButton) findViewById(R.id.rb_payoff_returnreason_rebuy);
		rb_payoff_returnreason_other = (RadioButton) findViewById(R.id.rb_payoff_returnreason_other);

		rl_payoff_returnreason_traffic = (RelativeLayout) findViewById(R.id.rl_payoff_returnreason_traffic);
		rl_payoff_returnreason_notbuy = (RelativeLayout) findViewById(R.id.rl_payoff_returnreason_notbuy);
		rl_payoff_returnreason_rebuy = (RelativeLayout) findViewById(R.id.rl_payoff_returnreason_rebuy);
		rl_payoff_returnreason_other = (RelativeLayout) findViewById(R.id.rl_payoff_returnreason_other);
		topbar_title_tv = (TextView) findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(getString(R.string.payoff_apply_return));
		et_payoff_contactno = (EditText) findViewById(R.id.et_payoff_contactno);
	}

	private void setView() {
		btn_pay.setOnClickListener(this);
		// The whole row takes the click and onClick maps it to its radio button.
		rl_payoff_returnreason_traffic.setOnClickListener(this);
		rl_payoff_returnreason_notbuy.setOnClickListener(this);
		rl_payoff_returnreason_rebuy.setOnClickListener(this);
		rl_payoff_returnreason_other.setOnClickListener(this);
		topbar_left_btn.setOnClickListener(this);
		et_payoff_contactno.setText(Utility.currentUser.getPhoneNumber());
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_pay) {
			orderReturn();
		} else if (v.getId() == R.id.rl_payoff_returnreason_traffic) {
			setReturnChecked(R.id.rb_payoff_returnreason_traffic);
		} else if (v.getId() == R.id.rl_payoff_returnreason_notbuy) {
			setReturnChecked(R.id.rb_payoff_returnreason_notbuy);
		} else if (v.getId() == R.id.rl_payoff_returnreason_rebuy) {
			setReturnChecked(R.id.rb_payoff_returnreason_rebuy);
		} else if (v.getId() == R.id.rl_payoff_returnreason_other) {
			setReturnChecked(R.id.rb_payoff_returnreason_other);
		} else if (v.getId() == R.id.topbar_left_btn) {
			finish();
		}
	}

	private String getReturnReason() {
		// Checks notbuy, other, rebuy, then traffic and returns the first checked reason's string,
		// or "" when none is checked; a reason is not required before submitting.
		String return_reason = rb_payoff_returnreason_notbuy.isChecked() ? getString(R.string.payoff_returnreason_notbuy)
				: rb_payoff_returnreason_other.isChecked() ? getString(R.string.payoff_returnreason_other)
						: rb_payoff_returnreason_rebuy.isChecked() ? getString(R.string.payoff_returnreason_rebuy)
								: rb_payoff_returnreason_traffic.isChecked() ? getString(R.string.payoff_returnreason_traffic): "";
		return return_reason;
	}

	/**
	 * Clears all four buttons before checking the given id, so at most one reason is checked after
	 * each row click.
	 */
	private void setReturnChecked(int checkid) {
		rb_payoff_returnreason_notbuy.setChecked(false);
		rb_payoff_returnreason_other.setChecked(false);
		rb_payoff_returnreason_rebuy.setChecked(false);
		rb_payoff_returnreason_traffic.setChecked(false);
		RadioButton rb = (RadioButton) findViewById(checkid);
		rb.setChecked(true);
	}

	private void orderReturn() {
		// The empty case gets its own message before the format check; the text is not trimmed, so
		// spaces count as input.
		if (et_payoff_contactno.getText().toString().equals("")) {
			Utility.showToast(this, "手机号不能为空");
		} else if (!Utility.checkPhone(et_payoff_contactno.getText().toString())) {
			Utility.showToast(this, getString(R.string.phone_format_error));
		} else {
			// Captured when the dialog opens, so edits made while it is showing are not sent.
			final String contact_no = et_payoff_contactno.getText().toString();
			View view = LayoutInflater.from(this).inflate(
					R.layout.common_dialog, null);
			TextView message = (TextView) view
					.findViewById(R.id.dialog_message);
			Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			Button sure = (Button) view.findViewById(R.id.dialog_sure);
			TextView title = (TextView) view.findViewById(R.id.dialog_title);
			title.setText("提示");
			message.setText("确认退款后，订单不能恢复");
			cancel.setText("取消");
			sure.setText("确认");
			// Kept in a field so both button listeners can close it; each press of the pay button
			// builds a new dialog.
			cancelOrderDialog = new Dialog(this, R.style.blank_dialog);
			cancelOrderDialog.setContentView(view);
			cancelOrderDialog.show();
			cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					cancelOrderDialog.cancel();
				}
			});
			sure.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The reason is read here at confirm time, so a row changed while the dialog
					// was open is still picked up.
					cancelOrderDialog.cancel();
					// The reason text and contact_no are encoded with the platform default
					// charset.
					String url = URLProcessor.bulidUrl("createRefund", "uid",
							Utility.currentUser.getUserId(), "orderID",
							order_id, "return_reason", URLEncoder.encode(getReturnReason()),
							"contact_no", URLEncoder.encode(contact_no));
					new SubmitReturnTask(url).execute();
				}
			});

		}
	}

	/**
	 * Inner class so it can show toasts, set the result and finish the activity; the URL is fixed
	 * in the constructor and the execute parameters are unused.
	 */
	class SubmitReturnTask extends AsyncTask<String, String, String> {
		private String url;

		public SubmitReturnTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utility.showProgressDialog(PayoffReturnActivity.this, "正在申请退款...");
		}

		@Override
		protected String doInBackground(String... params) {
			try {
				// Network exceptions are printed and null is returned, which onPostExecute reports
				// with the generic error text.
				return Utility.getJSONData(url);
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Closed before any branch so the progress dialog goes away on success, server error
			// and network failure alike.
			Utility.closeProgressDialog();
			if (result != null) {
				// Success is a substring match on the raw body; otherwise the body is parsed and
				// its message shown, and no toast appears when it is not JSON or has no message.
				if (result.contains("\"code\":100")) {
					Utility.showToast(PayoffReturnActivity.this,
							getString(R.string.payoff_apply_return_succss));
					setResult(PAYOFF_RETURN_RESULT_CODE_SUCCESS);
					finish();
				} else {
					JSONObject jo;
					try {
						jo = new JSONObject(result);
						if (!jo.isNull("message")) {
							String errorMsg = jo.getString("message");
							Utility.showToast(PayoffReturnActivity.this,
									errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}

				}

			} else {
				Utility.showToast(PayoffReturnActivity.this,
						getString(R.string.payoff_apply_return_error));
			}
		}
	}
}
