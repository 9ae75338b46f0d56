/*
 * Fetches the payment details for one order from the server, then starts one of three payment
 * routes chosen by the returned payment type: the Alipay in-app SDK, a web-view checkout, or
 * WeChat Pay. Call startpay first. StartPayTask fetches the details off the main thread and picks
 * the route in onPostExecute. Alipay results come back through mHandler. Web-view results arrive
 * when the host activity passes its onActivityResult arguments to returnPay. WeChat results arrive
 * through finishWechatPay, called on the static payHelper. Each route's success path sets
 * payResult, fires the optional callback, then opens PayoffResultActivity and finishes the host.
 */
package com.brivovo.wanshida.alipayhelper;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.brivovo.wanshida.activity.CommWebViewActivityForPay;
import com.brivovo.wanshida.activity.PayoffResultActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PayInfoBean;
import com.brivovo.wanshida.parser.PayInfoParser;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 支付流程单一立
 * 
 */
public class PayHelper {
	/**
	 * Assigned only in startWechatPay, so it gives outside code a way to reach this helper and
	 * call finishWechatPay; it keeps the activity reachable until it is replaced.
	 */
	public static PayHelper payHelper;

	private final String TAG = PayHelper.class.getSimpleName();

	// WapPay 标示
	private int requestCodeWap = 0;

	/**
	 * The what codes read by mHandler; only RQF_PAY is sent by the code here.
	 */
	private static final int RQF_PAY = 1;
	private static final int RQF_LOGIN = 2;

	private Activity _activity;
	private String _orderNo;
	private String _payPrice;

	private String _contactName;
	private String _branchID;
	private String _phone;
	private int _consumeType;

	/**
	 * Created lazily by initPay; the no-argument Handler binds to the looper of the thread that
	 * creates it, which is the main thread when called from onPostExecute.
	 */
	private Handler mHandler;

	/**
	 * Set to true only on success paths and never reset, so a helper reused after a success keeps
	 * reporting true.
	 */
	private boolean payResult = false;

	private PayResultInterface payResultInterface;

	/**
	 * 
	 * @param activity
	 * @param orderNo
	 *            订单号
	 * @param payPrice
	 *            应付金额
	 * @param contactName
	 *            真实姓名
	 * @param barnchID
	 *            分店ID
	 * @param phone
	 *            联系方式
	 * @param consumeType
	 *            消费类型
	 * @param payResultInterface
	 *            支付结果回调接口 可为NULL
	 */
	public PayHelper(Activity activity, String orderNo, String payPrice,
			String contactName, String barnchID, String phone,
			int consumeType, PayResultInterface payResultInterface) {
		super();
		_activity = activity;
		_orderNo = orderNo;
		_payPrice = payPrice;

		_contactName = contactName;
		_branchID = barnchID;
		_phone = phone;
		_consumeType = consumeType;
		this.payResultInterface = payResultInterface;
	}

	/**
	 * Must run on a looper thread before the pay thread posts its message; calling it again keeps
	 * the existing handler.
	 */
	private void initPay() {
		if (mHandler == null) {
			mHandler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					Result result = new Result((String) msg.obj);
					switch (msg.what) {
					case RQF_PAY:
						result.parseResult();
						Debug.v(TAG, "return val:" + (String) msg.obj);
						Debug.v(TAG, "result result.meno" + result.memo);
						Debug.v(TAG, "result.result " + result.result);
						Debug.v(TAG, "result.status " + result.resultStatus);
						Debug.v(TAG, "result.isSignOk " + result.isSignOk);
						// On success the callback gets true, the result screen opens and the
						// activity finishes; otherwise the callback gets false and resultStatus is
						// shown as a toast.
						if (result.isPayedSuccess) {
							payResult = true;
							doPayResultInterface();
							startResultAndFinish();
						} else {
							doPayResultInterface();
							Utility.showToast(_activity, result.resultStatus);
						}
						break;
					case RQF_LOGIN:
						Toast.makeText(_activity, result.getResult(),
								Toast.LENGTH_SHORT).show();

						break;
					default:
						break;
					}

				}
			};
		}
	}

	/**
	 * 开始支付流程
	 */
	public void startpay() {
		// Needs Utility.currentUser to be non-null, because the URL carries its user id together
		// with the order number.
		String url = URLProcessor.bulidUrl("orderPaymentInfo", "uid",
				Utility.currentUser.getUserId(), "orderID", _orderNo);

		// An AsyncTask instance can run only once, so each call builds a new task.
		StartPayTask task = new StartPayTask(url);
		task.execute();
	}

	/**
	 * 开始外部支付
	 * 
	 * @param callURL
	 */
	private void startWapPay(String callURL) {

		Intent intent = new Intent(_activity, CommWebViewActivityForPay.class);
		intent.putExtra("adurl", callURL);
		// The request code is 0; the host's onActivityResult must forward to returnPay with that
		// code for the result to be handled.
		_activity.startActivityForResult(intent, requestCodeWap);
	}

	/**
	 * 开始内部支付
	 */
	private void startpayForInner(final String requestInfo) {

		initPay();
		// 必须异步调用
		Thread payThread = new Thread() {
			@Override
			public void run() {
				try {
					PayTask alipay = new PayTask(_activity);
					String result = alipay.pay(requestInfo);
					Message msg = new Message();
					msg.what = RQF_PAY;
					msg.obj = result;
					mHandler.sendMessage(msg);
				} catch (Exception ex) {
					ex.printStackTrace();

					Debug.e(TAG, "\u8c03\u7528\u5f02\u5e38" + ex.getMessage());
				}
			}
		};

		payThread.start();
	}

	/**
	 * 开始微信支付
	 */
	private void startWechatPay(PayInfoBean payInfoBean) {
		String weChatKey = MyPreferencesManager.getWeiChatAppKey(_activity);

		// Stored statically so the WeChat result, which arrives outside this object's call chain,
		// can be routed to finishWechatPay.
		payHelper = this;

		IWXAPI msgApi = WXAPIFactory.createWXAPI(_activity, null);

		// If the check fails, no request is sent and no callback fires.
		if (Utility.checkWechat(msgApi, _activity)) {
			// 检查手机或者模拟器是否安装了微信
			msgApi.registerApp(weChatKey);

			IWXAPI api = WXAPIFactory.createWXAPI(_activity, weChatKey, false);
			api.registerApp(weChatKey);
			
			PayReq req = new PayReq();
			req.appId = payInfoBean.getWechatAppId();
			req.partnerId = payInfoBean.getWechatPartnerId();// 微信支付分配的商户号
			req.prepayId = payInfoBean.getWechatPrepayId();// 预支付订单号，app服务器调用“统一下单”接口获取
			req.nonceStr = payInfoBean.getWechatNonceStr(); // 随机串，防重发
			req.timeStamp = payInfoBean.getWechatTimeStamp();// 时间戳
			req.packageValue = payInfoBean.getWechatPackageValue();
			req.sign = payInfoBean.getWechatSha1();

			api.sendReq(req);
		}

	}

	/**
	 * 微信支付结果处理
	 * 
	 * @param resultCode
	 */
	public void finishWechatPay(int resultCode) {
		// resultCode 0 means success, -2 means the user cancelled, and any other value means
		// failure. Every branch invokes the callback, which gets false unless a success has
		// already been recorded.
		if (resultCode == 0) {
			// 成功
			payResult = true;
			doPayResultInterface();
			startResultAndFinish();
		} else if (resultCode == -2) {
			// 点击取消
			Utility.showToast(_activity, "\u7528\u6237\u53d6\u6d88\u652f\u4ed8");
			doPayResultInterface();
		} else {
			// 失败
			Utility.showToast(_activity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5 resultCode:"
					+ resultCode);
			doPayResultInterface();
		}

	}

	/**
	 * Passes the order details on to PayoffResultActivity and finishes the paying activity, so a
	 * success leaves this screen.
	 */
	private void startResultAndFinish() {
		Intent intent = new Intent(_activity, PayoffResultActivity.class);
		intent.putExtra("order_no", _orderNo);
		intent.putExtra("pay_price", _payPrice);

		intent.putExtra("name", _contactName);
		intent.putExtra("branchID", _branchID);
		intent.putExtra("phone", _phone);
		intent.putExtra("consumeType", _consumeType);
		_activity.startActivity(intent);
		_activity.finish();
	}

	/**
	 * 外部支付结果处理
	 * 
	 * @param requestCode
	 * @param resultCode
	 * @param data
	 */
	public void returnPay(int requestCode, int resultCode, Intent data) {
		// The result extra is 1 for success and 0 for failure. A null intent or a missing extra
		// leaves -1, so the third branch shows the interrupted message.
		if (requestCode == requestCodeWap) {
			int result = -1;
			if (data != null) {
				if (data.hasExtra("result")) {
					result = data.getIntExtra("result", -1);
				}
			}
			if (result == 1) {
				payResult = true;
				doPayResultInterface();
				startResultAndFinish();
			} else if (result == 0) {
				Utility.showToast(_activity, "\u652f\u4ed8\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u91cd\u8bd5");
				doPayResultInterface();
			} else {
				Utility.showToast(_activity, "\u652f\u4ed8\u4e2d\u65ad");
				doPayResultInterface();
			}
		}
	}

	public boolean getPayResult() {
		return payResult;
	}

	/**
	 * Reports the current payResult, so a failure or cancel gives false unless an earlier success
	 * already set it.
	 */
	private void doPayResultInterface() {
		if (payResultInterface != null) {
			payResultInterface.onPayResult(getPayResult());
		}
	}

	class StartPayTask extends AsyncTask<String, String, String> {
		private String url;

		public StartPayTask(String url) {
			super();
			this.url = url;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			Utility.showProgressDialog(_activity, "\u5904\u7406\u4e2d...");
		}

		@Override
		protected String doInBackground(String... params) {

			try {
				// Protocol and IO errors fall through to null, which onPostExecute turns into a
				// "start payment failed" toast.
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
			Utility.closeProgressDialog();
			if (result != null) {
				// Success is chosen by a raw-text check for "code":100, the value of
				// ApiErorrManager.API_CODE_OK; only then is the body parsed into a PayInfoBean.
				if (result.contains("\"code\":100")) {
					PayInfoParser payInfoParser = new PayInfoParser(result);

					// Payment 1 goes to the in-app SDK, 2 to the web view and 5 to WeChat; any
					// other value does nothing and fires no callback.
					if (payInfoParser.getPayinfoBean().getPayment() == 1) {
						// 内部支付
						startpayForInner(payInfoParser.getPayinfoBean()
								.getRequest_data());
					} else if (payInfoParser.getPayinfoBean().getPayment() == 2) {
						// 外部支付
						startWapPay(payInfoParser.getPayinfoBean()
								.getRequest_data());
					} else if (payInfoParser.getPayinfoBean().getPayment() == 5) {
						// 微信支付
						startWechatPay(payInfoParser.getPayinfoBean());
					}
				} else {
					// For a non-success body, the server's message field is shown if present; a
					// body that is not JSON is only logged.
					try {
						JSONObject jo = new JSONObject(result);
						if (!jo.isNull("message")) {
							String errorMsg = jo.getString("message");
							Utility.showToast(_activity, errorMsg);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			} else {
				Utility.showToast(_activity, "\u53d1\u8d77\u652f\u4ed8\u5931\u8d25");
			}
		}
	}

	/**
	 * Called with false on failure or cancel and with true on success; the success call comes
	 * before the activity is finished.
	 */
	public interface PayResultInterface {
		public void onPayResult(boolean result);
	}
}
