/*
 * Lets the signed-in user convert shop credits into woo points and back through two background
 * server calls. On resume it reads the current user's binding state and then fetches balances and
 * conversion rates. Balances go into text views, and rates go into preferences, which feed the
 * rule text. As the user types an amount, a watcher previews the target amount from the fetched
 * rates. The convert button validates the input, checks it against the displayed balance, confirms
 * in a dialog and sends the swap; a successful swap fetches the balances again.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.User;
import com.brivovo.wanshida.model.WooInfoBean;
import com.brivovo.wanshida.parser.WooInfoParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.WebViewManager;

import java.io.IOException;
import java.text.DecimalFormat;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class CreditSwapsActivity extends BaseActivity{
	private static final String TAG = "CreditSwapsActivity";
	private static final String WOO2CREDIT = "10";//哇点转积分
	private static final String CREDIT2WOO = "11"; //积分转哇点
	/**
	 * Points at this activity itself, so anonymous listeners and the inner tasks can use it as the
	 * Context for toasts, dialogs and intents.
	 */
	private CreditSwapsActivity instance;
	private TextView mTitleTV = null;
	private Button backBtn;
	private RadioGroup creditSwapsRG;
	private RadioButton convertWoo2CreditRb,convertCredit2WooRb;
	private EditText convertPointET;
	private TextView convertRuleTV,noticeRateTV;
	private LinearLayout creadit_swaps_bind_ll,bindedwoo_account_ll;
	 private Button mConvertBtn;
	private TextView canConvertPointTV,pointFromClsTV,pointToClsTV;
	private TextView mBindWooTv,shopPointTv,wooPointTv;
	private WooInfoBean wooInfo;
	private User user;
	private Button convertRuleBtn;
	/**
	 * Server message from the last task run; the exchange task shows it as its toast on both
	 * success and failure.
	 */
	private String msg;
	/**
	 * Latest text of the amount field, captured in onTextChanged and parsed by afterTextChanged to
	 * build the preview.
	 */
	private CharSequence temp;
	/**
	 * convertFromPoint is the trimmed amount taken on the last click and sent as swapval;
	 * canConvertPoint is the previewed target amount that the confirm dialog quotes.
	 */
	private String convertFromPoint,canConvertPoint;
	
	/**
	 * Set only by showUnbindView from the current user; while it is false the convert button stops
	 * before any dialog or request.
	 */
	private boolean isBindWoo=false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_credit_swap);
		instance=this;
		findView();
		setView();
		// findView must run before initListenner, because the click handler reads views that
		// findView assigns.
		initListenner();
	}
	/**
	 * Checks the network, validates the typed amount, then picks the confirm dialog and exchange
	 * type from whichever direction radio button is checked.
	 */
	private void initListenner() {
		mConvertBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!CheckHasNet.isNetWorkOk(instance)){
					Utility.showToast(instance, "无网络，请检查设备网络状况");
					return;
				}
				convertFromPoint=convertPointET.getText().toString().trim();
                // Input is rejected in this order: empty, containing a space, exactly "0",
                // containing a dot, each with its own toast and no request.
                if(convertFromPoint.equals("")){
                	Utility.showToast(instance, "积分数量不能为空");
					return;
                }else if(convertFromPoint.contains(" ")){
                	Utility.showToast(instance, "积分数量不能包含空格");
					return;
                }else if(convertFromPoint.equals("0")){
                	Utility.showToast(instance, "积分数量不能为0");
					return;
                }else if(convertFromPoint.contains(".")){
                	Utility.showToast(instance, "积分数量不能为小数");
					return;
                }
                
				if(!isBindWoo){
					Utility.showToast(instance, "您尚未绑定哇点账号，请先绑定哇点账号");
					return;
				}
				if(convertCredit2WooRb.isChecked()){
				// The balance is read back from the displayed text. If the info task has not yet
				// set it, the placeholder text does not parse and the click is refused.
				long convertPoint = Long.valueOf(convertPointET.getText().toString());
				int shopPoint;
				try {
					shopPoint = Integer.valueOf(shopPointTv.getText().toString());
				} catch (NumberFormatException e) {
					Utility.showToast(instance, "积分信息尚未加载，请稍后再试");
					return;
				}
                if (convertPoint >shopPoint &&convertPoint>0) {
				Utility.showToast(instance,"您的积分不足，请重新输入积分数！");
				return;
				}
					
					// Example: typing 250 at 100 credits per 1 point previews 2, so the dialog
					// asks to trade 250 credits for 2 points, and OK starts the exchange with
					// CREDIT2WOO.
					IWooAlertFactory factory =new WooAlertDialogFactory();
					AbstractBaseAlert alert =factory.createOkCancelAlert(instance, "您将用"+convertFromPoint+"积分兑换"+canConvertPoint+"哇点，您确定兑换吗？", new AbstractBaseAlert.OnPressOKButtonListener() {
						
						@Override
						public void onOKButtonPressed() {
							new ExchangeAsyncTask(CreditSwapsActivity.this).execute(CREDIT2WOO);
						}
					});
					alert.show();
					
					}
				// Mirrors the branch above for the opposite direction, checking the amount against
				// the woo point balance and sending WOO2CREDIT.
				if(convertWoo2CreditRb.isChecked()){
					
					long convertPoint = Long.valueOf(convertPointET.getText().toString());
					int wooPoint;
					try {
						wooPoint = Integer.valueOf(wooPointTv.getText().toString());
					} catch (NumberFormatException e) {
						Utility.showToast(instance, "哇点信息尚未加载，请稍后再试");
						return;
					}
	                // Unlike the branch above, the balance check has no return, so the confirm dialog
	                // appears only in the else branch.
	                if (convertPoint >wooPoint &&convertPoint>0) {
					Utility.showToast(instance,"您的积分不足，请重新输入积分数！");
					}else{
						IWooAlertFactory factory =new WooAlertDialogFactory();
						AbstractBaseAlert alert =factory.createOkCancelAlert(instance, "您将用"+convertFromPoint+"哇点兑换"+canConvertPoint+"积分，您确定兑换吗？", new AbstractBaseAlert.OnPressOKButtonListener() {
							
							@Override
							public void onOKButtonPressed() {
								new ExchangeAsyncTask(CreditSwapsActivity.this).execute(WOO2CREDIT);
							}
						});
						alert.show();
					}	

				
				}
			}
		});
	}
	
	/**
	 * Titles the screen and turns the left top bar button into a visible back button that finishes
	 * the activity.
	 */
	private void setView() {
		mTitleTV = (TextView) this.findViewById(R.id.topbar_title_tv);
		mTitleTV.setText(this.getString(R.string.integral_exchange));
		backBtn=(Button) this.findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(Button.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	/**
	 * Looks up the views, then attaches the bind link, the rate text, the two direction listeners
	 * and the amount watcher. The direction listeners use convertPointET, which is assigned
	 * further down, but they read it only when a check state changes after setup.
	 */
	private void findView() {
		resetHeader();
		shopPointTv=(TextView) this.findViewById(R.id.creadit_swaps_shoppoint_tv);
		wooPointTv=(TextView) this.findViewById(R.id.creadit_swaps_woopoint_tv);
		canConvertPointTV=(TextView) this.findViewById(R.id.creadit_swaps_pointTo_value_tv);
		creadit_swaps_bind_ll = (LinearLayout) this.findViewById(R.id.creadit_swaps_bind_ll);
		bindedwoo_account_ll = (LinearLayout) this.findViewById(R.id.bindedwoo_account_ll);
		creditSwapsRG =(RadioGroup) this.findViewById(R.id.creadit_swaps_rg);
		convertCredit2WooRb=(RadioButton) this.findViewById(R.id.creadit_swaps_woo_rb);
		convertWoo2CreditRb=(RadioButton) this.findViewById(R.id.woo_swaps_creadit_rb);
		mConvertBtn=(Button) this.findViewById(R.id.btn_creadit_swaps_convert);
		mBindWooTv=(TextView) this.findViewById(R.id.tv_creadit_swaps_bind2);
		pointFromClsTV=(TextView) this.findViewById(R.id.creadit_swaps_pointFrom_class_tv);
		pointToClsTV=(TextView) this.findViewById(R.id.creadit_swaps_pointTo_class_tv);
		mBindWooTv.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent in=new Intent(instance, BindWooAccountActivity.class);
				startActivity(in);
			}
		});
		noticeRateTV=(TextView) this.findViewById(R.id.integral_exchange_notice_rate_tv);
		convertRuleTV=(TextView) this.findViewById(R.id.convertRule_tv);
		initWooRateView();
		// Switching direction swaps the from and to labels and the group background, and clears
		// both the amount and the preview, so a value computed for one direction is not carried
		// into the other.
		convertCredit2WooRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
				if(isChecked){
					creditSwapsRG.setBackgroundResource(R.drawable.getback_password_radiobutton1);
					pointFromClsTV.setText(getString(R.string.integral_exchange_shoppoint));
					pointToClsTV.setText(getString(R.string.integral_exchange_woopoint));
					convertPointET.setText("");
					convertPointET.setHint(getString(R.string.integral_exchange_frompoint_hint));
					canConvertPointTV.setText("");
				}
				
			}
		});
		convertWoo2CreditRb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					creditSwapsRG.setBackgroundResource(R.drawable.getback_password_radiobutton2);
					pointFromClsTV.setText(getString(R.string.integral_exchange_woopoint));
					pointToClsTV.setText(getString(R.string.integral_exchange_shoppoint));
					convertPointET.setText("");
					convertPointET.setHint(getString(R.string.integral_exchange_fromwoo_hint));
					canConvertPointTV.setText("");
				}
			}
		});
		convertPointET=(EditText) this.findViewById(R.id.creadit_swaps_pointFrom_et);
		// Recomputes the preview on every edit; the text is captured in onTextChanged and used
		// once the edit is complete.
		convertPointET.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				temp=s;
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@SuppressLint("UseValueOf")
			@Override
			public void afterTextChanged(Editable s) {
				Debug.i("TAG",convertPointET.getText().toString());
				// No preview is shown until the info task has supplied both rates as nonzero
				// values, which also keeps the divisions below away from a zero divisor.
				if(wooInfo!=null&&wooInfo.getpCredits()!=0&&wooInfo.getpWoo()!=0){
					if(convertCredit2WooRb.isChecked()){
						if(temp.length()>0){
						// Long arithmetic truncates: at 100 credits per 1 point, typing 250 gives
						// 250*1/100 = 2 points, and typing 99 gives 0.
						canConvertPoint=String.valueOf((Long.valueOf(temp.toString())*wooInfo.getpWoo()/wooInfo.getpCredits()));
						if(canConvertPoint==null||"".equals(canConvertPoint)){
						canConvertPoint="0";
						}
						canConvertPointTV.setText(canConvertPoint);
						}else
						{
						canConvertPointTV.setText("0");
						}
					}
					if(convertWoo2CreditRb.isChecked()){
						if(temp.length()>0){
						//哇点兑换积分扣除10%手续费
						canConvertPoint=String.valueOf(new Double((Double.valueOf(temp.toString())*wooInfo.getpCredits()/wooInfo.getpWoo()*0.9)).longValue());
						if(canConvertPoint==null||"".equals(canConvertPoint)){
							canConvertPoint="0";
						}
						canConvertPointTV.setText(canConvertPoint);
						}else
						{
						canConvertPointTV.setText("0");
						}
						
					}
				}
				
			}
		});
	}
	/**
	 * Builds the rule texts from the rates cached in preferences, so they can appear before the
	 * fetch finishes. If either rate is not positive, both texts are left as they were.
	 */
	private void initWooRateView() {
		int pCredits=MyPreferencesManager.getpCredit(instance);
		int pWoo=MyPreferencesManager.getpWoo(instance);
		if(pCredits>0&&pWoo>0){
			DecimalFormat  df2 = new DecimalFormat("0.0");
			noticeRateTV.setText("积分互换规则为每"+pCredits+"积分兑换 "+pWoo+"个哇点。哇点兑换积分需额外扣除10%兑换手续费用。");
			noticeRateTV.setVisibility(View.VISIBLE);
			String appName=getString(R.string.app_name);
			String str=getString(R.string.integral_convertRule);
			// The last format argument is pWoo divided by ten to one decimal place, for example 25
			// becomes "2.5".
			str=String.format(str, appName,appName,appName,""+pCredits,""+pWoo,""+df2.format(pWoo/10.0));
			convertRuleTV.setText(str);
		}
		
	}

	/**
	 * The right top bar button is hidden here but still wired, so making it visible opens the web
	 * page for id 13.
	 */
	private void resetHeader() {
		convertRuleBtn=(Button) this.findViewById(R.id.topbar_right_btn);
		convertRuleBtn.setVisibility(Button.GONE);
		convertRuleBtn.setText(getString(R.string.integral_exchange_rule));
		convertRuleBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				WebViewManager.webviewStartActivity(instance, 13);
			}
		});
	}
	/**
	 * Also reloads the user field that both tasks read for the user id, so it has to run before
	 * either task starts; onResume calls it first.
	 */
	private void showUnbindView() {
		user=Utility.currentUser;
		if(user!=null&&user.isBindWoo()){
			bindedwoo_account_ll.setVisibility(View.VISIBLE);
			creadit_swaps_bind_ll.setVisibility(View.GONE);
			isBindWoo=true;
		}else{
		creadit_swaps_bind_ll.setVisibility(View.VISIBLE);
		bindedwoo_account_ll.setVisibility(View.GONE);
		isBindWoo=false;
		Utility.showToast(instance, "您尚未绑定哇点账号，请先绑定哇点账号");
		}
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		showUnbindView();
		
		// Balances and rates are fetched again on every resume, so returning from the bind screen
		// or any other screen refreshes them.
		if(CheckHasNet.isNetWorkOk(instance)){
			new CreditsWooInfoAsyncTask().execute();
		}else{
			Utility.showToast(instance, "无网络，请检查设备网络状况");
		}
	}
	/**
	 * Fetches the user's credit and woo point balances and the two conversion rates, showing a
	 * progress dialog while it runs.
	 */
	class CreditsWooInfoAsyncTask extends AsyncTask<Object,String,Boolean>{
		
		public CreditsWooInfoAsyncTask() {
			super();
		}
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean flag=false;
			String url=URLProcessor.bulidUrl("creditsWooInfo","uid",user.getUserId());
			try {
				String json = Utility.getJSONData(url);
				WooInfoParser parser=new WooInfoParser(json);
				// wooInfo and msg are assigned before the code is tested, so even a response with
				// a code other than 100 can leave a parsed wooInfo for onPostExecute to display.
				wooInfo=parser.getWooInfo();
				int code=parser.getCode();
				msg=parser.getMessage();
				if(code==100){
					flag=true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Network exceptions are only logged and leave the result false.
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			Utility.closeProgressDialog();
			if(result){
		        Debug.d(TAG, "获取哇点信息成功");
		        // These text views double as the balance source that the convert button parses
		        // before confirming.
		        shopPointTv.setText(String.valueOf(wooInfo.getCredits()));
		        wooPointTv.setText(String.valueOf(wooInfo.getWoo()));
		        if(wooInfo!=null){
			        // Caching the rates lets initWooRateView show the rules on a later start even
			        // before any fetch completes.
			        MyPreferencesManager.setpCredit(instance, wooInfo.getpCredits());
			        MyPreferencesManager.setpWoo(instance, wooInfo.getpWoo());
		        }
		        initWooRateView();
			}else{
				Debug.d(TAG, "获取哇点信息失败");
				if(wooInfo!=null){
					shopPointTv.setText(String.valueOf(wooInfo.getCredits()));
					wooPointTv.setText(String.valueOf(wooInfo.getWoo()));
				}
			}
			super.onPostExecute(result);
		}
		
	}
	
	/**
	 * Sends one swap request for the amount taken on the last click and reports the server's
	 * message.
	 */
	class ExchangeAsyncTask extends AsyncTask<Object,String,Boolean>{
		private Activity mActivity=null;
		public ExchangeAsyncTask(Activity activity) {
			mActivity=activity;
		}
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(mActivity);
			super.onPreExecute();
		}
		@Override
		protected Boolean doInBackground(Object... params) {
			boolean flag=false;
			String creditSwapsType=(String)params[0];
			// The type comes from the first execute argument, CREDIT2WOO or WOO2CREDIT, and the
			// amount comes from the convertFromPoint field.
			String url=URLProcessor.bulidUrl("creditsSwap","uid",user.getUserId(),"swapval",convertFromPoint,"type",creditSwapsType);
			 try {
				 String json = Utility.getJSONData(url);
				 if(json!=null){
				JSONObject result=new JSONObject(json);
				int code=result.getInt("code");
				msg=result.getString("message");
				if(code==100){
					flag=true;
				}else if(code==101){
					flag=false;
				}
				 }else{
					 // A null response sets the timeout message; JSON and network exceptions only
					 // log and leave msg as it was.
					 msg="网络超时兑换失败";
				 }
			} catch (JSONException e) {
				e.printStackTrace();
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return flag;
		}
		@Override
		protected void onPostExecute(Boolean result) {
			Utility.closeProgressDialog();
			if(result){
			Utility.showToast(instance, msg);
			// After a successful swap the balances and rates are fetched again, so the displayed
			// balances that the next click checks against reflect the change.
			new CreditsWooInfoAsyncTask().execute();
			}else{
				Utility.showToast(instance, msg);
			}
			super.onPostExecute(result);
		}
		
	}
}
