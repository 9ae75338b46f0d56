/*
 * Exercises the Menu tab's services against the stub server under Robolectric: booking,
 * reservations, promotions, pushed messages, feedback, membership cards, merchant news and the
 * hotline. menu() opens the main tabs on the Menu tab with an optional login, and open() taps a
 * view and follows the activity it starts. shows() waits for a text and returns every visible text
 * on screen, joined by |. Tests check that flattened text, toasts and dialogs through Robolectric
 * shadows, and the stub server's state and request log. Clicks call performClick directly; only
 * pick() waits out the booking form's double-tap guard.
 */
package com.brivovo.wanshida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.DatePickerDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import androidx.test.platform.app.InstrumentationRegistry;

import com.brivovo.wanshida.activity.AppStartActivity;
import com.brivovo.wanshida.activity.LeaveMessageActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.MechantInfoDetailActivity;
import com.brivovo.wanshida.activity.PrivilegeDetailActivity;
import com.brivovo.wanshida.activity.ProductDetailActivity;
import com.brivovo.wanshida.activity.ReservationCompleteActivity;
import com.brivovo.wanshida.service.PushService;
import com.brivovo.wanshida.storage.MyPreferencesManager;
import com.brivovo.wanshida.stubserver.StubServer;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Menu tab services. */
@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Taken before every test; reserves, feedback, reads and users asserted below come from
		// this server's state.
		server = AppRun.server();
	}

	/** The main tabs on the Menu tab, the given user logged in (none for null). */
	private static MainTabFragment menu(String user, String password) throws Exception {
		// The login comes after the tabs start and before the switch to tab 1, the Menu tab.
		MainTabFragment main = AppRun.mainTabs();
		if (user != null)
			AppRun.logIn(user, password);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(() -> true);
		return main;
	}

	private static Activity open(Activity from, int id) throws Exception {
		// Taps the view and returns the activity it started, as AppRun.follow finds it.
		from.findViewById(id).performClick();
		return AppRun.follow(from);
	}

	/** Waits until the screen shows the text; returns all its visible texts. */
	private static String shows(Activity a, String text) {
		// A one-slot array lets the lambda hand back the last text it read; if the text never
		// appears, that last reading is still returned and the caller's check fails on it.
		String[] all = new String[1];
		AppRun.settle(() -> (all[0] = text(a.getWindow().getDecorView())).contains(text));
		return all[0];
	}

	private static String text(View view) {
		// An invisible or gone view adds nothing, and neither do its children.
		if (view == null || view.getVisibility() != View.VISIBLE)
			return "";
		// Each TextView, EditText included, adds its text and a | separator, parent before
		// children and children in order, so a screen reads as "A|B|C|".
		StringBuilder sb = new StringBuilder(view instanceof TextView ? ((TextView) view).getText() + "|" : "");
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++)
			sb.append(text(((ViewGroup) view).getChildAt(i)));
		return sb.toString();
	}

	private static View row(ListView lv, int position) {
		// A ListView has children only for rows on screen, so the child index is the position
		// minus the first visible position; with first visible 0, position 1 is child 1. settle
		// waits until that row is laid out.
		AppRun.settle(() -> lv.getChildCount() > position - lv.getFirstVisiblePosition());
		return lv.getChildAt(position - lv.getFirstVisiblePosition());
	}

	private static void tap(ListView lv, int position) {
		// Fires the list's item click with the row, its position and the adapter's id, as a user
		// tap would.
		lv.performItemClick(row(lv, position), position, lv.getItemIdAtPosition(position));
	}

	private static void sure() {
		// Confirms the newest dialog through its dialog_sure button, then lets the follow-up work
		// run.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		AppRun.settle(() -> true);
	}

	private static String toast(String text) {
		// Returns the newest toast even if the wait ran out, so assertEquals reports the text
		// actually shown.
		AppRun.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		return ShadowToast.getTextOfLatestToast();
	}

	private static void pick(DialogInterface dialog) throws Exception {
		((android.app.AlertDialog) dialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		AppRun.settle(() -> true);
		Thread.sleep(650); // the form ignores a second tap within 600 ms
	}

	/** Fills the booking form: tomorrow 18:30, the name. */
	private static String fill(Activity form, String name) throws Exception {
		Calendar c = Calendar.getInstance();
		// Tomorrow keeps the booking in the future; Calendar.add rolls month and year over at a
		// month's end.
		c.add(Calendar.DAY_OF_MONTH, 1);
		form.findViewById(R.id.tv_book_dinner_date_input).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// Calendar.MONTH is zero-based, as updateDate expects, so it passes through unchanged.
		date.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
		pick(date);
		form.findViewById(R.id.tv_book_dinner_time_input).performClick();
		TimePickerDialog time = (TimePickerDialog) ShadowDialog.getLatestDialog();
		time.updateTime(18, 30);
		pick(time);
		((EditText) form.findViewById(R.id.et_book_dinner_name)).setText(name);
		// The same day formatted as the server stores it, for comparing with the saved reserve and
		// the list text.
		return new SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
	}

	private JSONObject lastReserve() throws Exception {
		// The newest reserve is the last element; an empty array makes getJSONObject(-1) throw.
		JSONArray all = server.state().getJSONArray("reserves");
		return all.getJSONObject(all.length() - 1);
	}

	@Test
	public void reserveAtTheNearestBranchWithAVerifiedPhone() throws Exception {
		// A last known GPS fix that makes branch 2 the nearest one for the form to preselect.
		Location here = new Location(LocationManager.GPS_PROVIDER);
		here.setLatitude(23.13);
		here.setLongitude(113.27);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, here);
		Activity form = open(menu("tom", "123456"), R.id.menu1_img);
		AppRun.quiet();
		String day = fill(form, "汤姆");
		assertEquals("北京路店", ((TextView) form.findViewById(R.id.tv_filiale_name)).getText().toString());
		// The SMS code line stays hidden, since the account's phone is already verified.
		assertEquals(View.GONE, form.findViewById(R.id.rl_line03).getVisibility());
		// One tap on plus raises the party to 2, the personNumber checked below.
		form.findViewById(R.id.img_plus).performClick();
		form.findViewById(R.id.btn_book_dinner_ok).performClick();
		Activity done = AppRun.follow(form);
		assertTrue(done instanceof ReservationCompleteActivity);
		JSONObject r = lastReserve();
		// Expected: uid 1, branch 2, tomorrow, 18:30, 2 people, the name, then the account's
		// phone.
		assertEquals("1|2|" + day + "|18:30|2|汤姆|13800000000", r.getString("uid") + "|" + r.getString("branchID") + "|" + r.getString("date") + "|"
				+ r.getString("time") + "|" + r.getString("personNumber") + "|" + r.getString("personName") + "|" + r.getString("phone"));
		// The reservation list shows the date, three spaces, then the weekday.
		assertTrue(shows(open(done, R.id.reserve_complete_btn), "等待确认").contains(day + "   星期"));
	}

	@Test
	public void anUnverifiedPhoneNeedsTheSmsCode() throws Exception {
		Activity form = open(menu("amy", "abc123"), R.id.menu1_img);
		AppRun.quiet();
		((EditText) form.findViewById(R.id.et_book_dinner_moblie)).setText("13912345678");
		fill(form, "艾米");
		assertEquals(View.VISIBLE, form.findViewById(R.id.rl_line03).getVisibility());
		form.findViewById(R.id.btn_book_dinner_ok).performClick();
		// Submitting with an empty code is refused on the device.
		assertEquals("验证码不能为空", toast("验证码不能为空"));
		form.findViewById(R.id.btn_book_dinner_get_code).performClick();
		assertEquals("验证码已发送，请注意查收", toast("验证码已发送，请注意查收"));
		EditText code = form.findViewById(R.id.et_book_dinner_code);
		// Chooses a code sure to differ from the one the server sent.
		code.setText("000000".equals(server.code("13912345678")) ? "111111" : "000000");
		form.findViewById(R.id.btn_book_dinner_ok).performClick();
		assertEquals("验证码错误", toast("验证码错误"));
		// The newest stored reserve is still R1002, so the wrong code created no booking.
		assertEquals("R1002", lastReserve().getString("reserveNumber"));
		code.setText(server.code("13912345678"));
		form.findViewById(R.id.btn_book_dinner_ok).performClick();
		assertTrue(AppRun.follow(form) instanceof ReservationCompleteActivity);
		// A successful check records the phone as verified for user 2.
		assertEquals("13912345678", server.user("2").getString("verifiedPhone"));
	}

	@Test
	public void browseMyReservationsAndCancelOne() throws Exception {
		// Menu, then the booking form, then its top-right button, which opens the reservation
		// list.
		Activity list = open(open(menu("tom", "123456"), R.id.menu1_img), R.id.topbar_right_btn);
		assertTrue(shows(list, "福田店").contains("预约成功|2030-01-05   星期六   12:00|4人|福田店|深南大道100号"));
		list.findViewById(R.id.topbar_title_tv).performClick();
		// The title opens a popup of filters; row 1 switches to past reservations and row 0
		// switches back.
		ListView choice = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.gift_search_pop_listview);
		row(choice, 1).findViewById(R.id.gift_search_pop_item_text).performClick();
		assertTrue(shows(list, "天河店").contains("已过期|2014-03-07   星期五   18:30|2人|天河店"));
		list.findViewById(R.id.topbar_title_tv).performClick();
		row(choice, 0).findViewById(R.id.gift_search_pop_item_text).performClick();
		shows(list, "福田店");
		tap(list.findViewById(R.id.reservation_listview), 1);
		Activity detail = AppRun.follow(list);
		assertTrue(shows(detail, "商家回复").contains("预约成功|2030-01-05   星期六   12:00|福田店|4人|汤姆|13800000000|靠窗|商家回复：已为您留座|0755-1234567"));
		detail.findViewById(R.id.btn_reservation_detail_ok).performClick();
		sure();
		assertEquals("取消预约成功", toast("取消预约成功"));
		// Cancelling sets the second stored reserve's status to 5.
		assertEquals(5, server.state().getJSONArray("reserves").getJSONObject(1).getInt("status"));
		// Robolectric doesn't pass the detail's result back to the list by itself, so the test
		// delivers the detail's result code for the request the list started.
		shadowOf(list).receiveResult(shadowOf(list).getNextStartedActivityForResult().intent, shadowOf(detail).getResultCode(), null);
		AppRun.settle(() -> !text(list.getWindow().getDecorView()).contains("福田店"));
		assertFalse(text(list.getWindow().getDecorView()).contains("福田店"));
	}

	@Test
	public void promotionsAndAPromotionWithItsProducts() throws Exception {
		Activity list = open(menu(null, null), R.id.menu3_img);
		// Promotions in the server's order with their date ranges, an ended one included.
		assertTrue(shows(list, "开业酬宾").contains("周末八折|2014.01.01 - 2099.12.31|甜点第二件半价|2098.01.01 - 2099.12.31|开业酬宾|2013.01.01 - 2013.02.01"));
		tap(list.findViewById(R.id.privilege_lv), 1);
		Activity detail = AppRun.follow(list);
		assertTrue(shows(detail, "周末全场").contains("拿铁|￥25.00|浓缩咖啡加牛奶。|1|冰摩卡|￥28.00|巧克力与咖啡。|1|周末八折|周末全场饮品八折。"));
		tap(detail.findViewById(R.id.privilege_detail_lv), 1);
		Activity product = AppRun.follow(detail);
		assertTrue(product instanceof ProductDetailActivity);
		// Row 1 of the promotion's products opens product 103.
		assertEquals(103, product.getIntent().getIntExtra("productId", 0));
	}

	@Test
	public void shopMessagesWithTheirBadge() throws Exception {
		MainTabFragment main = menu(null, null);
		TextView badge = main.findViewById(R.id.pop_text);
		// The unread badge fills in asynchronously; the stub holds 3 unread messages.
		AppRun.settle(() -> badge.length() > 0);
		assertEquals("3", badge.getText().toString());
		Activity msgs = open(main, R.id.menu5_img);
		assertTrue(shows(msgs, "新品拿铁上市").contains("会员日活动|点击查看详情|2014-03-08 12:00|周末八折|本周末饮品八折|2014-03-05 09:00|新品拿铁上市"));
		ListView lv = msgs.findViewById(R.id.lv_push_msg_list);
		tap(lv, 1);
		Activity promo = AppRun.follow(msgs);
		assertTrue(promo instanceof PrivilegeDetailActivity);
		assertEquals("1", promo.getIntent().getStringExtra("privilegeId"));
		// Opening the message writes a read mark to the stub; settle waits for it.
		AppRun.settle(() -> server.state().optJSONObject("reads").length() > 0);
		assertEquals("{\"1\":{\"2\":true}}", server.state().get("reads").toString());
		TextView title = row(lv, 1).findViewById(R.id.tv_menu_push_listview_item_title);
		// A read title turns gray.
		AppRun.settle(() -> title.getCurrentTextColor() != Color.BLACK);
		assertEquals(msgs.getResources().getColor(R.color.gray_textcolor), title.getCurrentTextColor());
		// Pausing and resuming the main screen refreshes the badge, which is then hidden.
		InstrumentationRegistry.getInstrumentation().callActivityOnPause(main);
		InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
		AppRun.settle(() -> badge.getVisibility() == View.GONE);
		assertEquals(View.GONE, badge.getVisibility());
	}

	@Test
	public void theStartSchedulesPushedMessages() throws Exception {
		menu(null, null);
		AlarmManager alarms = RuntimeEnvironment.getApplication().getSystemService(AlarmManager.class);
		// Starting the app schedules an alarm whose pending intent targets PushService.
		ShadowAlarmManager.ScheduledAlarm alarm = shadowOf(alarms).getNextScheduledAlarm();
		assertEquals(PushService.class.getName(), shadowOf(alarm.operation).getSavedIntent().getComponent().getClassName());
		// the alarm fires: PushService asks for this device's messages and shows the newest unread one
		alarm.operation.send();
		NotificationManager notes = RuntimeEnvironment.getApplication().getSystemService(NotificationManager.class);
		assertTrue(AppRun.settle(() -> shadowOf(notes).size() > 0));
		String device = MyPreferencesManager.getDeviceID(RuntimeEnvironment.getApplication());
		// The poll carries this device's ID, as stored in the preferences.
		assertTrue(server.requests().stream().anyMatch(r -> r.startsWith("getSystemMsgListByShopid ") && r.contains("\"device_id\":\"" + device + "\"")));
		Notification note = shadowOf(notes).getAllNotifications().get(0);
		assertEquals("新消息", note.tickerText);
		// Tapping the notification opens the app's start activity.
		assertEquals(AppStartActivity.class.getName(), shadowOf(note.contentIntent).getSavedIntent().getComponent().getClassName());
	}

	@Test
	public void sendASuggestion() throws Exception {
		Activity page = open(menu(null, null), R.id.menu7_img);
		page.findViewById(R.id.suggestion_commit_btn).performClick();
		// An empty suggestion is refused at once, so the toast is read without waiting.
		assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
		((EditText) page.findViewById(R.id.suggestion_et)).setText("多些座位 & 插座");
		page.findViewById(R.id.suggestion_commit_btn).performClick();
		assertEquals("提交成功", toast("提交成功"));
		JSONArray all = server.state().getJSONArray("feedback");
		JSONObject f = all.getJSONObject(all.length() - 1);
		// Sent as a guest, the feedback has an empty uid, and the & reaches the server unchanged.
		assertEquals("|多些座位 & 插座", f.getString("uid") + "|" + f.getString("question"));
		// questionDate includes seconds: yyyy-MM-dd HH:mm:ss.
		assertTrue(f.getString("questionDate").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
	}

	@Test
	public void myFeedbackAndTheShopsReplies() throws Exception {
		Activity page = open(menu("tom", "123456"), R.id.menu7_img);
		((EditText) page.findViewById(R.id.suggestion_et)).setText("想要燕麦奶");
		page.findViewById(R.id.suggestion_commit_btn).performClick();
		toast("提交成功");
		Activity mine = open(page, R.id.topbar_right_btn);
		assertTrue(mine instanceof LeaveMessageActivity);
		String all = shows(mine, "希望增加无糖选项");
		// The new feedback with its date comes first; later comes an older item with the shop's
		// reply and its reply time.
		assertTrue(all, all.matches(".*想要燕麦奶\\|\\d{4}-.*希望增加无糖选项\\|商家回复:感谢建议，已上架无糖饮品。\\|2014-02-02 09:00:00\\|"));
	}

	@Test
	public void cardLevelsMarkMine() throws Exception {
		Activity levels = open(menu("tom", "123456"), R.id.menu6_img);
		AppRun.quiet();
		// Level 1 of 3 is silver; the has-card mark stays invisible because tom doesn't hold that
		// card.
		assertTrue(shows(levels, "1/3").contains("1/3|下一张|银卡|消费享积分。"));
		View mine = levels.findViewById(R.id.membershipcard_hascard_tv);
		assertEquals(View.INVISIBLE, mine.getVisibility());
		levels.findViewById(R.id.membershipcard_sort_next_btn).performClick();
		assertTrue(shows(levels, "金卡").contains("2/3"));
		// On level 2, gold, the mark shows: tom's current card.
		assertEquals(View.VISIBLE, mine.getVisibility());
	}

	private static Activity myCard(String user, String password) throws Exception {
		MainTabFragment main = menu(user, password);
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppRun.settle(() -> true);
		return open(main, R.id.myself_fragment_vipcard);
	}

	@Test
	public void myCardAndAnUpgrade() throws Exception {
		Activity card = myCard("tom", "123456");
		String shown = shows(card, "金卡");
		// Waits for the gold card, then needs 1500 and 1200 next to each other and 000001
		// somewhere on the screen.
		assertTrue(shown, shown.contains("1500|1200|") && shown.contains("000001"));
		card.findViewById(R.id.topbar_right_btn).performClick();
		assertEquals("升级成功", toast("升级成功"));
		assertTrue(shows(card, "钻石卡").contains("消费九折，生日礼。"));
		// Upgrading from gold moves tom to level 3, and the upgrade button hides.
		assertEquals(3, server.user("1").getInt("cardLevel"));
		assertEquals(View.INVISIBLE, card.findViewById(R.id.topbar_right_btn).getVisibility());
	}

	@Test
	public void anUpgradeShortOfPointsKeepsMyLevel() throws Exception {
		Activity card = myCard("amy", "abc123");
		shows(card, "银卡");
		card.findViewById(R.id.topbar_right_btn).performClick();
		// Amy lacks the points for gold; the server keeps her at level 1, the default optInt uses
		// when no cardLevel is stored.
		assertEquals("积分不足，升级金卡需累计500积分", toast("积分不足，升级金卡需累计500积分"));
		assertEquals(1, server.user("2").optInt("cardLevel", 1));
		Activity levels = open(card, R.id.membershipcard_sort_tv);
		shows(levels, "1/3");
		// The levels page opened from her card marks silver, level 1, as hers.
		assertEquals(View.VISIBLE, levels.findViewById(R.id.membershipcard_hascard_tv).getVisibility());
	}

	@Test
	public void merchantNewsAndOneItem() throws Exception {
		Activity list = open(menu(null, null), R.id.menu8_img);
		// News items in the server's order, each with its date.
		assertTrue(shows(list, "会员积分升级").contains("福田店盛大开业|2014-03-01|会员积分升级|2014-02-01"));
		ListView lv = list.findViewById(R.id.lv_menu_mechantinfo);
		tap(lv, 0);
		Activity item = AppRun.follow(list);
		assertTrue(item instanceof MechantInfoDetailActivity);
		assertTrue(text(item.getWindow().getDecorView()).contains("福田店盛大开业|2014-03-01"));
		// A long press on row 1 asks to delete it; after sure() confirms, it leaves the list.
		lv.getOnItemLongClickListener().onItemLongClick(lv, row(lv, 1), 1, 1);
		sure();
		assertFalse(shows(list, "福田店盛大开业").contains("会员积分升级"));
	}

	@Test
	public void callTheShopHotline() throws Exception {
		MainTabFragment main = menu(null, null);
		TextView hotline = main.findViewById(R.id.menu_shop400_phone);
		assertEquals("客服电话：400-800-1234", hotline.getText().toString());
		hotline.performClick();
		sure();
		// Confirming the dialog starts ACTION_DIAL with the number, which only opens the dialer.
		Intent dial = shadowOf(main).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL + " tel:400-800-1234", dial.getAction() + " " + dial.getData());
	}
}
