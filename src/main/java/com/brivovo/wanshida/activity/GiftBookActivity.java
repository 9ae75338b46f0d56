/*
 * Lets the signed-in user book a points gift. findView fills the form from the launching Intent's
 * extras and the current user, then wires the back, branch-picker and confirm buttons. The branch
 * list comes from GlobalData, or, when the Intent carries "fromShopid", from an asynchronous
 * BranchInfo request that replaces myFiliList once its reply holds "code":100. Confirm runs the
 * field checks in a fixed order, shows a summary dialog, and that dialog's OK button starts
 * GiftBookingTask, which posts the order off the UI thread. On a "code":100 reply the task
 * subtracts the total from the cached user points, stores them in the database and opens the order
 * list.
 */
package com.brivovo.wanshida.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.utils.StringUtil;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.message.BasicNameValuePair;

/**
 * 类名: <b>GiftBookActivity</b>
 * 
 * <P>
 * 功能：礼品预约
 * </P>
 */
public class GiftBookActivity extends BaseActivity{
	/**
	 * Tag passed to every Debug log call in this class and its task.
	 */
	private final String	TAG	= GiftBookActivity.class.getSimpleName();
	// 礼品配送类型
	private final int		TYPE_SEND_BY_SHOP		= 2;
	// 礼品自取类型
	private final int		TYPE_GET_BY_CUSTOMER	= 1;
	/**
	 * Defaults to -1 when the "giftID" extra is missing; sent to the server as "giftid".
	 */
	private int				giftID;		// 礼品id
	private int				giftType;	// 礼品类型
	/**
	 * Set only to one of the two TYPE constants. It is sent as "typeofsend" and decides which
	 * branch widget is shown and which of "branchid" and "address" gets a value.
	 */
	private int				sendType;	// 礼品配送类型，2:商家配送 1：客自取
	// 控件声明
	private TextView		titleTV, userNameTV, giftNameTV, giftIntegralTV, giftCountTV, totalPriceTV, sendTypeTV,
			receivePersonTV, phoneNumTV, filiTV, passwordTV;
	/**
	 * Clickable label used for self-pickup. Its text doubles as the selection state: validation
	 * treats the text "点击选择分店" as no branch chosen.
	 */
	private TextView		filiTextView;
	private EditText		filiET,receivePersonET, phoneNumET, passwordET, remarkET;
	private Button			okBtn;
	// 分店容器
	private List<FilialeInfo>	myFiliList;
	/**
	 * The activity itself, used as the Context inside anonymous listeners and in GiftBookingTask.
	 */
	private GiftBookActivity	instance;
	/**
	 * Index into myFiliList chosen in the branch dialog. It stays -1 until a pick is made and
	 * supplies "branchid" for self-pickup orders.
	 */
	private int					position;	// 分点集合位置，从0开始
	// 声明Intent
	private Intent		intent;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_book);
		instance = GiftBookActivity.this;
		findView();
	}

	/**
	 * 方法名: <b>findView</b>
	 * <p>
	 * 描述: 本页控件初始化及呈现于界面
	 * 
	 *</P>
	 *<P>
	 *initialize every widget and presented on the interface
	 *</P>
	 */
	private void findView() {
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		userNameTV = (TextView) findViewById(R.id.gift_book_username);
		giftNameTV = (TextView) findViewById(R.id.gift_book_giftname);
		giftIntegralTV = (TextView) findViewById(R.id.gift_book_giftprice);
		giftCountTV = (TextView) findViewById(R.id.gift_book_giftcount);
		totalPriceTV = (TextView) findViewById(R.id.gift_book_totalprice);
		sendTypeTV = (TextView) findViewById(R.id.gift_book_sendtype);
		receivePersonTV = (TextView) findViewById(R.id.gift_book_receive_person_tv);
		receivePersonET = (EditText) findViewById(R.id.gift_book_receive_person);
		phoneNumTV = (TextView) findViewById(R.id.gift_book_phonenum_tv);
		phoneNumET = (EditText) findViewById(R.id.gift_book_phonenum);
		if(!Utility.currentUser.getPhoneNumber().equals("")){
			phoneNumET.setText(Utility.currentUser.getPhoneNumber());
		}
		filiTV = (TextView) findViewById(R.id.gift_book_fili_tv);
		filiET = (EditText) findViewById(R.id.gift_book_fili_edittext);
		filiTextView = (TextView)findViewById(R.id.gift_book_fili_textview);
		passwordTV = (TextView) findViewById(R.id.gift_book_password_tv);
		passwordET = (EditText) findViewById(R.id.gift_book_password);
		remarkET = (EditText) findViewById(R.id.gift_book_remark);
		okBtn = (Button) findViewById(R.id.gift_book_ok);
		
		// Reset before the extras are read, so no branch counts as chosen yet.
		position = -1;//默认-1
		intent = getIntent();
		giftID = intent.getIntExtra("giftID", -1);
		giftType = intent.getIntExtra("giftType", -1);
		giftNameTV.setText(intent.getStringExtra("giftName"));
		giftIntegralTV.setText(intent.getStringExtra("giftIntegral"));
		giftCountTV.setText(intent.getStringExtra("giftCount"));
		totalPriceTV.setText(intent.getStringExtra("totalPrice"));
		
		// The shop-specific request is asynchronous, so myFiliList keeps its earlier value until
		// the reply arrives. On first creation that value is null, and showFilialeDialog shows its
		// failure toast in the meantime.
		if(intent.hasExtra("fromShopid")){
			getUnionShopFili(intent.getIntExtra("fromShopid", -1));
		}else{
		//--------------------获取所在商家的分店信息----------------------//
			myFiliList = GlobalData.filialeList;
		}
		String str = intent.getStringExtra("sendType");
		Debug.v(TAG, "sendType:"+str);
		sendTypeTV.setText(str);
		// Any sendType text containing "商家配送" gives shop delivery (2); every other text gives
		// self-pickup (1).
		sendType = (str.contains("商家配送"))?TYPE_SEND_BY_SHOP:TYPE_GET_BY_CUSTOMER;
		// The literal 1 equals TYPE_GET_BY_CUSTOMER. Self-pickup shows the branch picker label;
		// delivery shows the free-text address field in the same slot, and the caption changes to
		// match.
		if(sendType == 1){
			filiET.setVisibility(View.INVISIBLE);
			filiTextView.setVisibility(View.VISIBLE);
			filiTV.setText("选择分店*：");
		}else{
			filiET.setVisibility(View.VISIBLE);
			filiTextView.setVisibility(View.INVISIBLE);
			filiTV.setText("配送地址*：");
		}
		// Shows the nickname when it is non-empty, otherwise the email.
		userNameTV.setText(TextUtils.isEmpty(Utility.currentUser.getUserNickName())?
				Utility.currentUser.getUserEmail():Utility.currentUser.getUserNickName());
		titleTV.setText(getString(R.string.exchange_gift_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		Utility.setSpan(receivePersonTV, 3, 4);
		Utility.setSpan(phoneNumTV, 4, 5);
		Utility.setSpan(filiTV, 4, 5);
		Utility.setSpan(passwordTV, 4, 5);
		filiTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Debug.v(TAG, "选择分店");
				showFilialeDialog();
			}
		});
		// Checks run top to bottom and only the first failure shows a toast. For example, an empty
		// receiver plus a bad phone reports only the receiver. Delivery needs an address of 1 to
		// 64 characters, pickup needs a chosen branch, the password only needs to be non-empty,
		// and the remark is optional.
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(receivePersonET.getText().toString().equals("")){
					Utility.showToast(instance, "请输入接收人");
				}else if(receivePersonET.getText().toString().length()>10){
					Utility.showToast(instance, "接收人最多输入10个字符");
				}else if(Utility.checkHasIllegalChar(receivePersonET.getText().toString())){
					Utility.showToast(instance, "接收人包含非法字符");
				}else if(phoneNumET.getText().toString().equals("")){
					Utility.showToast(instance, "请输入手机号码");
				}else if(!Utility.checkPhone(phoneNumET.getText().toString())){
					Utility.showToast(instance, "手机号格式不正确");
				}else if(sendType == TYPE_SEND_BY_SHOP && filiET.getText().toString().equals("")){
					Utility.showToast(instance, "请输入配送地址");
				}else if(sendType == TYPE_SEND_BY_SHOP && filiET.getText().toString().length()>64){
					Utility.showToast(instance, "配送地址最多输入64个字符");
				}else if(sendType == TYPE_GET_BY_CUSTOMER && filiTextView.getText().toString().equals("点击选择分店")){
					Utility.showToast(instance, "请选择分店名称");
				}else if(passwordET.getText().toString().equals("")){
					Utility.showToast(instance, "请输入登录密码");
				} else{
					showBookDialog();
				}
			}
		});
	}

	/*-----------get the shop's filiales information which union in current shop-----------*/
	private void getUnionShopFili(int fromShopid) {
		// Without network nothing is requested and myFiliList keeps its current value.
		if (CheckHasNet.isNetWorkOk(instance)) {
			String url = URLProcessor.bulidUrl("BranchInfo")
					+ "&shopid="+fromShopid;
			ApiHelper apiHelper = new ApiHelper();
			apiHelper.getJSONData(url,
					new ApiHelper.OnReceiveListener() {
						@Override
						public void onReceive(int resultCode, String result) {
							// Success is judged by resultCode 1 plus a plain substring search for
							// "code":100 in the body. Any other reply is ignored, so the list is
							// left unchanged.
							if (resultCode == 1) {
								if (result.contains("\"code\":100")) {
									FilialeInfoParser info = new FilialeInfoParser(result);
									myFiliList = info.dataList;
								}
							}
						}
					});
		}
	}
	
	/**
	 * 方法名: <b>showFilialeDialog</b>
	 * <p>
	 * 描述: 显示分店信息
	 * 
	 *</P>
	 *<P>
	 *show filiale information
	 *</P>
	 */
	private void showFilialeDialog() {
		// A null or empty list gives a toast instead of a dialog.
		if(myFiliList != null && myFiliList.size() != 0){
			final String[] filiales = new String[myFiliList.size()];
			for(int i = 0;i < myFiliList.size();i ++){
				filiales[i] = myFiliList.get(i).getName();
			}
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle("请选择分店");
			// filiales is built in list order, so the clicked index "which" is also the index into
			// myFiliList stored in position.
			dialog.setItems(filiales, new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// In delivery mode the picker label is invisible, so this path only writes a
					// name if the dialog is reached some other way; it then goes into the address
					// field.
					if(sendType == TYPE_SEND_BY_SHOP){
						filiET.setText(filiales[which]);
					}else{
						filiTextView.setText(filiales[which]);
					}
					position = which;
				}
			});
			dialog.create();
			dialog.show();
		}else{
			Utility.showToast(instance, "分店信息获取失败");
		}
	}
	/**
	 * 方法名: <b>showBookDialog</b>
	 * <p>
	 * 描述：提交数据 
	 * 
	 *</P>
	 *<P>
	 *commit data 
	 *</P>
	 */
	private void showBookDialog(){
		// The dialog is shown first, and its window then receives the custom layout. The summary
		// views are looked up in that window, not in the activity.
		final AlertDialog dialog = new AlertDialog.Builder(this).create();
		dialog.show();
		Window window = dialog.getWindow();
		window.setContentView(R.layout.gift_book_dialog);
		Button sureBTN = (Button) window.findViewById(R.id.gift_exchange_dialog_ok);
		Button cancelBtn = (Button)window.findViewById(R.id.gift_exchange_dialog_back);
		TextView userNameDialogTV = (TextView)  window.findViewById(R.id.gift_exchange_dialog_username);
		TextView giftNameDialogTV = (TextView)  window.findViewById(R.id.gift_exchange_dialog_giftname);
		TextView giftPriceDialogTV = (TextView)  window.findViewById(R.id.gift_exchange_dialog_gift_price);
		TextView  giftCountDialogTV = (TextView)  window.findViewById(R.id.gift_exchange_dialog_gift_count);
		TextView totalPriceDialogTV = (TextView)  window.findViewById(R.id.gift_exchange_dialog_total_price);
		TextView sendTypeDialogTV = (TextView) window.findViewById(R.id.gift_exchange_dialog_send_type);
		TextView receivePersonDialogTV = (TextView) window.findViewById(R.id.gift_exchange_dialog_receive_person);
		TextView phoneNumDialogTV = (TextView) window.findViewById(R.id.gift_exchange_dialog_phonenum);
		TextView filiDialogTV = (TextView) window.findViewById(R.id.gift_exchange_dialog_fili);
		TextView remarkDialogTV = (TextView) window.findViewById(R.id.gift_exchange_dialog_remark);
		// Each line copies the form's displayed text, so the summary matches exactly what the user
		// sees on the form.
		userNameDialogTV.setText("用户名："+userNameTV.getText().toString());
		giftNameDialogTV.setText("礼品名称："+giftNameTV.getText().toString());
		giftPriceDialogTV.setText("礼品单价："+giftIntegralTV.getText().toString());
		giftCountDialogTV.setText("礼品数量："+giftCountTV.getText().toString());
		totalPriceDialogTV.setText("礼品总价："+totalPriceTV.getText().toString());
		sendTypeDialogTV.setText(sendTypeTV.getText().toString());
		receivePersonDialogTV.setText("接收人："+receivePersonET.getText().toString());
		phoneNumDialogTV.setText("手机号码："+phoneNumET.getText().toString());
		filiDialogTV.setText((sendType == TYPE_SEND_BY_SHOP)?("配送地址："+filiET.getText().toString()):("选择分店："+filiTextView.getText().toString()));
		remarkDialogTV.setText("备注信息："+remarkET.getText().toString());
		
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		sureBTN.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only giftID is passed in; every other field is read from the widgets while the
				// task runs in the background.
				new GiftBookingTask().execute(String.valueOf(giftID));
				// The dialog closes at once while the task keeps running.
				dialog.cancel();
			}
		});
	}

	/**
	 * doInBackground builds and posts the order, and onPostExecute handles the reply on the UI
	 * thread. As an inner class it reads the activity's fields and widgets directly.
	 */
	class GiftBookingTask extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// This local shadows the giftID field; it holds the same value passed as a string.
			String giftID = params[0];
			// 参数对
			List<NameValuePair> nameValuePairs;
			try {
				nameValuePairs = new ArrayList<NameValuePair>();		// 参数队列
				nameValuePairs.add(new BasicNameValuePair("shopid", Constant.SHOP_ID));
				nameValuePairs.add(new BasicNameValuePair("uid", Utility.currentUser.getUserId()));
				nameValuePairs.add(new BasicNameValuePair("giftid", giftID));
				nameValuePairs.add(new BasicNameValuePair("giftType", String.valueOf(giftType)));
				// The quantity comes from the raw "giftCount" extra, not from the TextView.
				nameValuePairs.add(new BasicNameValuePair("giftnumber", intent.getStringExtra("giftCount")));
				nameValuePairs.add(new BasicNameValuePair("typeofsend", String.valueOf(sendType)));
				nameValuePairs.add(new BasicNameValuePair("name", receivePersonET.getText().toString().trim()));
				nameValuePairs.add(new BasicNameValuePair("phone", phoneNumET.getText().toString().trim()));
				// Both "branchid" and "address" are always sent. Only the one matching the
				// delivery type carries a value; the other is an empty string.
				if(sendType == TYPE_GET_BY_CUSTOMER){//分店自取填写branchid
				// Uses the index picked in the branch dialog to look up that entry's branchID.
				nameValuePairs.add(new BasicNameValuePair("branchid", myFiliList.get(position).branchID));//礼品分点id
				}else{
				nameValuePairs.add(new BasicNameValuePair("branchid", ""));//礼品分点id
				}
				// The password is hashed with getMD5Str using length 32, and only that hash is
				// sent.
				nameValuePairs.add(new BasicNameValuePair("password", StringUtil.getMD5Str(passwordET.getText().toString().trim(), 32)));//32位md5
				nameValuePairs.add(new BasicNameValuePair("remark", remarkET.getText().toString().trim()));
				if(sendType == TYPE_SEND_BY_SHOP){//商家配送填写配送地址
				nameValuePairs.add(new BasicNameValuePair("address", filiET.getText().toString().trim()));
				}else{
					nameValuePairs.add(new BasicNameValuePair("address", ""));
				}

				// 日志中不输出密码
				List<NameValuePair> loggedPairs = new ArrayList<NameValuePair>();
				for (NameValuePair pair : nameValuePairs) {
					if (!"password".equals(pair.getName())) {
						loggedPairs.add(pair);
					}
				}
				Debug.println("提交礼品订单，参数:" + loggedPairs);
				// Posts to Constant.URL_HEAD plus "addImpGiftsOrder" and returns the response
				// body. A ClientProtocolException or IOException falls through to return null.
				return Utility.getJSONDataPost(Constant.URL_HEAD + "addImpGiftsOrder", nameValuePairs);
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
			Debug.d(TAG, result);
			
			// A null result gives a generic failure toast. A non-null reply without "code":100 is
			// handed to toastErrorMessage.
			if(result != null){
				if(result.contains("\"code\":100")){//提交订单成功后，同步更新用户积分数据
					try {
						String integralString = totalPriceTV.getText().toString();
						// Drops the last two characters of the total text; for example, "300"
						// followed by a two-character unit becomes 300. If the rest is not an
						// integer, the NumberFormatException is caught, the points stay as they
						// were, and the success flow still continues.
						int integralReduce = Integer.parseInt(integralString.substring(0, integralString.length()-2));
						// Subtracts the total from the cached points; for example, 1000 minus 300
						// leaves 700.
						int integralNow = Utility.currentUser.getIntegral() - integralReduce;
						Utility.currentUser.setIntegral(integralNow);
						Debug.v(TAG,"提交礼品订单成功后，在本地更新用户积分:-"+integralReduce);
						// Builds the update clause, such as "intergral=700", with the column name
						// spelled exactly as passed to updateUserExtraInfo.
						String set = "intergral="+integralNow;
						DatabaseHelper dbHelper = new DatabaseHelper(instance);
						dbHelper.updateUserExtraInfo(Utility.currentUser.getUserId(), 0, set);
					} catch (NumberFormatException e) {
						e.printStackTrace();
						Debug.e(TAG,"提交礼品订单成功后，在本地更新用户积分时出现异常!!!");
					}
					Utility.showToast(instance, "提交订单成功");
					// Opens the order list filtered by "notcom" and finishes this screen, so Back
					// does not return to the submitted form.
					Intent intent = new Intent(instance,GiftOrderListActivity.class);
					intent.putExtra("orderState", "notcom");
					startActivity(intent);
					finish();
				}else{
					Utility.toastErrorMessage(result, instance);
				}
			}else{
				Utility.showToast(instance, "提交订单失败");
			}
		}
	}
}
