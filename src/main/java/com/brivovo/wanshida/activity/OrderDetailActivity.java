/*
 * Shows one order's details and lets the user act on it: pay, cancel, request a return, call the
 * shop or open the order's messages. The order id arrives in the launching Intent; every onResume
 * sends task 9 to GetDataService with that id, and refresh fills the item list and header fields
 * from the reply. initViewByOrderListItemBean picks which top-right action and pay button to show
 * from the order's state and payment type. Outcomes go back to the caller through setResult: 16
 * after a successful cancel, 17 after a submitted return, 18 after a successful payment.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.OrderDetailListAdapter;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.alipayhelper.PayHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.OrderDetailItemBean;
import com.brivovo.wanshida.model.OrderListItemBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.tools.NoScrollListView;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

/**
 * 订单详情
 */
public class OrderDetailActivity extends BaseActivity implements Refreshable, PayHelper.PayResultInterface,
		View.OnClickListener {
	private final String TAG = OrderDetailActivity.class.getSimpleName();
	private Button backBtn;
	private Button topbar_right_btn;
	private TextView titleTV;
	private TextView stateTV;
	private TextView phoneNumTV;
	private TextView orderIdTV;
	private TextView orderDateTV;
	private TextView remarkTV;
	private LinearLayout dishInfoLin;
	private NoScrollListView listView;
	/**
	 * Backing list shared with the adapter, so refresh clears and refills it in place rather than
	 * replacing it.
	 */
	private List<OrderDetailItemBean> list;
	private OrderDetailListAdapter adapter;
	private LinearLayout floatLin;
	private TextView totalPriceTV;
	/**
	 * Read from the "orderId" Intent extra; used by the detail request, the pay helper and the
	 * messages screen.
	 */
	private String orderId;
	private android.widget.Button order_details_pay;
	private View blankView;
	/**
	 * Stays null until the first task 9 reply arrives in refresh; the pay, cancel and return
	 * actions read contact, shop, phone and order id from it.
	 */
	private OrderListItemBean orderListItem;
	private android.widget.TextView order_details_shop_name;
	private android.widget.TextView order_details_paytype;
	private android.widget.RelativeLayout rl_linkshop;
	private android.widget.TextView order_details_contact_name;
	private android.widget.TextView order_details_consumetype;
	private android.widget.TextView order_send_address;
	private android.widget.TextView order_send_time;
	/**
	 * Created on each pay-button press; onActivityResult forwards non-return results to it only
	 * once it exists.
	 */
	PayHelper helper;
	/**
	 * Request code for the return screen, checked in onActivityResult to tell a return result from
	 * a payment result.
	 */
	private final int REQUEST_CODE_FOR_RETURN = 0;
	private android.widget.RelativeLayout rl_remark_line;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.order_details);
		findView();
	}

	@Override
	protected void onResume() {
		// Runs on every resume, not only at creation, so the order is reloaded after returning
		// from payment, return or message screens.
		getContent();
		super.onResume();
	}

	private void findView() {
		topbar_right_btn = (Button) findViewById(R.id.topbar_right_btn);
		topbar_right_btn.setTextColor(getResources().getColor(R.color.white));
		// Hidden until the order's state is known; initViewByOrderListItemBean decides whether it
		// becomes a cancel or return action.
		topbar_right_btn.setVisibility(View.GONE);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.payoff_orderdetail));
		stateTV = (TextView) findViewById(R.id.order_details_state);
		orderIdTV = (TextView) findViewById(R.id.order_details_order_id);
		orderDateTV = (TextView) findViewById(R.id.order_details_date);
		phoneNumTV = (TextView) findViewById(R.id.order_details_phone_num);
		remarkTV = (TextView) findViewById(R.id.order_details_remark);
		dishInfoLin = (LinearLayout) findViewById(R.id.order_details_dishinfo_lin);
		order_details_shop_name= (TextView) findViewById(R.id.order_details_shop_name);
		order_details_paytype=(TextView) findViewById(R.id.order_details_paytype);
		order_details_contact_name=(TextView) findViewById(R.id.order_details_contact_name);
		order_details_consumetype=(TextView) findViewById(R.id.order_details_consumetype);
		order_send_address=(TextView) findViewById(R.id.order_send_address);
		order_send_time=(TextView) findViewById(R.id.order_send_time);
		listView = (NoScrollListView) findViewById(R.id.order_details_listview);
		list = new ArrayList<OrderDetailItemBean>();
		adapter = new OrderDetailListAdapter(OrderDetailActivity.this, list);
		listView.setAdapter(adapter);
		floatLin = (LinearLayout) findViewById(R.id.order_details_float_lin);
		totalPriceTV = (TextView) findViewById(R.id.order_details_totalprice);
		order_details_pay = (Button) findViewById(R.id.order_details_pay);// 支付按钮
		blankView = (View) findViewById(R.id.order_details_blankview);
		orderId = getIntent().getStringExtra("orderId");
		Debug.v(TAG, "获取到的orderId是:" + orderId);
		backBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Opens the tapped product; getProductId must hold a plain integer string or
		// Integer.parseInt throws.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int index,
					long id) {
				Intent aIntent = new Intent(OrderDetailActivity.this,
						ProductDetailActivity.class);
				aIntent.putExtra("fromType", 0);
				aIntent.putExtra("productId",
						Integer.parseInt(list.get(index).getProductId()));
				aIntent.putExtra("product_title", list.get(index)
						.getProductName());
				aIntent.putExtra("product_content", list.get(index)
						.getProductContent());
				aIntent.putExtra("product_price", list.get(index)
						.getProductPrice());
				startActivity(aIntent);
			}
		});
		order_details_pay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				 // The amount passed is the text of totalPriceTV, which refresh sets with a
				 // leading "￥" before the price.
				 helper = new PayHelper(OrderDetailActivity.this,
				 orderId, totalPriceTV.getText().toString(),
				 orderListItem.getContactName(),
				 orderListItem.getShopId(),
				 orderListItem.getPhone(),
				 orderListItem.getConsumeType(),
				 OrderDetailActivity.this);
				helper.startpay();
			}
		});
		rl_linkshop=(RelativeLayout) findViewById(R.id.rl_linkshop);
		rl_linkshop.setOnClickListener(this);
		rl_remark_line=(RelativeLayout) findViewById(R.id.rl_remark_line);
		rl_remark_line.setOnClickListener(this);
	}

	@Override
	protected void onActivityResult(final int requestCode,
			final int resultCode, final Intent data) {
		// A return result with RESULT_FIRST_USER means the return request was submitted, so this
		// screen marks 17 for the caller.
		if (requestCode == REQUEST_CODE_FOR_RETURN
				&& resultCode == Activity.RESULT_FIRST_USER) {
			// 退货申请提交成功，回到订单列表
			setResult(17);
		} else {
			// Every other result is passed to the pay helper, which handles the payment screen's
			// reply.
			if (helper != null)
				helper.returnPay(requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 显示确认取消订单的对话框
	 */
	protected void showCancelDialog() {
		// 添加一个取消订单确认对话框
		View dialogView = LayoutInflater.from(this).inflate(
				R.layout.common_dialog, null);// 获取布局
		TextView message = (TextView) dialogView
				.findViewById(R.id.dialog_message);
		Button cancel = (Button) dialogView.findViewById(R.id.dialog_cancel);
		Button sure = (Button) dialogView.findViewById(R.id.dialog_sure);
		// 设置内容
		((TextView) dialogView.findViewById(R.id.dialog_title)).setText("提示");
		message.setText("您确认取消本次订单吗？\n取消订单后不可恢复");
		cancel.setText("暂不取消");
		sure.setText("确认取消");
		// 创建一个Dialog
		cancelOrderDialog = new Dialog(this, R.style.blank_dialog);
		// A new Dialog is built on each call and stored in the field so both button handlers can
		// close it.
		cancelOrderDialog.setContentView(dialogView);
		cancelOrderDialog.show();
		// 暂不取消
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cancelOrderDialog.cancel();
			}
		});
		// 确认取消
		sure.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is closed before the network call starts, so the progress dialog from
				// CancelOrderTask shows on its own.
				cancelOrderDialog.cancel();
				new CancelOrderTask().execute();
			}
		});
	}

	/**
	 * Holds the most recently shown cancel confirmation.
	 */
	private Dialog cancelOrderDialog;

	/**
	 * Cancels the loaded order on a background thread, showing a progress dialog while it runs and
	 * a toast with the outcome.
	 */
	class CancelOrderTask extends AsyncTask<String, String, Boolean> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utility.showProgressDialog(OrderDetailActivity.this);
		}

		@Override
		protected Boolean doInBackground(String... params) {
			// Builds the cancelOrder request from the current user's id and the order id of the
			// loaded order.
			String Url = URLProcessor.bulidUrl("cancelOrder", "uid",
					Utility.currentUser.getUserId(), "orderID", orderListItem.getOrder_id());
			try {
				String result = Utility.getJSONData(Url);
				if (null != result) {
					// Success is judged only by the raw text containing "code":100, with no JSON
					// parsing; any other reply, a null reply or a network exception returns false.
					if (result.contains("\"code\":100"))
						return true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return false;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result) {
				Utility.showToast(OrderDetailActivity.this, "取消订单成功");
				// Tells the opening screen the order was cancelled, then closes this one.
				setResult(16);
				finish();
			} else
				Utility.showToast(OrderDetailActivity.this, "取消订单失败");
		}

	}

	/**
	 * Replaces the characters at positions 3 to 6 with stars, one step per position, and only as
	 * far as the string is long. "13812345678" becomes "138****5678"; a five-character "12345"
	 * becomes "123**"; three characters or fewer come back unchanged.
	 */
	private String getStarPhone(String phone) {
		if (phone.length() > 3) {
			phone = phone.substring(0, 3) + "*" + phone.substring(4);
		}
		if (phone.length() > 4) {
			phone = phone.substring(0, 4) + "*" + phone.substring(5);
		}
		if (phone.length() > 5) {
			phone = phone.substring(0, 5) + "*" + phone.substring(6);
		}
		if (phone.length() > 6) {
			phone = phone.substring(0, 6) + "*" + phone.substring(7);
		}
		return phone;
	}

	/**
	 * Fills the header fields from the loaded order and sets up the top-right action and the pay
	 * button for its state.
	 */
	private void initViewByOrderListItemBean(OrderListItemBean orderListItem) {

		stateTV.setText(OrderListItemBean.getOrderStateDesc(orderListItem
				.getState()));
		floatLin.setVisibility(View.VISIBLE);
		blankView.setVisibility(View.VISIBLE);
		orderIdTV.setText("订单编号：" + orderListItem.getOrder_id());
		String orderTime = orderListItem.getOrderDate() + " "
				+ orderListItem.getOrderTime();
		orderDateTV.setText("下单日期：" + orderTime);
		// The phone is concatenated with "" before masking, so getStarPhone always receives a
		// String.
		phoneNumTV.setText("联系方式：" + getStarPhone(orderListItem.getPhone() + ""));
		order_details_shop_name.setText("选择分店："+orderListItem.getShop());
		order_details_paytype.setText("支付方式："+OrderListItemBean.getPayTypeDesc(orderListItem.getPayment()));
		if(TextUtils.isEmpty(orderListItem.getRemark())){
			remarkTV.setText("");
		}else{
			remarkTV.setText(orderListItem.getRemark());
		}
		order_details_contact_name.setText("联系人："+orderListItem.getContactName());
		orderListItem.setDeliveryPrice(2000.0);
		order_details_consumetype.setText("消费方式："+OrderListItemBean.getConsumeTypeDesc(orderListItem.getConsumeType()));
		order_send_address.setText("配送地址："+orderListItem.getSendAddress());
		order_send_time.setText("配送时间："+orderListItem.getSendTime());
		// Consume type 1 hides the delivery address and time; every other type shows them.
		if(orderListItem.getConsumeType()==1){
			order_send_address.setVisibility(View.GONE);
			order_send_time.setVisibility(View.GONE);
		}else{
			order_send_address.setVisibility(View.VISIBLE);
			order_send_time.setVisibility(View.VISIBLE);
		}
		// 根据订单状态设置右上角按钮（取消订单 / 申请退货）
		if(orderListItem.getState()==3){
			// States 3, 4 and 5 hide the action. State 1 offers cancel. State 2 offers cancel when
			// payment is 3 or 4; for other payments it offers a return only if the stored
			// can-return preference is true. Other states keep the button as it was.
			topbar_right_btn.setVisibility(View.GONE);
		}else if(orderListItem.getState()==1){//可以取消订单
			topbar_right_btn.setVisibility(View.VISIBLE);
			topbar_right_btn.setText(getString(R.string.order_cancel));
			topbar_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
		}else if(orderListItem.getState()==2&&orderListItem.getPayment()!=4&&orderListItem.getPayment()!=3&&MyPreferencesManager.getCan_return(OrderDetailActivity.this)){//可以退货
			topbar_right_btn.setVisibility(View.VISIBLE);
			topbar_right_btn.setText(getString(R.string.payoff_apply_return));
			topbar_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // The return screen is started for a result so that onActivityResult can see
					 // it succeed under REQUEST_CODE_FOR_RETURN.
					 Intent intent = new Intent(OrderDetailActivity.this,
							 PayoffReturnActivity.class);
							 intent.putExtra("order_id",
							 orderListItem.getOrder_id());
							 startActivityForResult(intent,
							 REQUEST_CODE_FOR_RETURN);
				}
			});
		}else if(orderListItem.getState()==2&&orderListItem.getPayment()!=4&&orderListItem.getPayment()!=3&&!MyPreferencesManager.getCan_return(OrderDetailActivity.this)){//不可以退货
			topbar_right_btn.setVisibility(View.GONE);
		}else if(orderListItem.getState()==2&&(orderListItem.getPayment()==3||orderListItem.getPayment()==4)){
			// 可以取消订单
			topbar_right_btn.setVisibility(View.VISIBLE);
			topbar_right_btn.setText(getString(R.string.order_cancel));
			topbar_right_btn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					showCancelDialog();
				}
			});
		}else if(orderListItem.getState()==5){
			topbar_right_btn.setVisibility(View.GONE);
		}else if(orderListItem.getState()==4){
			topbar_right_btn.setVisibility(View.GONE);
		}
		// Paying is only offered while the order is in state 1, the same state that allows
		// cancelling.
		if (orderListItem.getState() == 1) {
			order_details_pay.setVisibility(View.VISIBLE);
		} else {
			order_details_pay.setVisibility(View.GONE);
		}
	}

	/**
	 * Registers this screen with GetDataService and queues task 9 with the order id; the reply is
	 * handled in refresh under the same task id.
	 */
	private void getContent() {
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);
		Task task = new Task(9);
		Map<String, String> oParams = new HashMap<String, String>();
		oParams.put("orderId", orderId);
		task.setTaskParam(oParams);
		GetDataService.newTask(task);
	}

	@Override
	public void refresh(Object... params) {
		// params[0] is the task id, params[1] the payload and params[2] the result code.
		int taskId = (Integer) params[0];
		switch (taskId) {
		case 9:
			Utility.closeProgressDialog();
			// Codes 1, 2 and 3, or a null payload, leave the screen as it was, with only the
			// progress dialog closed.
			int code = (Integer) params[2];
			// 1、2、3 为错误、服务器异常或没有数据
			if (code != 1 && code != 3 && code != 2 && params[1] != null) {
				Map<String, Object> map = (Map<String, Object>) params[1];
				list.clear();

				// The payload map carries the item list under "list" and the order under
				// "orderdetail".
				list.addAll((List<OrderDetailItemBean>) map.get("list"));
				// The item section is only shown and refreshed when there is at least one item.
				if (list.size() > 0) {
					dishInfoLin.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
				orderListItem = (OrderListItemBean) map.get("orderdetail");
				// The total shown is the server's order price, not a sum of the items.
				totalPriceTV.setText("￥" + orderListItem.getOrderPrice());
				initViewByOrderListItemBean(orderListItem);
			}
			break;

		}
	}

	/**
	 * 计算出商品列表的金额合计
	 */
	public String getTotalPrice(List<OrderDetailItemBean> list) {
		// Sums price times count for each item and formats the result to two decimals. Items
		// "12.5"×"2" and "3"×"1" give "28.00". An item whose price or count does not parse is
		// logged and left out of the sum.
		double totalPrice = 0;
		for (int i = 0; i < list.size(); i++) {
			try {
				totalPrice = totalPrice
						+ (Double.parseDouble(list.get(i).getProductPrice())
								* Integer.parseInt(list.get(i)
										.getProductCount()));
			} catch (Exception e) {
				e.printStackTrace();
				Debug.e(TAG, "商品价格或数量格式不正确！");
			}
		}
		DecimalFormat decimalFormat = new DecimalFormat("0.00");
		String price = String.valueOf(decimalFormat.format(totalPrice));
		return price;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first back press finishes; repeats from a held key are ignored.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			finish();
		}

		return false;
	}

	@Override
	public void onPayResult(boolean pay) {
		// A failed payment sets no result.
		if(pay){
			setResult(18);//告诉上个界面 刷新页面
		}
	}
	@Override
	public void onClick(View v) {
		// Handles the two rows registered with this activity as listener: the shop row and the
		// remarks row.
		if(v.getId()==R.id.rl_linkshop){
			dialShop();
		}else if(v.getId()==R.id.rl_remark_line){
			showMessages();
		}
	}

	private void showMessages() {
		// Opens the message list for this order through the factory method that puts the id under
		// its key.
		Intent intent=OrderDetailMessagesActivity.newIntent(OrderDetailActivity.this, orderId);
		startActivity(intent);
	}

	private void dialShop() {
		// Asks for confirmation before dialing the shop number from Utility.shopPhone.
		IWooAlertFactory iWooAlertFactory=new WooAlertDialogFactory();
		 AbstractBaseAlert alert=iWooAlertFactory.createOkCancelAlert(OrderDetailActivity.this, "是否拨打"+Utility.shopPhone+"（一键呼叫号码）",
				 new AbstractBaseAlert.OnPressOKButtonListener() {
					
					@Override
					public void onOKButtonPressed() {
						Uri uri = Uri.parse("tel:" + Utility.shopPhone);
						// ACTION_DIAL opens the dialer with the number filled in; the user still
						// has to place the call.
						Intent aIntent = new Intent(Intent.ACTION_DIAL, uri);
						startActivity(aIntent);
						
					}
				});
		 alert.show();
	}
}
