/*
 * Robolectric tests of the order flow against the stub server. They cover checkout from the cart;
 * payment by web page, Alipay app, WeChat, cash on delivery or at the shop; and the result
 * screens. They also cover an existing user's order list, order details, cancelling and refunds.
 * checkout logs in, adds products from their detail screens, opens the cart and reaches the payoff
 * screen, and submit places the order. The tests compare screen text with the server's state:
 * order and lastOrder read its orders array, and lastRequest reads its request log. myOrders logs
 * in as amy and opens the list, then detail taps one row to open that order.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.back;
import static com.brivovo.wanshida.AppRun.idle;
import static com.brivovo.wanshida.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.brivovo.wanshida.activity.CommWebViewActivityForPay;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.OrderDetailActivity;
import com.brivovo.wanshida.activity.OrderDetailMessagesActivity;
import com.brivovo.wanshida.activity.OrderListActivity;
import com.brivovo.wanshida.activity.PayoffOrderItemActivity;
import com.brivovo.wanshida.activity.PayoffOrderResultActivity;
import com.brivovo.wanshida.activity.PayoffResultActivity;
import com.brivovo.wanshida.activity.PayoffReturnActivity;
import com.brivovo.wanshida.activity.ProductDetailActivity;
import com.brivovo.wanshida.activity.ReservationCompleteActivity;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.stubserver.StubServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Checkout, payment, the order result screens, my orders, cancel and refund. */
@RunWith(RobolectricTestRunner.class)
public class OrderTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Kept so that order, lastOrder and lastRequest read this server's state and request log.
		server = AppRun.server();
	}

	/** Main tabs, login, the products put in the cart from their detail pages, cart → select all → 结算. */
	private Activity checkout(String user, String password, int... products) throws Exception {
		// The main tabs have to exist before login and before the cart tab can be selected later
		// on.
		MainTabFragment main = AppRun.mainTabs();
		AppRun.logIn(user, password);
		for (int id : products) {
			// Each product's detail screen is built directly from its productId, and its cart
			// button is pressed once the progress bar is gone, adding one of that product.
			Intent intent = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", id);
			Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
			AppRun.settle(() -> detail.findViewById(R.id.product_details_progressbar).getVisibility() == View.GONE);
			detail.findViewById(R.id.product_detail_shopcart_btn).performClick();
		}
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(() -> true);
		main.findViewById(R.id.menu2_img).performClick();
		Activity cart = AppRun.follow(main);
		ViewGroup rows = cart.findViewById(R.id.shopcart_scroll_lin);
		// Waits for one cart row per product before select all, so that no product is left out of
		// the order.
		AppRun.settle(() -> rows.getChildCount() == products.length);
		cart.findViewById(R.id.shopcart_scroll_select_all).performClick();
		cart.findViewById(R.id.shopcart_scroll_ok).performClick();
		Activity payoff = AppRun.follow(cart);
		idle();
		return payoff;
	}

	/** Submits the order and follows to the order result screen. */
	private Activity submit(Activity payoff) throws Exception {
		payoff.findViewById(R.id.btn_payoff_ok).performClick();
		return AppRun.follow(payoff);
	}

	private JSONObject lastOrder() throws Exception {
		// order(null) matches no id, so it falls through to the newest order.
		return order(null);
	}

	/** The server's order with that id, or its newest order. */
	private JSONObject order(String id) throws Exception {
		JSONArray orders = server.state().getJSONArray("orders");
		for (int i = 0; i < orders.length(); i++)
			if (orders.getJSONObject(i).getString("orderID").equals(id))
				return orders.getJSONObject(i);
		// Reached when no order has the id, including a null id. With an empty orders array the
		// index is -1 and getJSONObject throws.
		return orders.getJSONObject(orders.length() - 1);
	}

	private String lastRequest(String endpoint) {
		String last = null;
		for (String r : server.requests())
			last = r.startsWith(endpoint + " ") ? r : last;
		return last;
	}

	private static String toast() {
		return ShadowToast.getTextOfLatestToast();
	}

	/** Me → 我的订单 as amy, whose seed orders are an unpaid, a paid online and a cash-on-delivery one. */
	private OrderListActivity myOrders() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		AppRun.logIn("amy", "abc123");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppRun.settle(() -> true);
		main.findViewById(R.id.myself_fragment_order).performClick();
		OrderListActivity list = (OrderListActivity) AppRun.follow(main);
		AppRun.settle(() -> rows(list) > 0);
		return list;
	}

	private static int rows(OrderListActivity list) {
		// The adapter counts two entries that aren't orders, so an adapter count of 5 gives 3
		// rows; detail reads orders at positions 1 up to this number.
		return ((ListView) list.findViewById(R.id.order_listview)).getAdapter().getCount() - 2;
	}

	/** Taps the list row showing that order and follows to its loaded detail screen. */
	private static OrderDetailActivity detail(OrderListActivity list, String orderId) throws Exception {
		ListView lv = list.findViewById(R.id.order_listview);
		for (int i = 1; i <= rows(list); i++) {
			// Builds each row's view only to read its order number, then clicks with the matching
			// position as both position and id.
			View row = lv.getAdapter().getView(i, null, lv);
			if (((TextView) row.findViewById(R.id.tv_order_no)).getText().toString().equals(orderId)) {
				lv.performItemClick(row, i, i);
				OrderDetailActivity detail = (OrderDetailActivity) AppRun.follow(list);
				// Returns only once the detail screen shows the order id, so callers can read its
				// fields right away.
				AppRun.settle(() -> text(detail, R.id.order_details_order_id).contains(orderId));
				return detail;
			}
		}
		throw new AssertionError("no row " + orderId);
	}

	@Test
	public void checkoutTurnsTheCartIntoAnOrder() throws Exception {
		Activity payoff = checkout("tom", "123456", 101, 107);
		assertEquals("汤姆", text(payoff, R.id.tv_payoff_receive_contact_name));
		assertEquals("广东省广州市天河区天河路1号101室", text(payoff, R.id.tv_payoff_delivery_address_val));
		assertEquals("商品总价：￥57.00", text(payoff, R.id.tv_payoff_goods_desc));
		payoff.findViewById(R.id.rl_payoff_body0).performClick();
		Activity items = AppRun.follow(payoff);
		assertTrue(items instanceof PayoffOrderItemActivity);
		assertEquals(2, ((ListView) items.findViewById(R.id.order_listview)).getAdapter().getCount());
		// home delivery: the shop's delivery price is added and cash on delivery is offered
		payoff.findViewById(R.id.rb_shop_delivery).performClick();
		assertEquals("运费：￥5.00", text(payoff, R.id.tv_shop_delivery_price));
		// Goods of 57.00 plus 5.00 delivery give the 62.00 total that both the screen and the
		// server show.
		assertEquals("￥62.00", text(payoff, R.id.tv_tot));
		assertEquals(View.VISIBLE, payoff.findViewById(R.id.rl_paytype_deliver_pay).getVisibility());
		assertEquals(View.GONE, payoff.findViewById(R.id.rl_paytype_compay).getVisibility());
		assertEquals(View.VISIBLE, payoff.findViewById(R.id.rl_paytype_wechat).getVisibility());
		payoff.findViewById(R.id.rl_paytype_wap).performClick();
		Activity result = submit(payoff);
		assertTrue(result instanceof PayoffOrderResultActivity);
		JSONObject order = lastOrder();
		assertEquals(order.getString("orderID"), text(result, R.id.tv_payoff_order_result_orderno));
		assertEquals("￥62.00", text(result, R.id.tv_payoff_order_result_total));
		assertEquals("请尽快完成支付", text(result, R.id.tv_payoff_order_result_desc));
		// The server stores that total with status 1, payment 2 for the web pay type, consumeType
		// 0 for home delivery, and both goods.
		assertEquals("62.00", order.getString("price"));
		assertEquals(1, order.getInt("status"));
		assertEquals(2, order.getInt("payment"));
		assertEquals(0, order.getInt("consumeType"));
		assertEquals(2, order.getJSONArray("goods").length());
		// Placing the order empties the local cart.
		assertTrue(new DatabaseHelper(payoff).getShopcartContent().isEmpty());
	}

	@Test
	public void checkoutNeedsAContact() throws Exception {
		Activity payoff = checkout("amy", "abc123", 102);
		// amy has no contact phone, so the submit is refused on the device and no createOrder
		// request reaches the server.
		assertEquals("", text(payoff, R.id.tv_payoff_receive_contact_phone));
		payoff.findViewById(R.id.btn_payoff_ok).performClick();
		assertEquals("请选择联系人及联系方式", toast());
		assertFalse(server.requests().toString().contains("createOrder"));
	}

	@Test
	public void payOnTheWebMarksTheOrderPaid() throws Exception {
		Activity payoff = checkout("tom", "123456", 103, 104);
		payoff.findViewById(R.id.rl_com_resume).performClick();
		payoff.findViewById(R.id.rl_paytype_wap).performClick();
		Activity result = submit(payoff);
		String id = lastOrder().getString("orderID");
		// the user leaves the pay page: the order stays unpaid
		result.findViewById(R.id.btn_pay).performClick();
		Activity web = AppRun.follow(result);
		((CommWebViewActivityForPay.WebAppInterface) shadowOf((WebView) web.findViewById(R.id.comm_webview)).getJavascriptInterface("AndroidMethod")).stopPay();
		back(result, web);
		assertEquals("支付失败，请稍候重试", toast());
		assertEquals(1, order(id).getInt("status"));
		// the pay page's button: the browser loads its link, whose page calls successPay
		result.findViewById(R.id.btn_pay).performClick();
		web = AppRun.follow(result);
		WebView view = web.findViewById(R.id.comm_webview);
		String page = new String(new URL(shadowOf(view).getLastLoadedUrl()).openStream().readAllBytes(), "UTF-8");
		// The greedy pattern keeps the last href that starts with paid, which is then resolved
		// against the pay page's URL.
		String link = page.replaceAll("(?s).*href=\"(paid[^\"]*)\".*", "$1");
		URL paidUrl = new URL(new URL(shadowOf(view).getLastLoadedUrl()), link);
		String paid = new String(paidUrl.openStream().readAllBytes(), "UTF-8");
		assertTrue(paid.contains("AndroidMethod.successPay()"));
		CommWebViewActivityForPay.WebAppInterface bridge = (CommWebViewActivityForPay.WebAppInterface) shadowOf(view).getJavascriptInterface("AndroidMethod");
		// a page of another site gets no answer from the bridge
		view.loadUrl("http://www.example.com/paid");
		bridge.successPay();
		assertFalse(web.isFinishing());
		// Once the stub server's paid page is loaded, the same bridge call ends payment, and going
		// back leads to the result screen with the order at status 2.
		view.loadUrl(paidUrl.toString());
		bridge.successPay();
		back(result, web);
		Activity done = AppRun.follow(result);
		assertTrue(done instanceof PayoffResultActivity);
		assertEquals(id, text(done, R.id.tv_payoff_result_orderno));
		assertEquals("￥52.00", text(done, R.id.tv_payoff_result_total));
		assertEquals(2, order(id).getInt("status"));
	}

	@Test
	public void alipayAppAnswersUnpaidUnlessPaid() throws Exception {
		Activity payoff = checkout("tom", "123456", 105);
		payoff.findViewById(R.id.rl_com_resume).performClick();
		payoff.findViewById(R.id.rl_paytype_client).performClick();
		Activity result = submit(payoff);
		assertEquals("支付宝客户端支付", text(result, R.id.tv_pay_type));
		result.findViewById(R.id.btn_pay).performClick();
		// With no answer set, the Alipay stub reports a cancel. The result screen stays open,
		// though the payment info was already fetched from the server.
		AppRun.settle(() -> "用户中途取消".equals(toast()));
		assertEquals("用户中途取消", toast());
		assertFalse(result.isFinishing());
		assertTrue(server.requests().toString().contains("orderPaymentInfo"));
		// This answer, with resultStatus 9000, is the one that leads on to the paid result screen.
		PayTask.setNextAnswer("resultStatus={9000};memo={};result={partner=\"stub\"&success=\"true\"}");
		result.findViewById(R.id.btn_pay).performClick();
		Activity done = AppRun.follow(result);
		assertTrue(done instanceof PayoffResultActivity);
		assertEquals(lastOrder().getString("orderID"), text(done, R.id.tv_payoff_result_orderno));
		assertEquals("￥12.00", text(done, R.id.tv_payoff_result_total));
	}

	@Test
	public void weChatAnswersUnpaidUnlessPaid() throws Exception {
		Activity payoff = checkout("tom", "123456", 105);
		payoff.findViewById(R.id.rl_com_resume).performClick();
		payoff.findViewById(R.id.rl_paytype_wechat).performClick();
		Activity result = submit(payoff);
		String id = lastOrder().getString("orderID");
		// WeChat answers through the app's WXPayEntryActivity: cancelled unless the test sets another answer
		result.findViewById(R.id.btn_pay).performClick();
		// The screen that carries WeChat's answer finishes at once; with no answer set, it reports
		// a cancel.
		assertTrue(AppRun.follow(result).isFinishing());
		assertEquals("用户取消支付", toast());
		// An error code of -1 gives a failure toast that carries the code, and the order stays
		// unpaid at status 1.
		WXAPIFactory.setNextAnswer(-1, null);
		result.findViewById(R.id.btn_pay).performClick();
		AppRun.follow(result);
		assertEquals("支付失败，请稍候重试 resultCode:-1", toast());
		assertFalse(result.isFinishing());
		assertEquals(1, order(id).getInt("status"));
		WXAPIFactory.setNextAnswer(BaseResp.ErrCode.ERR_OK, null);
		result.findViewById(R.id.btn_pay).performClick();
		// On success two screens follow in turn: first the WeChat answer screen, then the paid
		// result screen.
		AppRun.follow(result);
		Activity done = AppRun.follow(result);
		assertTrue(done instanceof PayoffResultActivity);
		assertEquals(id, text(done, R.id.tv_payoff_result_orderno));
		assertEquals("￥12.00", text(done, R.id.tv_payoff_result_total));
	}

	@Test
	public void cashOnDeliveryIsPlacedWithoutPaying() throws Exception {
		Activity payoff = checkout("tom", "123456", 108);
		payoff.findViewById(R.id.rb_shop_delivery).performClick();
		payoff.findViewById(R.id.rl_paytype_deliver_pay).performClick();
		Activity result = submit(payoff);
		assertEquals("下单成功，我们会尽快为您送货", text(result, R.id.tv_payoff_order_result_desc));
		assertEquals("货到付款", text(result, R.id.tv_pay_type));
		// Cash on delivery is placed at once with status 2 and payment 4. There is no reserve
		// button, and the pay button goes back to the shop tabs with fresh set, without asking for
		// payment info.
		assertEquals("￥40.00", text(result, R.id.tv_payoff_order_result_total));
		assertEquals(View.GONE, result.findViewById(R.id.btn_reserve).getVisibility());
		assertEquals(2, lastOrder().getInt("status"));
		assertEquals(4, lastOrder().getInt("payment"));
		result.findViewById(R.id.btn_pay).performClick();
		Intent shop = shadowOf(result).getNextStartedActivity();
		assertEquals(MainTabFragment.class.getName(), shop.getComponent().getClassName());
		assertTrue(shop.getBooleanExtra("fresh", false));
		assertFalse(server.requests().toString().contains("orderPaymentInfo"));
	}

	@Test
	public void bookAVisitForAnOrderPaidAtTheShop() throws Exception {
		Activity payoff = checkout("tom", "123456", 106);
		// home delivery first, then back to the shop through its own radio
		payoff.findViewById(R.id.rb_shop_delivery).performClick();
		payoff.findViewById(R.id.rb_come_consume).performClick();
		assertFalse(((android.widget.RadioButton) payoff.findViewById(R.id.rb_shop_delivery)).isChecked());
		assertTrue(((android.widget.RadioButton) payoff.findViewById(R.id.rb_comepay)).isChecked());
		payoff.findViewById(R.id.tv_payoff_shop_input).performClick();
		Activity branches = AppRun.follow(payoff);
		ListView lv = branches.findViewById(R.id.lv_filiale_info);
		AppRun.settle(() -> lv.getAdapter().getCount() > 1);
		// Finds branch 2 by its id wherever it sits in the list, and passes no view to the click.
		for (int i = 0; i < lv.getAdapter().getCount(); i++)
			if ("2".equals(((FilialeInfo) lv.getItemAtPosition(i)).branchID))
				lv.performItemClick(null, i, i);
		back(payoff, branches);
		assertEquals("北京路店", text(payoff, R.id.tv_payoff_shop_input));
		Activity result = submit(payoff);
		assertEquals("下单成功，请到店付款", text(result, R.id.tv_payoff_order_result_desc));
		assertEquals("北京路店", text(result, R.id.tv_shop));
		((EditText) result.findViewById(R.id.et_book_dinner_num)).setText("3");
		result.findViewById(R.id.btn_reserve).performClick();
		// Three guests but no time is refused with a toast. The picker then sets 20:30, which the
		// next reserve sends.
		assertEquals("预定时间还没有选", toast());
		result.findViewById(R.id.tv_book_dinner_time_input).performClick();
		android.app.TimePickerDialog picker = (android.app.TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(20, 30);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		assertEquals("20:30", text(result, R.id.tv_book_dinner_time_input));
		result.findViewById(R.id.btn_reserve).performClick();
		idle();
		Activity complete = AppRun.follow(result);
		assertTrue(complete instanceof ReservationCompleteActivity);
		assertEquals("提交预约成功", toast());
		JSONArray reserves = server.state().getJSONArray("reserves");
		// The newest reservation ties the new order to branch 2 for 3 people at 20:30, and its
		// number is what the completion screen received in reserve_id.
		JSONObject reserve = reserves.getJSONObject(reserves.length() - 1);
		assertEquals(reserve.getString("reserveNumber"), complete.getIntent().getStringExtra("reserve_id"));
		assertEquals(lastOrder().getString("orderID"), reserve.getString("relateOrderId"));
		assertEquals("2", reserve.getString("branchID"));
		assertEquals("3", reserve.getString("personNumber"));
		assertEquals("20:30", reserve.getString("time"));
	}

	@Test
	public void myOrdersByState() throws Exception {
		OrderListActivity list = myOrders();
		assertEquals("全部订单", text(list, R.id.topbar_title_tv));
		assertEquals(3, rows(list));
		// a short last page ends paging without an error view
		assertNull(list.findViewById(R.id.msg_tv_small));
		ViewGroup whole = list.findViewById(R.id.order_whole_view);
		// Child count before the state filters are tried, so the end can check that the empty
		// states add exactly one view.
		int children = whole.getChildCount();
		ListView lv = list.findViewById(R.id.order_listview);
		View first = lv.getAdapter().getView(1, null, lv);
		assertEquals("201403070001", ((TextView) first.findViewById(R.id.tv_order_no)).getText().toString());
		assertEquals("￥21.00", ((TextView) first.findViewById(R.id.tv_order_price)).getText().toString());
		assertEquals("待消费", ((TextView) first.findViewById(R.id.tv_order_status)).getText().toString());
		String[] expect = { "全部订单", "未支付", "待消费", "已消费", "待退款", "已退款", "已取消" };
		// Expected rows per state: 3 in all, 1 unpaid, 2 to consume, and none in the other four.
		int[] count = { 3, 1, 2, 0, 0, 0, 0 };
		for (int state = 1; state < expect.length; state++) {
			list.findViewById(R.id.topbar_title_tv).performClick();
			// The title opens a popup that lists all seven states; the entry at index state is
			// tapped.
			ListView pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gift_search_pop_listview);
			assertEquals(expect.length, pop.getAdapter().getCount());
			pop.getAdapter().getView(state, null, pop).findViewById(R.id.gift_search_pop_item_text).performClick();
			idle();
			assertEquals(expect[state], text(list, R.id.topbar_title_tv));
			// The list request carries the chosen index as status, for example 1 for 未支付.
			assertTrue(lastRequest("myOrderList").contains("\"status\":\"" + state + "\""));
			assertEquals(expect[state], count[state], rows(list));
		}
		// the empty states share one error view
		assertEquals(children + 1, whole.getChildCount());
	}

	@Test
	public void orderDetailsMessagesAndCallingTheShop() throws Exception {
		OrderDetailActivity detail = detail(myOrders(), "201403060001");
		assertEquals("待消费", text(detail, R.id.order_details_state));
		assertEquals("支付方式：支付宝网页支付", text(detail, R.id.order_details_paytype));
		assertEquals("配送地址：广东省广州市天河区体育西路9号", text(detail, R.id.order_send_address));
		assertEquals("联系方式：139****0002", text(detail, R.id.order_details_phone_num));
		assertEquals("￥35.00", text(detail, R.id.order_details_totalprice));
		ListView goods = detail.findViewById(R.id.order_details_listview);
		assertEquals(2, goods.getAdapter().getCount());
		assertEquals("￥9.00", ((TextView) goods.getAdapter().getView(1, null, goods).findViewById(R.id.order_detail_item_price)).getText().toString());
		assertEquals(View.GONE, detail.findViewById(R.id.order_details_pay).getVisibility());
		detail.findViewById(R.id.rl_remark_line).performClick();
		Activity messages = AppRun.follow(detail);
		assertTrue(messages instanceof OrderDetailMessagesActivity);
		idle();
		ListView lv = messages.findViewById(R.id.lv_list);
		assertEquals(3, lv.getAdapter().getCount());
		assertEquals("商家已确认，正在备货", ((TextView) lv.getAdapter().getView(2, null, lv).findViewById(R.id.tv_msg)).getText().toString());
		detail.findViewById(R.id.rl_linkshop).performClick();
		Dialog call = ShadowDialog.getLatestDialog();
		assertEquals("是否拨打400-800-1234（一键呼叫号码）", ((TextView) call.findViewById(R.id.dialog_message)).getText().toString());
		call.findViewById(R.id.dialog_sure).performClick();
		Intent dial = shadowOf(detail).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:400-800-1234", dial.getDataString());
	}

	@Test
	public void cancelAnOrder() throws Exception {
		OrderListActivity list = myOrders();
		OrderDetailActivity detail = detail(list, "201403070001");
		assertEquals("取消订单", text(detail, R.id.topbar_right_btn));
		detail.findViewById(R.id.topbar_right_btn).performClick();
		// Dismissing the confirm dialog sends nothing, so the order keeps status 2.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel).performClick();
		assertEquals(2, order("201403070001").getInt("status"));
		detail.findViewById(R.id.topbar_right_btn).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		idle();
		assertEquals("取消订单成功", toast());
		// Confirming cancels the order on the server with status 6, the same index as 已取消 in the
		// list's state filter, and the list row shows it after going back.
		assertEquals(6, order("201403070001").getInt("status"));
		back(list, detail);
		idle();
		ListView lv = list.findViewById(R.id.order_listview);
		assertEquals("已取消", ((TextView) lv.getAdapter().getView(1, null, lv).findViewById(R.id.tv_order_status)).getText().toString());
		// an unpaid order offers cancelling and paying
		detail = detail(list, "201403050001");
		assertEquals("取消订单", text(detail, R.id.topbar_right_btn));
		assertEquals(View.VISIBLE, detail.findViewById(R.id.order_details_pay).getVisibility());
	}

	@Test
	public void requestARefund() throws Exception {
		OrderListActivity list = myOrders();
		OrderDetailActivity detail = detail(list, "201403060001");
		assertEquals("申请退货", text(detail, R.id.topbar_right_btn));
		detail.findViewById(R.id.topbar_right_btn).performClick();
		Activity refund = AppRun.follow(detail);
		assertTrue(refund instanceof PayoffReturnActivity);
		refund.findViewById(R.id.btn_pay).performClick();
		// The phone is checked before anything is sent: an empty field, then the five-digit 12345,
		// are each refused with a toast.
		assertEquals("手机号不能为空", toast());
		EditText phone = refund.findViewById(R.id.et_payoff_contactno);
		phone.setText("12345");
		refund.findViewById(R.id.btn_pay).performClick();
		assertEquals("手机号码格式不正确", toast());
		phone.setText("13900000002");
		refund.findViewById(R.id.rl_payoff_returnreason_notbuy).performClick();
		refund.findViewById(R.id.btn_pay).performClick();
		// Confirming sends the refund. The order moves to status 4 with the chosen reason and
		// phone.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		idle();
		assertEquals("退货申请已提交", toast());
		JSONObject order = order("201403060001");
		assertEquals(4, order.getInt("status"));
		assertEquals(refund.getString(R.string.payoff_returnreason_notbuy), order.getString("refundReason"));
		assertEquals("13900000002", order.getString("refundPhone"));
		back(detail, refund);
		detail.findViewById(R.id.topbar_left_btn).performClick();
		back(list, detail);
		idle();
		// Back on the list, the title shows the 待退款 filter, and the refunded order is its only
		// row.
		assertEquals("待退款", text(list, R.id.topbar_title_tv));
		assertEquals(1, rows(list));
	}
}
