/*
 * Checkout screen for a shopping cart passed in through the intent: it shows the order total, lets
 * the user pick a branch, contact, consume type (visit the shop or home delivery), delivery
 * address and payment type, then submits the order. onCreate binds views, wires listeners and sets
 * up prices and payment rows, then asks GetDataService for the default contact and address;
 * results come back through refresh() by task number (39 for contacts, 14 for the branch list).
 * Choices made in sub-screens come back through onActivityResult and are kept in view text and
 * view tags. payoff() runs localCheck() and then orderSubmit(), which copies the form into fields
 * that SubmitOrderTask reads when the server replies.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.CheckInfo;
import com.brivovo.wanshida.model.ContactAddressBean;
import com.brivovo.wanshida.model.ContactPersonBean;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.model.ShopCartProductBean;
import com.brivovo.wanshida.model.ShopcartContent;
import com.brivovo.wanshida.parser.FilialeInfoParser;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

public class PayoffActivity extends BaseActivity implements View.OnClickListener,Refreshable{
	private EditText et_payoff_remark;
	private RadioButton rb_innerpay,rb_wappay,rb_comepay,rb_deliver_pay;
	private RadioButton rb_wechatpay;
	private Button btn_payoff_ok,topbar_left_btn;
	private TextView mShopInputTv,tv_payoff_goods_desc;
	private RelativeLayout rl_payoff_body0,rl_payoff_body_contact;
	private RelativeLayout rl_paytype_client,rl_paytype_wap,rl_paytype_compay,rl_paytype_deliver_pay;
	private RelativeLayout rl_paytype_wechat;
	
	private View rl_paytype_client_line,rl_paytype_wap_line;
	private View rl_paytype_wechat_line;
	private View rl_paytype_deliver_pay_line;
	private TextView topbar_title_tv,tv__shop,tv_payoff_moblie,tv_product_tot,tv_tot,tv_return_desc;

	private TextView tv_payoff_receive_contact_name,tv_payoff_receive_contact_phone,tv_payoff_delivery_address_val;
	
	/**
	 * Filled in by orderSubmit() just before the request is sent; SubmitOrderTask.onPostExecute
	 * reads payType, phone, contactName, consumeType and branchid again when it builds the
	 * result-page intent.
	 */
	String uid ;
	String remark ;
	String phone ;
	String branchid ;
	String contactName;
	int consumeType,payType;
	String sendAddress,sendTime;
	/**
	 * Cart being checked out, read from the "cart2diinner" extra; every price, the goods list in
	 * the request and the cart clean-up after success come from it.
	 */
	private ShopcartContent content;
	private PayoffActivity instance;
	final private static int REQUEST_CODE_CHOICE_FILIALE = 2;
	/**
	 * Marker that localCheck() returns when every check passes; any other result string is a
	 * message meant for the user.
	 */
	final private static String LOCAL_CHECK_IS_OK = "100";
	/**
	 * Request codes for startActivityForResult; onActivityResult tells the three flows apart only
	 * by these values (0, 1, and 2 for branches).
	 */
	public static int REQUESTCODE_GET_CONTACT = 0;
	public static int REQUESTCODE_GET_ADDRESS = 1;
	private RadioButton rb_shop_delivery,rb_come_consume;
	private RelativeLayout rl_com_resume,rl_shop_delivery;
	private View  v_com_resume_sep;
	private RelativeLayout rl_delivery_address;
	
	private TextView tv_shop_delivery;
	private TextView tv_deliveryTime;
	private TextView tv_shop_delivery_price,tv_delivery_tot;
	private EditText et_deliveryTime;
	
	/**
	 * These three preference values are read once, when the activity object is built, so a
	 * preference change is not seen until a new instance is created.
	 */
	private boolean isCanShopDeliver=MyPreferencesManager.getSupport_shop_delivery(this);
	private boolean isCanDeliverPay=MyPreferencesManager.getCan_pay_on_delivery(this);
	private String shopDeliveryPrice=MyPreferencesManager.getShopDeliveryPrice(this);
	
	
	/**
	 * Order matters: content must be read before setView(), because getOrderDesc() and the price
	 * code use it, and findView() must bind views before setView() touches them.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_payoff);
		instance = this;
		content = (ShopcartContent)getIntent().getSerializableExtra("cart2diinner");
		findView();
		setView();
		
		// Loads the default contact and address in the background; the progress dialog stays up
		// until refresh() handles task 39.
		getContent();
	}
	
	
	/**
	 * Registers this activity with GetDataService before queueing the task, so the reply can be
	 * delivered to refresh(). With isOnlyDefault set to "1", the reply lists carry the default
	 * entries, and only the first item of each is used.
	 */
	private void getContent(){
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);
		HashMap<String,String> param=new HashMap<String, String>();
		param.put("isOnlyDefault", "1");
		Task task=new Task(39,param);
		GetDataService.newTask(task);
	}
	
	private void findView(){
		mShopInputTv = (TextView)findViewById(R.id.tv_payoff_shop_input);
		tv__shop = (TextView)findViewById(R.id.tv__shop);
		// Colours one character, the one at index 4, of the label text taken from the layout.
		setSpan(tv__shop, 4, 5);
		tv_payoff_moblie = (TextView)findViewById(R.id.tv_payoff_moblie);	
		setSpan(tv_payoff_moblie, 4, 5);
		tv_deliveryTime=(TextView)findViewById(R.id.tv_deliveryTime);
		tv_payoff_receive_contact_name = (TextView)findViewById(R.id.tv_payoff_receive_contact_name);
		tv_payoff_receive_contact_phone = (TextView)findViewById(R.id.tv_payoff_receive_contact_phone);
		tv_payoff_delivery_address_val = (TextView)findViewById(R.id.tv_payoff_delivery_address_val);
		
		tv_shop_delivery_price=(TextView)findViewById(R.id.tv_shop_delivery_price);
		tv_product_tot = (TextView)findViewById(R.id.tv_product_tot);
		tv_delivery_tot = (TextView)findViewById(R.id.tv_delivery_tot);
		tv_tot = (TextView)findViewById(R.id.tv_tot);
		rb_innerpay = (RadioButton)findViewById(R.id.rb_innerpay);
		rb_wappay = (RadioButton)findViewById(R.id.rb_wappay);
		rb_comepay = (RadioButton)findViewById(R.id.rb_comepay);
		rb_deliver_pay=(RadioButton)findViewById(R.id.rb_deliver_pay);
		rb_wechatpay = (RadioButton)findViewById(R.id.rb_wechatpay);
		rb_come_consume = (RadioButton)findViewById(R.id.rb_come_consume);
		rb_shop_delivery = (RadioButton)findViewById(R.id.rb_shop_delivery);
		topbar_left_btn = (Button)findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);
		btn_payoff_ok = (Button)findViewById(R.id.btn_payoff_ok);
		rl_payoff_body0 = (RelativeLayout)findViewById(R.id.rl_payoff_body0);
		rl_paytype_client = (RelativeLayout)findViewById(R.id.rl_paytype_client);
		rl_paytype_wap = (RelativeLayout)findViewById(R.id.rl_paytype_wap);
		rl_paytype_compay = (RelativeLayout)findViewById(R.id.rl_paytype_compay);
		rl_paytype_wechat = (RelativeLayout)findViewById(R.id.rl_paytype_wechat);
		rl_paytype_deliver_pay = (RelativeLayout)findViewById(R.id.rl_paytype_deliver_pay);
		rl_payoff_body_contact = (RelativeLayout)findViewById(R.id.rl_payoff_body_contact);
		topbar_title_tv = (TextView)findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(getString(R.string.payoff_pay));
		tv_payoff_goods_desc = (TextView)findViewById(R.id.tv_payoff_goods_desc);
		et_payoff_remark = (EditText)findViewById(R.id.et_payoff_remark);
		et_deliveryTime=(EditText)findViewById(R.id.et_deliveryTime);
		rl_paytype_client_line = findViewById(R.id.rl_paytype_client_line);
		rl_paytype_wap_line = findViewById(R.id.rl_paytype_wap_line);
		rl_paytype_wechat_line = findViewById(R.id.rl_paytype_wechat_line);
		rl_paytype_deliver_pay_line = findViewById(R.id.rl_paytype_deliver_pay_line);
		tv_return_desc = (TextView)findViewById(R.id.tv_return_desc);
		rl_com_resume = (RelativeLayout)findViewById(R.id.rl_com_resume);
		rl_shop_delivery = (RelativeLayout) findViewById(R.id.rl_shop_delivery);
		v_com_resume_sep = findViewById(R.id.v_com_resume_sep);
		
		rl_delivery_address = (RelativeLayout)findViewById(R.id.rl_delivery_address);
		tv_shop_delivery = (TextView)findViewById(R.id.tv_shop_delivery);
		
	}
	
	private void setView(){
		mShopInputTv.setOnClickListener(this);
		btn_payoff_ok.setOnClickListener(this);
		rl_payoff_body0.setOnClickListener(this);
		rl_paytype_client.setOnClickListener(this);
		rl_paytype_wap.setOnClickListener(this);
		rl_paytype_wechat.setOnClickListener(this);
		rl_paytype_compay.setOnClickListener(this);
		rl_paytype_deliver_pay.setOnClickListener(this);
		
		topbar_left_btn.setOnClickListener(this);
	
		rl_delivery_address.setOnClickListener(this);
		tv_payoff_goods_desc.setText(getOrderDesc());
		rl_payoff_body_contact.setOnClickListener(this);
		et_deliveryTime.setOnClickListener(this);
		tv_shop_delivery.setOnClickListener(this);
		rb_shop_delivery.setOnClickListener(this);
		rb_come_consume.setOnClickListener(this);
		
		//订单详情的价格红色显示
		String StrTotalPrice = getString(R.string.payoff_total_price);
		String payoffGoodDesc = tv_payoff_goods_desc.getText().toString();
		// Colours only the amount: the span runs from the end of the total-price label to the end
		// of the text. For a label of length 5 followed by a price of length 6, the span covers
		// indices 5 to 11.
		setSpan(tv_payoff_goods_desc, payoffGoodDesc.indexOf(StrTotalPrice)+StrTotalPrice.length(), payoffGoodDesc.length());
		// First payment-row setup. If neither consume-type button is checked yet, the come-pay and
		// cash-on-delivery rows stay hidden.
		setPayTypeShowHide(MyPreferencesManager.getCan_embed(PayoffActivity.this),MyPreferencesManager.getCan_wappay(PayoffActivity.this),MyPreferencesManager.getCan_comepay(PayoffActivity.this),MyPreferencesManager.getCan_wechatpay(this));
		
		boolean canReturn = MyPreferencesManager.getCan_return(PayoffActivity.this);
		if(!canReturn){
			tv_return_desc.setVisibility(View.VISIBLE);
		}else{
			tv_return_desc.setVisibility(View.GONE);
		}
		
		//定位最近分店
		if(GlobalData.sortedFilialeList.size()>0){
			setFiliale(GlobalData.sortedFilialeList.get(0).branchID);
			MenuFilialeInfoActivity act= new MenuFilialeInfoActivity();
			act.getNearestFiliale(getApplicationContext(), new MenuFilialeInfoActivity.IFinishLocation() {
				
				@Override
				public void finishLocatin() {
					// Runs after the location lookup; it reads the shared list again, which may
					// have been re-sorted.
					setFiliale(GlobalData.sortedFilialeList.get(0).branchID);
				}
			});
		}
		
		setConsumeType();
		// shopDeliveryPrice must parse as a number here. When it is exactly "0", the formatted
		// amount is replaced with a free-shipping label.
		tv_shop_delivery_price.setText("运费：￥"+Utility.getFormatedFloatString(Double.parseDouble(shopDeliveryPrice)));
		if("0".equals(shopDeliveryPrice)){
			tv_shop_delivery_price.setText("运费：包邮");
		}
		// Skips the three-character freight prefix so only the amount or the free-shipping label
		// is red.
		setSpan(tv_shop_delivery_price, 3,tv_shop_delivery_price.getText().length());
		
	}
	
	/**
	 * Shows the home-delivery row and its separator only when the shop supports delivery. The
	 * visit-shop row always gets the click listener.
	 */
	private void setConsumeType() {
		
		if(!isCanShopDeliver){//不支持送货上门，隐藏
			rl_shop_delivery.setVisibility(View.GONE);
			v_com_resume_sep.setVisibility(View.GONE);
		}else{//支持送货上门，显示
			rl_shop_delivery.setVisibility(View.VISIBLE);
			v_com_resume_sep.setVisibility(View.VISIBLE);
		}
		
		
		rl_com_resume.setOnClickListener(this);
		
	}


	/**
	 * Builds the total-price label followed by the cart's display price; setView() relies on the
	 * label being a prefix when it places the red span.
	 */
	private String getOrderDesc() {
		StringBuffer strbf = new StringBuffer();
		
		strbf.append(getString(R.string.payoff_total_price));
		strbf.append(content.getTotalPriceForShow());
		
		return strbf.toString();
	}

	
	/**
	 * Passes the current branchid so the chooser can mark it; the chosen id comes back through
	 * onActivityResult with REQUEST_CODE_CHOICE_FILIALE.
	 */
	private void showFilialeDialog(){
		Intent newIntent = MenuFilialeInfoActivity.newIntent(instance,true,branchid);
		startActivityForResult(newIntent, REQUEST_CODE_CHOICE_FILIALE);
	}
	
	//高亮红色目标位置
	private void setSpan(TextView textView,int start,int end){
		// Replaces the view's text with a span copy, so any earlier span is lost. start and end
		// must lie within the text, otherwise SpannableString throws.
		String moblieTitleSource = textView.getText().toString();
		SpannableString spannableString = new SpannableString(moblieTitleSource);       
		spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.red_price_text)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
		textView.setText(spannableString);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId() == R.id.tv_payoff_shop_input){
			// With no cached branch list, the list is fetched first (task 14), and refresh() opens
			// the chooser once it arrives.
			if(GlobalData.filialeList.size()==0){
				refreshFilialeInfoData();
			}else{
				showFilialeDialog();
			}
		}else if(v.getId() == R.id.rl_paytype_client){
			setRadioClick(v.getId());
		}else if(v.getId() == R.id.rl_paytype_wap){
			setRadioClick(v.getId());
		}else if(v.getId() == R.id.rl_paytype_compay){
			setRadioClick(v.getId());
		}else if(v.getId() == R.id.rl_paytype_wechat){
			setRadioClick(v.getId());
		}else if(v.getId() == R.id.btn_payoff_ok){
			payoff();
		}else if(v.getId() == R.id.rl_payoff_body0){
			showProductItems();
		}else if(v.getId() == R.id.topbar_left_btn){
			finish();
		}else if(v.getId() == R.id.rl_delivery_address){
			openAddressChoice();
		}else if(v.getId() == R.id.rl_paytype_deliver_pay){
			setRadioClick(v.getId());
		}else if(v.getId() == R.id.rl_payoff_body_contact){
			payoffBodyContactChoice();
		}else if(v.getId()==R.id.tv_shop_delivery||v.getId()==R.id.rb_shop_delivery){
			choiceShopDelivery();
		}else if(v.getId() == R.id.rl_com_resume||v.getId()==R.id.rb_come_consume){
			choiceComeResume();
		}
	}
	
	/**
	 * Switches to home delivery: enables the delivery-time field, flips the consume radios,
	 * rebuilds the payment rows so cash on delivery can appear and come-pay disappears, and adds
	 * freight to the total.
	 */
	private void choiceShopDelivery(){
		
		et_deliveryTime.setEnabled(true);
		rb_come_consume.setChecked(false);
		rb_shop_delivery.setChecked(true);
		setPayTypeShowHide(MyPreferencesManager.getCan_embed(PayoffActivity.this),MyPreferencesManager.getCan_wappay(PayoffActivity.this),MyPreferencesManager.getCan_comepay(PayoffActivity.this),MyPreferencesManager.getCan_wechatpay(this));
		tv_delivery_tot.setText("￥"+Utility.getFormatedFloatString(Double.parseDouble(shopDeliveryPrice)));
		setSpan(tv_delivery_tot, 1,tv_delivery_tot.getText().length());
		
		// Grand total is freight plus the cart total. For example, freight "5" and a cart total of
		// 20 give getFormatedFloatString(25.0) shown after "￥".
		String formatedFloatString = Utility.getFormatedFloatString(Double.parseDouble(shopDeliveryPrice)+content.getTotalPrice());
		
		
		tv_tot.setText("￥"+formatedFloatString);
		setProductTotPrice();
		
	}
	
	/**
	 * Shows the cart's display price and colours everything after its first character.
	 */
	private void setProductTotPrice(){
		tv_product_tot.setText(content.getTotalPriceForShow());
		setSpan(tv_product_tot, 1,tv_product_tot.getText().length());
	}
	
	/**
	 * Switches to visiting the shop: the delivery-time field is disabled, freight shows as 0 and
	 * the grand total equals the cart's display total.
	 */
	private void choiceComeResume(){
		et_deliveryTime.setEnabled(false);
		rb_come_consume.setChecked(true);
		rb_shop_delivery.setChecked(false);
		setPayTypeShowHide(MyPreferencesManager.getCan_embed(PayoffActivity.this),MyPreferencesManager.getCan_wappay(PayoffActivity.this),MyPreferencesManager.getCan_comepay(PayoffActivity.this),MyPreferencesManager.getCan_wechatpay(this));
		tv_delivery_tot.setText("￥"+Utility.getFormatedFloatString(0));
		setSpan(tv_delivery_tot, 1,tv_delivery_tot.getText().length());
		tv_tot.setText(content.getTotalPriceForShow());
		setProductTotPrice();
	}
	
	
	/**
	 * 联系人与联系方式
	 */
	private void payoffBodyContactChoice(){
		// The current contact id travels in the name view's tag. String.valueOf turns a missing
		// tag into "null", which is what the manager screen receives then.
		Intent intent=new Intent(this,ContactAddressManagerActivity.class);
		intent.putExtra(ContactAddressManagerActivity.KEY_ONLY_CONTACT, true);
		String contactId=String.valueOf(tv_payoff_receive_contact_name.getTag());
		intent.putExtra(ContactAddressManagerActivity.KEY_CURRENT_CONTACT_ID, contactId);
		startActivityForResult(intent, REQUESTCODE_GET_CONTACT);
	}
	
	/**
	 * 选择配送地址
	 */
	private void openAddressChoice(){
		// An address can only be chosen under home delivery; otherwise a hint toast is shown
		// instead.
		if(!rb_shop_delivery.isChecked()){
			Utility.showToast(this, getString(R.string.payoff_consume_choice_shop_dilever));
		}else{
			Intent intent=new Intent(this,ContactAddressManagerActivity.class);
			intent.putExtra(ContactAddressManagerActivity.KEY_ONLY_ADDRESS, true);
			
			String addressId=String.valueOf(tv_payoff_delivery_address_val.getTag());
			intent.putExtra(ContactAddressManagerActivity.KEY_CURRENT_CONTACT_ADDR, addressId);
			startActivityForResult(intent, REQUESTCODE_GET_ADDRESS);
		}
	}
	
	
	
	
	/**
	 * Task 14 fetches the branch list; the reply is handled in refresh(), which fills
	 * GlobalData.filialeList and opens the chooser.
	 */
	private void refreshFilialeInfoData(){
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);
		Task task=new Task(14);
		GetDataService.newTask(task);
	}
	
	
	
	
	/**
	 * 显示商品明细
	 */
	private void showProductItems(){
		// Passes the same cart object under the same extra key this screen was opened with.
		Intent intent = new Intent(this, PayoffOrderItemActivity.class);
		intent.putExtra("cart2diinner", content);
		startActivity(intent);
	}
	
	/**
	 * 开始结算
	 */
	private void payoff(){
		// Orders of 100000 or more are refused on the client with a toast, before any checks or
		// analytics events.
		if(content.getTotalPrice() >= 100000){
			Utility.showToast(instance, "订单总额过大，请联系我们处理");
		}else{
			
			//友盟统计点
			MobclickAgent.onEvent(instance, "shopcart_order");
			
			CheckInfo result = localCheck();
			// Compares against the marker string; on failure the result is the message to show and
			// getView() is the field to focus.
			boolean localCheckIsPass = result.getResult().equals(LOCAL_CHECK_IS_OK);
			if(!localCheckIsPass){//检查失败,提前返回
				Utility.showToast(this, result.getResult());
				result.getView().requestFocus();
			}else{
				orderSubmit();//提交订单
			}
		}
	}
	
	/**
	 * 界面值的检查
	 * @return
	 */
	private CheckInfo localCheck(){
		// Checks run in a fixed order and only the first failure is reported: contact phone,
		// consume type, delivery address (only for home delivery), branch, remark length, then at
		// least one visible payment row.
		CheckInfo checkInfo = new CheckInfo();
		String result = LOCAL_CHECK_IS_OK;
		View view;
		
		// The phone view is filled from the default contact in refresh() or from the contact
		// picker, so an empty phone means no contact was chosen.
		if(tv_payoff_receive_contact_phone.getText().toString().equals("")){
			result = "请选择联系人及联系方式";
			view = tv_payoff_receive_contact_phone;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}else if(!rb_come_consume.isChecked()&&!rb_shop_delivery.isChecked()){
			result="请选择消费方式";
			view = rb_come_consume;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}else if(rb_shop_delivery.isChecked()&&tv_payoff_delivery_address_val.getText().length()==0){
			result="请选择配送地址";
			view = tv_payoff_delivery_address_val;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}else if(mShopInputTv.getText().length() == 0){
			result = "分店还没选";
			view = mShopInputTv;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}
		//判断备注长度是否太长
		else if(et_payoff_remark.getText().toString().trim().length() > 200){
			result = "备注最多为200个字";
			view = et_payoff_remark;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}else if((rl_paytype_client.getVisibility()==View.GONE)
					&&(rl_paytype_wap.getVisibility()==View.GONE)
					&&(rl_paytype_deliver_pay.getVisibility()==View.GONE)
					&&(rl_paytype_compay.getVisibility()==View.GONE)
					&&(rl_paytype_wechat.getVisibility()==View.GONE)
				){
			// Reached only when every payment row is hidden; focus goes to the remark field.
			result = "请选择支付方式";
			view = et_payoff_remark;
			checkInfo.setResult(result);
			checkInfo.setView(view);
		}
		else{
			// On success no view is set on the CheckInfo; payoff() reads the view only on failure.
			checkInfo.setResult(LOCAL_CHECK_IS_OK);
		}
		
		return checkInfo;
	}
	
	
	/**
	 * Keeps the five payment radios mutually exclusive by hand, since each sits in its own row
	 * layout; an id not listed leaves them unchanged.
	 */
	private void setRadioClick(int id){
		if(id == R.id.rl_paytype_client){
			rb_innerpay.setChecked(true);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(id == R.id.rl_paytype_wap){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(true);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(id == R.id.rl_paytype_compay){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(true);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(id == R.id.rl_paytype_deliver_pay){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(true);
			rb_wechatpay.setChecked(false);
		}else if (id == R.id.rl_paytype_wechat) {
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(true);
		}
	}
	@Override
	public void refresh(Object... param) {
		// param[0] is the task number used when the task was queued; the layout of param[1]
		// depends on it.
		int type=(Integer)param[0];
		switch(type){
			case 14:{
				Utility.closeProgressDialog();
				FilialeInfoParser info = (FilialeInfoParser) param[1];
				// Only code 100 counts as success. The parsed branches are appended to the shared
				// list, which is fetched only while it is empty, and the chooser then opens.
				if(info != null && info.code == 100){
					for(FilialeInfo filiale : info.dataList){
						GlobalData.filialeList.add(filiale);
					}
					showFilialeDialog();
				}
				break;
			}
			case 39:{
				Utility.closeProgressDialog();
				if(param[1]!=null){
					// For task 39, param[1] holds two lists: contacts at index 0 and addresses at
					// index 1. A null param[1] leaves the form empty.
					Object[] objs=(Object[]) param[1];
					List<ContactPersonBean> tmpContactPersonList=(List<ContactPersonBean>)objs[0];
					if(tmpContactPersonList.size()>0){
						ContactPersonBean contactPersonBean=tmpContactPersonList.get(0);
						tv_payoff_receive_contact_name.setText(contactPersonBean.getContactName());
						// The contact id is kept in the name view's tag so the contact picker and
						// orderSubmit() can read it later.
						tv_payoff_receive_contact_name.setTag(contactPersonBean.getContactID());
						tv_payoff_receive_contact_phone.setText(contactPersonBean.getContactPhone());
					}
					
					List<ContactAddressBean> tmpContactAddressBeanList=(List<ContactAddressBean>)objs[1];
					if(tmpContactAddressBeanList.size()>0){
						ContactAddressBean contactAddressBean=tmpContactAddressBeanList.get(0);
						// The address is shown as province, city, district and street joined with
						// no separators, and the address id is stored in the tag.
						tv_payoff_delivery_address_val.setText(contactAddressBean.getProvince()+contactAddressBean.getCity()+contactAddressBean.getDistrict()+contactAddressBean.getAddress());
						tv_payoff_delivery_address_val.setTag(contactAddressBean.getAddressID());
					}
					
				}
				break;
			}
				
		}
	}
	
	private void orderSubmit(){
		// Snapshots the form into fields here, because the async reply handler reads them after
		// the request returns.
		uid = Utility.currentUser.getUserId();
		remark = et_payoff_remark.getText().toString();
		phone = tv_payoff_receive_contact_phone.getText().toString();
		contactName=tv_payoff_receive_contact_name.getText().toString();
		
		// Pay type defaults to 1 when no radio is checked; the codes are 1 platform, 2 online
		// banking, 5 WeChat, 3 pay at shop and 4 cash on delivery.
		payType = 1;
		if(rb_innerpay.isChecked()){
			payType = 1;//平台支付
		}else if(rb_wappay.isChecked()){
			payType = 2;//网银支付
		}else if(rb_wechatpay.isChecked()){
			payType=5;//微信支付
		}else if(rb_comepay.isChecked()){
			payType = 3;//到店支付
		}else if(rb_deliver_pay.isChecked()){
			payType = 4;//货到付款
		}
		
		// Consume type defaults to 1 (visit the shop); 0 means home delivery.
		consumeType=1;
		if(rb_come_consume.isChecked()){
			consumeType=1;//到店消费
		}else if(rb_shop_delivery.isChecked()){
			consumeType=0;//送货上门
		}
		sendAddress = tv_payoff_delivery_address_val.getText().toString();
		sendTime=et_deliveryTime.getText().toString();
		
		// A missing tag becomes the string "null" in the request.
		String contactId=String.valueOf(tv_payoff_receive_contact_name.getTag());
		String addressId=String.valueOf(tv_payoff_delivery_address_val.getTag());
		
		//保存本次选择的分店
		MyPreferencesManager.setChoicedShopBranchId(this, branchid);
		// Free-text values (remark, goods, phone, send time) are URL-encoded; the ids are passed
		// as they are.
		String url = URLProcessor.bulidUrl(
				"createOrder",
				"uid", uid,
				"remark", URLEncoder.encode(remark),
				"branchID", branchid,
				"goods", URLEncoder.encode(content.getDishUrl()),
				"phone", URLEncoder.encode(phone),
				"consumeType", consumeType+"",
				"sendTime", URLEncoder.encode(sendTime),
				"payment", String.valueOf(payType),
				"contactId",contactId,
				"addressId",addressId
		);
		// The request runs off the UI thread; the button has no guard, so each tap that passes the
		// checks starts a new task.
		SubmitOrderTask task = new SubmitOrderTask(url);
		task.execute();
		
		
	}
	
	
	
	/**
	 * Inner class, so it reads the activity's fields and calls finish() on it when the request
	 * succeeds.
	 */
	class SubmitOrderTask extends AsyncTask<String, String, String>{
		private String url;
		public SubmitOrderTask(String url){
			this.url = url;
		}
		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			Utility.showProgressDialog(PayoffActivity.this,"正在提交订单...");
		}
		@Override
		protected String doInBackground(String... params) {
			String s;
			try {
				// The response body is passed through Utility.decodeRSA before it is used as JSON
				// text.
				String json = Utility.getJSONData(url);
				s = Utility.decodeRSA(json);
				return s;
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Reached only after a protocol or I/O exception; onPostExecute treats null as a
			// failed submission.
			return null;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if(result != null){
				// Success is detected by the substring "code":100 in the raw text, not by parsing.
				// If the order id cannot be read, order_no is sent as an empty string.
				if(result.contains("\"code\":100")){
					//下单成功
					//提交成功转至结果页面
					Intent intent = new Intent(PayoffActivity.this,PayoffOrderResultActivity.class);
					String orderNo = "";
					try {
						JSONObject oj = new JSONObject(result);
						orderNo = oj.getJSONObject("data").getString("orderID");
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// pay_price is the text currently shown in the grand-total view, including the
					// "￥" sign.
					intent.putExtra("pay_type", payType);
					intent.putExtra("order_no", orderNo);
					intent.putExtra("pay_price", tv_tot.getText().toString());
					intent.putExtra("name", contactName);
					intent.putExtra("branchID",branchid);
					intent.putExtra("phone",phone);
					intent.putExtra("consumeType", consumeType);
					intent.putExtra("branchName", branchName);
					PayoffActivity.this.startActivity(intent);
					finish();
					
					//清空购物车
					if(content!=null){
						DatabaseHelper dbHelper =new DatabaseHelper(PayoffActivity.this);		
						List<ShopCartProductBean> productList = content.getList();
						for (int i = 0; i < productList.size(); i++) {
							dbHelper.deleteProductInShopcart(productList.get(i).getProductid());
						}
					}
					
				}else{
					try {
						//提交失败给出提示信息
						JSONObject jo = new JSONObject(result);
						// On a failed order the server's message is shown if present; a body that
						// is not JSON or has no message shows nothing.
						if(!jo.isNull("message")){
							String errorMsg = jo.getString("message");
							Utility.showToast(PayoffActivity.this, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}else{
				Utility.showToast(PayoffActivity.this, "提交订单失败");
			}
			
		}

		
	}
	
	
	//设置界面的显示与隐藏
	private void setPayTypeShowHide(boolean isShowInnerPay,boolean isShowWapPay,boolean isShowComPay,boolean isCanWechatPay){
		// Platform, online-banking and WeChat rows follow their flags alone; come-pay and cash on
		// delivery also depend on the current consume type.
		rl_paytype_client.setVisibility(isShowInnerPay ? View.VISIBLE:View.GONE);
		rl_paytype_client_line.setVisibility(isShowInnerPay ? View.VISIBLE:View.GONE);
		rl_paytype_wap.setVisibility(isShowWapPay ? View.VISIBLE:View.GONE);
		rl_paytype_wap_line.setVisibility(isShowWapPay ? View.VISIBLE:View.GONE);

		rl_paytype_wechat.setVisibility(isCanWechatPay?View.VISIBLE:View.GONE);
		rl_paytype_wechat_line.setVisibility(isCanWechatPay?View.VISIBLE:View.GONE);
		
		// Pay at shop is offered only when visiting the shop and the flag allows it.
		if(rb_come_consume.isChecked()){//到店消费才显示到店付账
			
			if(isShowComPay){
				rl_paytype_compay.setVisibility(View.VISIBLE);
			}else{
				rl_paytype_compay.setVisibility(View.GONE);
			}
			
		}else{
			rl_paytype_compay.setVisibility(View.GONE);	
			
		}
		
		//送货上门方式有货到付款
		if(rb_shop_delivery.isChecked()&&isCanDeliverPay){
			//本次是送货上门且可以货到付款
			rl_paytype_deliver_pay.setVisibility(View.VISIBLE);
			rl_paytype_deliver_pay_line.setVisibility(View.VISIBLE);
			
		}else{
			rl_paytype_deliver_pay.setVisibility(View.GONE);
			rl_paytype_deliver_pay_line.setVisibility(View.GONE);
		}
		
		//手动默认选中
				
		if(rl_paytype_compay.getVisibility() == View.VISIBLE){
			// Preselection order is pay at shop, platform, online banking, WeChat, then cash on
			// delivery. When no row is visible the radios keep their state, and localCheck()
			// blocks the order.
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(true);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(rl_paytype_client.getVisibility() == View.VISIBLE){
			rb_innerpay.setChecked(true);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(rl_paytype_wap.getVisibility() == View.VISIBLE){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(true);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(false);
		}else if(rl_paytype_wechat.getVisibility() == View.VISIBLE){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(false);
			rb_wechatpay.setChecked(true);
		}else if(rl_paytype_deliver_pay.getVisibility()==View.VISIBLE){
			rb_innerpay.setChecked(false);
			rb_wappay.setChecked(false);
			rb_comepay.setChecked(false);
			rb_deliver_pay.setChecked(true);
			rb_wechatpay.setChecked(false);
		}
		
	}
	
	/**
	 * Set by setFiliale() and passed to the result page together with branchid.
	 */
	String branchName ;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode is not checked; only non-null data and the expected extras decide whether the
		// form is updated.
		if(requestCode == REQUESTCODE_GET_CONTACT){
			if(data!=null && data.getStringExtra("name")!=null){
				tv_payoff_receive_contact_name.setText(data.getStringExtra("name"));
				tv_payoff_receive_contact_phone.setText(data.getStringExtra("phone"));
				tv_payoff_receive_contact_name.setTag(data.getStringExtra("id"));
			}
		}else if(requestCode == REQUESTCODE_GET_ADDRESS){
			if(data!=null && data.getStringExtra("addr")!=null){
				tv_payoff_delivery_address_val.setText(data.getStringExtra("addr"));
				tv_payoff_delivery_address_val.setTag(data.getStringExtra("id"));
			}
		}else{
			// The branch chooser returns the selected id under
			// MenuFilialeInfoActivity.KEY_FILIALE_ID.
			if((requestCode == REQUEST_CODE_CHOICE_FILIALE)
					&&(data!=null)
					&&(data.getStringExtra(MenuFilialeInfoActivity.KEY_FILIALE_ID)!=null)
					){
				setFiliale(data.getStringExtra(MenuFilialeInfoActivity.KEY_FILIALE_ID));	
			}
		}
	}
	
	
	/**
	 * Keeps the id for the request and the name for display and for the result page.
	 */
	private void setFiliale(String branchID){
		branchid = branchID;
		
		String name=getFilialeName(branchID);
		mShopInputTv.setText(name);
		branchName = name;
	}
	
	
	/**
	 * Linear search of the shared branch list by id.
	 */
	private String getFilialeName(String filialID){
		String name;
		for (int i = 0; i < GlobalData.filialeList.size(); i++) {
			FilialeInfo filialeInfo = GlobalData.filialeList.get(i);
			if(filialeInfo.branchID.equals(filialID)){
				name=filialeInfo.getName();
				return name;
			}
		}
		// With no match the literal "error" is returned, and setFiliale() shows it as the branch
		// name.
		return "error";
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		//友盟进行页面访问量统计
		MobclickAgent.onPause(instance);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		
		//友盟
		MobclickAgent.onResume(instance);
	}
	
}
