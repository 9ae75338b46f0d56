/*
 * UI tests of the gift mall tab, the member tab and the screens they open, checked against the
 * stub server's state. Each test resets through AppRun.server(), opens the main tabs with tab() or
 * AppRun.mainTabs(), and then works by visible text. see() waits for a text to appear, tap() finds
 * it and clicks what a finger would hit, and texts() flattens a view tree into "text|" pieces for
 * contains checks. Results are then checked on screen and on the server: credits() sums a user's
 * ledger, item() reads an entry of the server state, and lastRequest() and requests() read the
 * server's request log.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.BindWooAccountActivity;
import com.brivovo.wanshida.activity.GiftBookActivity;
import com.brivovo.wanshida.activity.GiftOrderListActivity;
import com.brivovo.wanshida.activity.LoginActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.UnionShopDescActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.stubserver.StubServer;

import java.lang.reflect.Field;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Gift mall, gift details and swaps, exchange records, credit history, credit swaps, union shops, points manager. */
@RunWith(RobolectricTestRunner.class)
public class GiftTest {

	private StubServer server;
	/**
	 * Set by tab() or by the test itself, so helpers and assertions can reach the main tabs.
	 */
	private MainTabFragment main;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
	}

	/** Main tabs, logged in as user (null: logged out), on tab i. */
	private MainTabFragment tab(String user, String password, int i) throws Exception {
		main = AppRun.mainTabs();
		// Logs in before the tab switch, so the tab loads in the logged-in state.
		if (user != null)
			AppRun.logIn(user, password);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(i);
		// Waits for a text that the tab shows once its data has loaded: a gift category on tab 4
		// and the credit-history entry on the others.
		see(main, i == 4 ? "杯子" : "积分明细");
		if (user != null)
			see(main, i == 4 ? "亲爱的" + user : user);
		return main;
	}

	private static String texts(View v) {
		// Hidden subtrees add nothing, so checks see only what is on screen. The "|" after each
		// text lets a check on a sequence pin where one text ends and the next begins.
		if (v.getVisibility() != View.VISIBLE)
			return "";
		String s = v instanceof TextView ? ((TextView) v).getText() + "|" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += texts(((ViewGroup) v).getChildAt(i));
		return s;
	}

	private static View find(View v, String t) {
		if (v.getVisibility() != View.VISIBLE)
			return null;
		// contentEquals compares against the CharSequence directly, so styled text matches without
		// a toString().
		if (v instanceof TextView && t.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View f = find(((ViewGroup) v).getChildAt(i), t);
			if (f != null)
				return f;
		}
		return null;
	}

	/** Waits until the view shows text t. */
	private static View see(View root, String t) {
		View[] v = new View[1];
		// Waits up to 10 s. On timeout the error lists every visible text, showing what the screen
		// held instead.
		AppRun.settle(() -> (v[0] = find(root, t)) != null);
		if (v[0] == null)
			throw new AssertionError("no " + t + " in " + texts(root));
		return v[0];
	}

	private static View see(Activity a, String t) {
		return see(a.getWindow().getDecorView(), t);
	}

	private static String shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** Taps text t where a finger would: on it, or on the row or list item that holds it. */
	private static void tap(View root, String t) {
		View v = see(root, t);
		// Climbs until it reaches a clickable view, a view with a listener, or a direct child of a
		// ListView.
		while (!v.isClickable() && !v.hasOnClickListeners() && !(v.getParent() instanceof ListView))
			v = (View) v.getParent();
		// A list row with no listener of its own gets an item click through its list at its
		// position, with 0 passed as the row id.
		if (!v.hasOnClickListeners() && v.getParent() instanceof ListView) {
			ListView list = (ListView) v.getParent();
			list.performItemClick(v, list.getPositionForView(v), 0);
		} else
			v.performClick();
	}

	private static void tap(Activity a, String t) {
		tap(a.getWindow().getDecorView(), t);
	}

	/** Every row of the list as its adapter draws it, shown on screen or not. */
	private static String rows(Activity a, int id) {
		ListView list = a.findViewById(id);
		String s = "";
		// Uses the adapter's count, so rows scrolled off screen are included; each row is a
		// freshly built view.
		for (int i = 0; i < list.getAdapter().getCount(); i++)
			s += texts(list.getAdapter().getView(i, null, list));
		return s;
	}

	private static void toast(String t) {
		// Waits for that exact text to become the latest toast. If it never does, the assert fails
		// with both texts.
		AppRun.settle(() -> t.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(t, ShadowToast.getTextOfLatestToast());
	}

	/** Follows from into the woo binding screen, which then offers to bind (tom has no woo account). */
	private static void bindWoo(Activity from) throws Exception {
		Activity bind = AppRun.follow(from);
		assertTrue(bind instanceof BindWooAccountActivity);
		View bound = bind.findViewById(R.id.bindwoo_binded_ll);
		// The bound-account section hides once the account lookup answers, and the screen then
		// offers binding.
		assertTrue(AppRun.settle(() -> bound.getVisibility() == View.GONE));
	}

	private static View dialog() {
		return ShadowDialog.getLatestDialog().getWindow().getDecorView();
	}

	private int credits(String uid) throws Exception {
		// The balance as the server holds it: the sum of the signed scores in the user's ledger.
		// For example, scores 20 and -5 give 15.
		JSONArray ledger = server.user(uid).getJSONArray("ledger");
		int c = 0;
		for (int i = 0; i < ledger.length(); i++)
			c += ledger.getJSONObject(i).getInt("score");
		return c;
	}

	private JSONObject item(String list, String key, String value) throws Exception {
		// Returns the first entry of the named state list whose key, read as a string, equals
		// value, or null if there is none.
		JSONArray a = server.state().getJSONArray(list);
		for (int i = 0; i < a.length(); i++)
			if (a.getJSONObject(i).optString(key).equals(value))
				return a.getJSONObject(i);
		return null;
	}

	private JSONObject lastRequest(String endpoint) throws Exception {
		String last = null;
		// Log entries have the form "endpoint json". The last matching entry wins, and the text
		// after the name and space is parsed.
		for (String r : server.requests())
			if (r.startsWith(endpoint + " "))
				last = r;
		return new JSONObject(last.substring(endpoint.length() + 1));
	}

	private int requests(String endpoint) {
		// Matching the name plus a space keeps an endpoint from counting a longer endpoint name
		// that starts with it.
		return (int) server.requests().stream().filter(r -> r.startsWith(endpoint + " ")).count();
	}

	@Test
	public void giftMallShowsCategoriesUnionGiftsAndLogin() throws Exception {
		// Logged out, the mall shows its categories, the union gifts and a login prompt.
		tab(null, null, 4);
		String s = shown(main);
		for (String t : new String[] { "·日用品", "毛巾", "·数码", "耳机", "·哇点精选", "电子券", "联盟书签", "联盟帆布袋", "亲，你还没有登录" })
			assertTrue(t + " in " + s, s.contains(t + "|"));
		tap(main, "登录");
		Activity login = AppRun.follow(main);
		assertTrue(login instanceof LoginActivity);
		// The login screen is told which screen sent it.
		assertEquals("fromGiftFragment", login.getIntent().getStringExtra("loginType"));
	}

	@Test
	public void giftMallButtonFollowsWooBinding() throws Exception {
		tab("tom", "123456", 4);
		tap(main, "绑定哇点");
		bindWoo(main);
	}

	@Test
	public void giftMallWithoutServerOrCacheShowsNoData() throws Exception {
		main = AppRun.mainTabs();
		// Stopped after the tabs open but before the mall tab loads, so the mall has neither an
		// answer nor cached data to show.
		server.stop();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(4);
		see(main, "暂无数据");
		assertNull(find(main.getWindow().getDecorView(), "杯子"));
	}

	@Test
	public void categoryGiftsAndUnionGifts() throws Exception {
		tab(null, null, 4);
		tap(main, "杯子");
		Activity list = AppRun.follow(main);
		see(list, "随行杯");
		assertTrue(shown(list).contains("保温杯|500积分|不锈钢保温杯|"));
		assertFalse(shown(list).contains("纯棉毛巾"));
		JSONObject q = lastRequest("giftsList_GetImp");
		// The category's list request carries its two menu ids and gift type 0.
		assertEquals("1/11/0", q.get("firstMenuID") + "/" + q.get("secondMenuID") + "/" + q.get("giftType"));
		tap(main, "查看更多");
		Activity union = AppRun.follow(main);
		see(union, "联盟礼品");
		see(union, "联盟书签");
		tap(union, "联盟帆布袋");
		Activity detail = AppRun.follow(union);
		see(detail, "礼品来源：联盟书店");
		// The union gift's id and gift type 2 reach the detail screen through its intent.
		assertEquals(52, detail.getIntent().getIntExtra("giftId", 0));
		assertEquals(2, detail.getIntent().getIntExtra("giftType", 0));
	}

	@Test
	public void searchByKeywordAndByMyCredits() throws Exception {
		tab("tom", "123456", 4);
		tap(main, "搜索");
		Activity search = AppRun.follow(main);
		type(search, R.id.gift_search_content, "杯");
		tap(search, "搜索");
		see(search, "随行杯");
		assertTrue(shown(search).contains("保温杯"));
		assertFalse(shown(search).contains("毛巾"));
		type(search, R.id.gift_search_content, "xyz");
		tap(search, "搜索");
		see(search, "没有搜索到任何相关礼品");
		// With an empty keyword and the filter switched to credits, the search goes by the user's
		// own credits instead of by text.
		type(search, R.id.gift_search_content, "");
		tap(search, "礼品");
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "积分");
		tap(search, "搜索");
		// Waits until the rows change from the keyword result.
		AppRun.settle(() -> rows(search, R.id.gift_search_listview).contains("纯棉毛巾"));
		String s = rows(search, R.id.gift_search_listview);
		for (String t : new String[] { "保温杯", "随行杯", "纯棉毛巾", "10元代金券" })
			assertTrue(t, s.contains(t));
		// The credits search lists the cups, the towel and the voucher, but not the earphones or
		// any union gift.
		assertFalse(s.contains("蓝牙耳机"));
		assertFalse(s.contains("联盟"));
	}

	@Test
	public void searchChecksKeywordAndLogin() throws Exception {
		tab(null, null, 4);
		tap(main, "搜索");
		Activity search = AppRun.follow(main);
		tap(search, "搜索");
		toast("请输入搜索关键词");
		tap(search, "礼品");
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "积分");
		tap(search, "搜索");
		toast("您还没有登录哦");
		// Both refusals happen before any search request reaches the server.
		assertEquals(0, requests("getGiftSearchResult"));
	}

	@Test
	public void giftDetailsAndQuantity() throws Exception {
		tab("tom", "123456", 4);
		tap(main, "毛巾");
		Activity list = AppRun.follow(main);
		tap(list, "纯棉毛巾");
		Activity detail = AppRun.follow(list);
		see(detail, "库存：50");
		assertTrue(shown(detail).contains("纯棉毛巾|市场价：￥29.00|100积分|礼品品牌：示例|库存：50|配送方式：商家配送|"));
		type(detail, R.id.gift_detail_count, "3");
		// The total is the quantity times the unit price: 3 × 100 credits shows 300.
		see(detail, "300积分");
		tap(detail, "兑换");
		Activity book = AppRun.follow(detail);
		assertTrue(book instanceof GiftBookActivity);
		see(book, "配送地址*：");
		assertTrue(shown(book).contains("纯棉毛巾|100积分|3|300积分|配送方式：商家配送|"));
	}

	@Test
	public void detailRefusesNoStockLoggedOutAndTooFewCredits() throws Exception {
		tab(null, null, 4);
		tap(main, "杯子");
		Activity list = AppRun.follow(main);
		tap(list, "随行杯");
		Activity detail = AppRun.follow(list);
		see(detail, "库存：0");
		tap(detail, "兑换");
		// Zero stock is refused with a toast before any login check.
		toast("库存为0，不可兑换");
		tap(list, "保温杯");
		detail = AppRun.follow(list);
		see(detail, "库存：10");
		tap(detail, "兑换");
		// Logged out, exchange opens the login screen and names the detail screen as its origin.
		Activity login = AppRun.follow(detail);
		assertEquals("fromGiftDetail", login.getIntent().getStringExtra("loginType"));
		// Logs in on a fresh login screen as the second account, whose credits are too few for
		// this gift.
		AppRun.logIn("amy", "abc123");
		tap(detail, "兑换");
		toast("您的积分不足，无法兑换该礼品");
		// The refused exchange started no activity.
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void swapCreditsForGiftAfterPasswordCheck() throws Exception {
		tab("tom", "123456", 4);
		tap(main, "杯子");
		Activity list = AppRun.follow(main);
		tap(list, "保温杯");
		Activity detail = AppRun.follow(list);
		see(detail, "库存：10");
		// Two cups at 500 credits each make a total of 1000.
		type(detail, R.id.gift_detail_count, "2");
		tap(detail, "兑换");
		Activity book = AppRun.follow(detail);
		type(book, R.id.gift_book_receive_person, "汤姆");
		tap(book, "点击选择分店");
		ListView branches = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// The branch picker is a list dialog offering all three branches.
		assertEquals(3, branches.getCount());
		tap(branches, "北京路店");
		type(book, R.id.gift_book_password, "000000");
		tap(book, "兑换");
		// The confirmation sums up the order: total, pickup, receiver, the account's phone number
		// and the chosen branch.
		assertTrue(texts(dialog()).contains("礼品总价：1000积分|配送方式：到店自提|接收人：汤姆|手机号码：13800000000|选择分店：北京路店|"));
		tap(dialog(), "确定");
		// The server refuses the wrong password, and the balance stays at 1200.
		toast("密码错误");
		assertEquals(1200, credits("1"));
		type(book, R.id.gift_book_password, "123456");
		tap(book, "兑换");
		tap(dialog(), "确定");
		// With the right password the order goes through.
		toast("提交订单成功");
		Activity orders = AppRun.follow(book);
		// The order list opens on unconfirmed orders.
		assertEquals("notcom", orders.getIntent().getStringExtra("orderState"));
		see(orders, "未确认");
		assertTrue(shown(orders).contains("保温杯|2|到店自提|1000|兑换码："));
		// 1200 − 1000 leaves 200 credits, both on the server and in the app's current user.
		assertEquals(200, credits("1"));
		assertEquals(200, Utility.currentUser.getIntegral());
		// Stock drops by the 2 ordered, from 10 to 8.
		assertEquals(8, item("gifts", "id", "7").getInt("stock"));
		JSONObject order = item("giftOrders", "giftID", "7");
		assertEquals("2", order.getString("branchID"));
		assertEquals("汤姆", order.getString("receiver"));
		// The order gets a new number, not that of the order already stored.
		assertNotEquals("G1001", order.getString("orderNumber"));
	}

	@Test
	public void unionGiftIsFetchedFromItsShopsBranches() throws Exception {
		tab("tom", "123456", 4);
		tap(main, "联盟书签");
		Activity detail = AppRun.follow(main);
		see(detail, "礼品来源：联盟书店");
		tap(detail, "兑换");
		Activity book = AppRun.follow(detail);
		// A union gift loads its shop's branches with a further BranchInfo request. The test waits
		// for that request and lets all answers land before opening the picker.
		AppRun.settle(() -> requests("BranchInfo") > 1);
		AppRun.quiet();
		type(book, R.id.gift_book_receive_person, "汤姆");
		type(book, R.id.gift_book_password, "123456");
		tap(book, "点击选择分店");
		ListView branches = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
		// Only the shop's own branch is offered.
		assertEquals(1, branches.getCount());
		tap(branches, "联盟书店海珠店");
		tap(book, "兑换");
		tap(dialog(), "确定");
		toast("提交订单成功");
		assertEquals("21", item("giftOrders", "giftID", "51").getString("branchID"));
		// 1200 − 1140 shows the gift cost 60 credits.
		assertEquals(1140, credits("1"));
	}

	@Test
	public void giftExchangeRecordsByState() throws Exception {
		tab("tom", "123456", 2);
		tap(main, "我的礼品");
		Activity orders = AppRun.follow(main);
		assertTrue(orders instanceof GiftOrderListActivity);
		// The record list opens on finished orders, which include G1001.
		see(orders, "已完结");
		assertTrue(shown(orders).contains("G1001|2014-02-10 12:00|纯棉毛巾|3|商家配送|300|"));
		tap(orders, "全部");
		tap(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView(), "未领取");
		see(orders, "未领取");
		// With the filter on unclaimed orders, G1001 is gone.
		assertNull(find(orders.getWindow().getDecorView(), "G1001"));
	}

	@Test
	public void creditHistoryThenGiftTab() throws Exception {
		tab("tom", "123456", 2);
		tap(main, "积分明细");
		Activity history = AppRun.follow(main);
		see(history, "-300");
		String s = rows(history, R.id.integral_detail_list);
		// The header row comes first: 1200 available of 1500 earned, which is 1480 + 20 earned
		// minus the 300 spent on a gift.
		assertTrue(s, s.startsWith("当前可用积分：1200|累计获得积分：1500|"));
		assertTrue(s, s.indexOf("兑换礼品") < s.indexOf("+1480") && s.indexOf("+1480") < s.indexOf("用户注册累计积分|+20|"));
		// The top bar's right button closes the history and turns the main tabs to the gift mall,
		// tab 4.
		history.findViewById(R.id.topbar_right_btn).performClick();
		AppRun.settle(history::isFinishing);
		assertEquals(4, ((TabHost) main.findViewById(android.R.id.tabhost)).getCurrentTab());
	}

	@Test
	public void swapWooToCreditsAndBack() throws Exception {
		tab("amy", "abc123", 4);
		tap(main, "积分互换");
		Activity swap = AppRun.follow(main);
		see(swap, "积分互换规则为每100积分兑换 1个哇点。哇点兑换积分需额外扣除10%兑换手续费用。");
		// The second account starts with 50 woo.
		see(swap, "50");
		type(swap, R.id.creadit_swaps_pointFrom_et, "100");
		tap(swap, "兑换");
		// The 100 credits asked for are more than the 30 the account holds.
		toast("您的积分不足，请重新输入积分数！");
		tap(swap, "哇点换积分");
		type(swap, R.id.creadit_swaps_pointFrom_et, "10");
		// Each woo is worth 100 credits less 10% fees, so 10 woo give 10 × 100 × 0.9 = 900.
		see(swap, "900");
		tap(swap, "兑换");
		see(dialog(), "您将用10哇点兑换900积分，您确定兑换吗？");
		tap(dialog(), "确定");
		toast("兑换成功，获得900积分");
		// Credits go from 30 to 930 (30 + 900), and woo from 50 to 40.
		see(swap, "930");
		assertEquals(930, credits("2"));
		assertEquals(40, item("wooAccounts", "account", "woo_amy").getInt("woo"));
		tap(swap, "积分换哇点");
		type(swap, R.id.creadit_swaps_pointFrom_et, "200");
		tap(swap, "兑换");
		// 200 credits at 100 per woo give 2 woo. Credits fall from 930 to 730, and woo rise from
		// 40 to 42.
		see(dialog(), "您将用200积分兑换2哇点，您确定兑换吗？");
		tap(dialog(), "确定");
		toast("兑换成功，获得2哇点");
		see(swap, "42");
		assertEquals(730, credits("2"));
		// Only the two confirmed swaps reached the server.
		assertEquals(2, requests("creditsSwap"));
		// with the server gone the balances don't load, and a swap waits for them
		server.stop();
		// settle destroys the finished screen, so the next follow starts from the main tabs alone.
		swap.finish();
		tap(main, "积分互换");
		Activity offline = AppRun.follow(main);
		type(offline, R.id.creadit_swaps_pointFrom_et, "100");
		tap(offline, "兑换");
		toast("积分信息尚未加载，请稍后再试");
	}

	@Test
	public void swapNeedsABoundWooAccount() throws Exception {
		tab("tom", "123456", 2);
		tap(main, "积分互换");
		Activity swap = AppRun.follow(main);
		// Opening the swap screen without a bound woo account toasts at once, yet the credit
		// balance still loads.
		toast("您尚未绑定哇点账号，请先绑定哇点账号");
		see(swap, "1200");
		// Clears the toast so the next check must wait for a new one instead of matching the
		// first.
		ShadowToast.reset();
		type(swap, R.id.creadit_swaps_pointFrom_et, "100");
		tap(swap, "兑换");
		toast("您尚未绑定哇点账号，请先绑定哇点账号");
		// The refused swap sent no request.
		assertEquals(0, requests("creditsSwap"));
		swap.findViewById(R.id.tv_creadit_swaps_bind2).performClick();
		bindWoo(swap);
	}

	@Test
	public void unionShopsOpenTheirDownloads() throws Exception {
		tab(null, null, 2);
		tap(main, "积分联盟");
		Activity shops = AppRun.follow(main);
		see(shops, "联盟花店");
		assertTrue(shown(shops).contains("联盟书店|积分联盟成员：书店|"));
		assertFalse(shown(shops).contains("积分联盟，积分通用"));
		tap(shops, "联盟书店");
		// Tapping a shop opens its download page on the stub server for shop id 2; the banner
		// opens the page for shop id 9.
		assertEquals(server.baseUrl() + "download?shopid=2", shadowOf(shops).getNextStartedActivity().getDataString());
		shops.findViewById(R.id.img_banner).performClick();
		Intent banner = shadowOf(shops).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, banner.getAction());
		assertEquals(server.baseUrl() + "download?shopid=9", banner.getDataString());
	}

	@Test
	public void unionDialogOnceOnGoodsTab() throws Exception {
		// The app builds this dialog once per process; a new process has none.
		Field cached = Utility.class.getDeclaredField("jifenUnionDialog");
		cached.setAccessible(true);
		cached.set(null, null);
		main = AppRun.mainTabs();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		// Leaving tab 0 and coming back shows the dialog, which is read back from the static
		// field.
		Dialog union = (Dialog) cached.get(null);
		assertTrue(union.isShowing());
		see(union.getWindow().getDecorView(), "重要提醒");
		tap(union.getWindow().getDecorView(), "去看看");
		// The dialog's button opens the union description screen.
		assertTrue(AppRun.follow(main) instanceof UnionShopDescActivity);
		tabs.setCurrentTab(1);
		tabs.setCurrentTab(0);
		// A second return to tab 0 does not show it again.
		assertFalse(union.isShowing());
	}

	@Test
	public void pointsManagerPage() throws Exception {
		tab(null, null, 4);
		main.findViewById(R.id.gift_fragment_image).performClick();
		Activity web = AppRun.follow(main);
		see(web, "积分管家");
		// The web view's last loaded URL is the one named by the string resource.
		assertEquals(web.getString(R.string.web_wadianguanjia), shadowOf((WebView) web.findViewById(R.id.copyright_webview)).getLastLoadedUrl());
	}
}
