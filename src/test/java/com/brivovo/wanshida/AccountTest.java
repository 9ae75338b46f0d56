/*
 * Drives the app's account screens under Robolectric against the StubServer from AppRun.server(),
 * and checks both what the screens show and what the server recorded. The helpers chain screens
 * together: tap clears the toast record and clicks a view, click adds AppRun.follow to get the
 * activity that click started, and toast, confirm and next wait through AppRun.settle for a toast,
 * a dialog or a started intent. loginScreen fills the shared main and login fields that safety,
 * welcome and the tests rely on, so it must run before anything reads them. Server records are
 * looked up by uid, name, phone or email; tom is user 1 and amy is user 2.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.back;
import static com.brivovo.wanshida.AppRun.text;
import static com.brivovo.wanshida.AppRun.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.BindPhone1;
import com.brivovo.wanshida.activity.LoginActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.MenuReserveActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.qq.weibo.webview.OAuthV2AuthorizeWebView;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.stubserver.StubServer;
import com.tencent.tauth.Tencent;
import com.weibo.sdk.android.Weibo;

import java.net.URL;


import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Logging in, registering and the user's account. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Set before every test; tests read its recorded requests, its per-user records and the codes
	 * it issued.
	 */
	private StubServer server;
	/**
	 * The main tabs and the login screen opened from them. loginScreen fills both, and back(main,
	 * login) later returns from the login screen to main.
	 */
	private MainTabFragment main;
	private Activity login;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
	}

	// ---- helpers ----

	/** The main tabs on the Me tab, and the login screen its login link opens. */
	private Activity loginScreen() throws Exception {
		main = AppRun.mainTabs();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("myself");
		// Called with a condition that already holds, as after every tab switch here, before the
		// Me tab's views are clicked.
		AppRun.settle(() -> true);
		// Stored in the field so the test can later pass the same login screen to back and to
		// isFinishing.
		return login = click(main, R.id.myself_top_login);
	}

	/** Logs in through the Me tab's login link, waits for the Me tab to show the user, opens Account safety. */
	private Activity safety(String user, String password) throws Exception {
		loginScreen();
		type(login, R.id.login_email, user);
		type(login, R.id.login_password, password);
		// Uses tap rather than click because a successful login closes this screen instead of
		// starting another.
		tap(login, R.id.login_loginbtn);
		// Main is brought back in front before the Me tab is checked for the logged-in user.
		back(main, login);
		View out = main.findViewById(R.id.myself_fragment_loginout);
		// The logout button becoming visible is taken as the sign that the Me tab now reflects the
		// login.
		AppRun.settle(() -> out.getVisibility() == View.VISIBLE);
		AppRun.quiet();
		return click(main, R.id.myself_account);
	}

	/** The welcome screen of a first QQ login as openId. */
	private Activity welcome(String openId) throws Exception {
		loginScreen();
		// Prepared before the tap so the first QQ sign-in succeeds and, for a new openId, leads to
		// the welcome screen.
		qq(openId, "小Q");
		tap(login, R.id.rl_login_qq);
		return AppRun.follow(login);
	}

	/** The QQ stand-in's next sign-in succeeds as openId. */
	private static void qq(String openId, String nickname) throws Exception {
		// These profile fields are what later screens show, for example the nickname 小Q asserted
		// on the welcome screen.
		Tencent.signInAs(openId, new JSONObject().put("nickname", nickname).put("gender", "男").put("province", "广东").put("city", "广州"));
	}

	private static Activity click(Activity from, int id) throws Exception {
		// The click must start an activity, because follow returns the one started from `from`.
		tap(from, id);
		return AppRun.follow(from);
	}

	private static void tap(Activity a, int id) {
		// Cleared before each click so a later toast() cannot match a toast left from an earlier
		// step, such as the first 绑定成功 in bindWeiboOnServer while the second is awaited.
		ShadowToast.reset();
		a.findViewById(id).performClick();
	}

	private static void toast(String text) {
		// Waits until the newest toast has this text; if the wait gave up, the assert then reports
		// what the newest toast actually says.
		AppRun.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(text, ShadowToast.getTextOfLatestToast());
	}

	/** Waits for a dialog with that message and presses its OK button. */
	private static void confirm(String message) {
		// Requiring the dialog_message view skips any dialogs of other layouts that may be showing
		// first.
		AppRun.settle(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
				&& ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message) != null);
		Dialog d = ShadowDialog.getLatestDialog();
		assertEquals(message, ((TextView) d.findViewById(R.id.dialog_message)).getText().toString());
		// Cleared so the toast awaited after confirming comes from the OK press, not from before
		// the dialog.
		ShadowToast.reset();
		d.findViewById(R.id.dialog_sure).performClick();
	}

	/** The class of the next activity from starts. */
	private static String next(Activity from) {
		// A one-slot array lets the lambda store the intent it found, since captured locals must
		// be effectively final. getNextStartedActivity removes the intent it returns, so each call
		// sees the next one.
		Intent[] next = new Intent[1];
		AppRun.settle(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
		return next[0].getComponent().getClassName();
	}

	// ---- Logging in, registering, recovering the password, logging out ----

	@Test
	public void loginGateLogsInAndResumesTheAskingScreen() throws Exception {
		main = AppRun.mainTabs();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTabByTag("menu");
		AppRun.settle(() -> true);
		// Opening a menu entry while logged out raises the login prompt instead of opening the
		// screen.
		main.findViewById(R.id.menu1_img).performClick();
		confirm("您还没登录哦，现在登录？");
		login = AppRun.follow(main);
		type(login, R.id.login_email, "tom");
		type(login, R.id.login_password, "12345");
		tap(login, R.id.login_loginbtn);
		// 12345 is the wrong password for tom; 123456 is the right one.
		toast("用户名或密码错误");
		type(login, R.id.login_password, "123456");
		tap(login, R.id.login_loginbtn);
		toast("登录成功");
		back(main, login);
		// After the login, main starts the screen that first asked for it.
		assertEquals(MenuReserveActivity.class.getName(), next(main));
		// The login request sent the password as its MD5 hex, matching what StubServer.md5
		// computes.
		assertTrue(server.requests().toString().contains("\"password\":\"" + StubServer.md5("123456") + "\""));
		// The closed login screen stored the user: a new start logs in again with the stored name and password.
		Utility.currentUser = null;
		// Counts userLogin mentions, since split yields one more piece than there are matches. For
		// example, two earlier logins give 3, so a larger number after the new start proves that
		// another login request was made.
		int logins = server.requests().toString().split("userLogin").length;
		AppRun.mainTabs();
		AppRun.settle(() -> server.requests().toString().split("userLogin").length > logins);
		// 13800000000 is tom's phone, so the automatic login used tom's stored details.
		assertEquals("13800000000", Utility.currentUser.getPhoneNumber());
	}

	@Test
	public void qqLogin() throws Exception {
		loginScreen();
		// A tap made before any sign-in is prepared; the test only requires that the steps after
		// it still work.
		tap(login, R.id.rl_login_qq);
		// QQOPENID0004 belongs to a frozen account, which must be refused with a toast.
		qq("QQOPENID0004", "frozen");
		tap(login, R.id.rl_login_qq);
		toast("该用户已冻结");
		qq("QQOPENID0003", "QQ用户");
		tap(login, R.id.rl_login_qq);
		// A successful QQ login finishes the screen with result code 10.
		AppRun.settle(login::isFinishing);
		assertEquals(10, shadowOf(login).getResultCode());
		back(main, login);
		AppRun.settle(() -> text(main, R.id.myself_fragment_userNickName).equals("QQ用户"));
		assertEquals("QQ用户", text(main, R.id.myself_fragment_userNickName));
		// QQOPENID0003 maps to user 3, whose nickname the Me tab then shows.
		assertEquals("3", Utility.currentUser.getUserId());
	}

	@Test
	public void firstQqLoginBindsAPhone() throws Exception {
		Activity welcome = welcome("QQNEW1");
		assertEquals("小Q", text(welcome, R.id.authorize_account_nickname));
		Activity p1 = click(welcome, R.id.auth_success_bind_phone);
		type(p1, R.id.bind_phone1_phonenum, "13800000000");
		tap(p1, R.id.topbar_right_btn);
		// 13800000000 already belongs to tom, so the first page refuses it and stays open.
		toast("该手机号已注册");
		type(p1, R.id.bind_phone1_phonenum, "13700000001");
		Activity p2 = click(p1, R.id.topbar_right_btn);
		type(p2, R.id.bind_phone2_yzm, "1");
		tap(p2, R.id.topbar_right_btn);
		toast("验证码错误");
		// server.code returns the code the server issued for that phone, so this step passes.
		type(p2, R.id.bind_phone2_yzm, server.code("13700000001"));
		Activity p3 = click(p2, R.id.topbar_right_btn);
		type(p3, R.id.create_password_new, "qq1234");
		type(p3, R.id.create_password_re, "qq1234");
		Activity p4 = click(p3, R.id.topbar_right_btn);
		// The last page names the QQ nickname and the newly bound phone.
		assertEquals("您的账号小Q已成功激活，绑定的手机号为13700000001，祝您使用愉快。", text(p4, R.id.bind_phone3_info));
		tap(p4, R.id.topbar_right_btn);
		// Each back returns from a page to the one that opened it, newest first, ending at the
		// login screen.
		back(p3, p4);
		back(p2, p3);
		back(p1, p2);
		back(welcome, p1);
		back(login, welcome);
		// Completing the first-login flow closes the login screen as well.
		assertTrue(login.isFinishing());
		JSONObject u = server.user("13700000001");
		assertEquals("QQNEW1", u.getString("qqId"));
		assertEquals(StubServer.md5("qq1234"), u.getString("password"));
		// The app's current user is the account the server created for the new phone.
		assertEquals(u.getString("uid"), Utility.currentUser.getUserId());
	}

	@Test
	public void firstQqLoginWithAPasswordOnly() throws Exception {
		Activity welcome = welcome("QQNEW2");
		// This button leads to password creation without binding a phone.
		Activity create = click(welcome, R.id.auth_success_not_bind_phone);
		type(create, R.id.create_password_new, "qq1234");
		type(create, R.id.create_password_re, "qq1234");
		tap(create, R.id.create_password_ok);
		back(welcome, create);
		back(login, welcome);
		assertTrue(login.isFinishing());
		// The record is looked up by uid here, because the new account has no phone or email the
		// test knows.
		JSONObject u = server.user(Utility.currentUser.getUserId());
		assertEquals("QQNEW2", u.getString("qqId"));
		// The nickname comes from the QQ profile that qq() set up.
		assertEquals("小Q", u.getString("nickname"));
	}

	@Test
	public void firstQqLoginLinksAnExistingAccount() throws Exception {
		Activity welcome = welcome("QQNEW3");
		Activity link = click(welcome, R.id.auth_success_bind_kst);
		type(link, R.id.bind_kst_account, "amy");
		type(link, R.id.bind_kst_password, "abc124");
		tap(link, R.id.bind_kst_confirm);
		// abc124 is the wrong password for amy; abc123 is the right one.
		toast("账号或密码错误");
		type(link, R.id.bind_kst_password, "abc123");
		tap(link, R.id.bind_kst_confirm);
		toast("绑定成功");
		back(welcome, link);
		back(login, welcome);
		assertTrue(login.isFinishing());
		// Linking logs in as amy, user 2, and stores the openId on her record.
		assertEquals("2", Utility.currentUser.getUserId());
		assertEquals("QQNEW3", server.user("amy").getString("qqId"));
	}

	@Test
	public void registerWithPhoneAndSmsCode() throws Exception {
		// The login screen's top-right button opens registration.
		Activity reg = click(loginScreen(), R.id.topbar_right_btn);
		type(reg, R.id.regist_phone, "13800000000");
		tap(reg, R.id.btn_getcheck);
		toast("该手机号已注册");
		type(reg, R.id.regist_phone, "13700000009");
		tap(reg, R.id.btn_getcheck);
		toast("验证码已发送");
		type(reg, R.id.regist_validcode, "1");
		type(reg, R.id.regist_password_phone, "pass99");
		// The code 1 is rejected when the register button is pressed.
		tap(reg, R.id.regist_regist);
		toast("验证码错误");
		type(reg, R.id.regist_validcode, server.code("13700000009"));
		tap(reg, R.id.regist_regist);
		// Registration finishes its screen; the success toast is awaited only after the login
		// screen has also been taken back to main.
		AppRun.settle(reg::isFinishing);
		back(main, login);
		toast("注册成功！已赠送注册积分20分");
		assertEquals(StubServer.md5("pass99"), server.user("13700000009").getString("password"));
	}

	@Test
	public void registerWithEmailOffersToBindAPhone() throws Exception {
		Activity reg = click(loginScreen(), R.id.topbar_right_btn);
		// Switches the registration form to email mode.
		tap(reg, R.id.rl_mail_regist);
		type(reg, R.id.regist_email, "tom@example.com");
		type(reg, R.id.regist_password, "pass99");
		tap(reg, R.id.regist_regist);
		toast("该邮箱已注册");
		type(reg, R.id.regist_email, "new@example.com");
		tap(reg, R.id.regist_regist);
		// Registering by email succeeds at once and asks whether to activate with a phone; OK
		// opens BindPhone1.
		confirm("您的账号new@example.com已成功注册，激活并绑定手机号可以享受账号保护、积分返点、商家优惠等服务。您是否立即激活？");
		assertEquals(BindPhone1.class.getName(), next(reg));
		// Both the registration and login screens close, and the new email account becomes the
		// current user.
		assertTrue(reg.isFinishing() && login.isFinishing());
		assertEquals(Utility.currentUser.getUserId(), server.user("new@example.com").getString("uid"));
	}

	@Test
	public void userAgreement() throws Exception {
		Activity page = click(click(loginScreen(), R.id.topbar_right_btn), R.id.regist_protocol_tv);
		// The agreement page is loaded into a WebView from the server's base URL.
		String url = shadowOf((WebView) page.findViewById(R.id.copyright_webview)).getLastLoadedUrl();
		assertEquals(server.baseUrl() + "web/protocol.html", url);
		// Fetches the same URL over HTTP from the running StubServer to check that it serves the
		// agreement text.
		assertTrue(new String(new URL(url).openStream().readAllBytes(), "UTF-8").contains("用户协议"));
	}

	@Test
	public void recoverForgottenPassword() throws Exception {
		Activity g1 = click(loginScreen(), R.id.login_forget_password);
		// The second radio choice is made before a phone number is typed.
		g1.findViewById(R.id.getback_password1_radion2).performClick();
		type(g1, R.id.getback_password1_edittext, "13900000009");
		tap(g1, R.id.topbar_right_btn);
		// 13900000009 has no account, while 13800000000 is tom's.
		toast("该账号不存在");
		type(g1, R.id.getback_password1_edittext, "13800000000");
		Activity g2 = click(g1, R.id.topbar_right_btn);
		assertEquals("您的手机号是13800000000", text(g2, R.id.getback_password2_textView));
		type(g2, R.id.getback_password2_yzm, "1");
		tap(g2, R.id.topbar_right_btn);
		toast("验证码错误");
		type(g2, R.id.getback_password2_yzm, server.code("13800000000"));
		Activity g3 = click(g2, R.id.topbar_right_btn);
		type(g3, R.id.getback_password3_password, "newpw1");
		type(g3, R.id.getback_password3_re_password, "newpw1");
		tap(g3, R.id.topbar_right_btn);
		toast("设置新密码成功");
		// Setting the new password closes all three recovery pages.
		assertTrue(g1.isFinishing() && g2.isFinishing() && g3.isFinishing());
		assertEquals(StubServer.md5("newpw1"), server.user("1").getString("password"));
	}

	@Test
	public void logOut() throws Exception {
		safety("tom", "123456");
		tap(main, R.id.myself_fragment_loginout);
		toast("注销成功");
		assertNull(Utility.currentUser);
		// The login screen opened after logout keeps tom's name filled in.
		assertEquals("tom", text(AppRun.follow(main), R.id.login_email));
	}

	// ---- My profile and account safety ----

	@Test
	public void editProfile() throws Exception {
		safety("tom", "123456");
		Activity info = click(main, R.id.myself_fragment_myself_info);
		// Profile fields arrive from the server after the screen opens, so the test waits for the
		// city before reading any field.
		AppRun.settle(() -> text(info, R.id.myself_info_city).equals("广州"));
		assertEquals("tom", text(info, R.id.myself_info_nickname));
		assertEquals("1990-01-01", text(info, R.id.myself_info_birthday));
		assertTrue(((CheckBox) info.findViewById(R.id.myself_info_like1)).isChecked());
		assertTrue(((CheckBox) info.findViewById(R.id.myself_info_like3)).isChecked());
		type(info, R.id.myself_info_nickname, "amy");
		tap(info, R.id.myself_info_ok);
		// amy is another user's nickname, so the save is refused.
		toast("该昵称已被使用");
		type(info, R.id.myself_info_nickname, "tommy");
		type(info, R.id.myself_info_city, "深圳");
		((CheckBox) info.findViewById(R.id.myself_info_like2)).setChecked(true);
		tap(info, R.id.myself_info_ok);
		toast("修改成功");
		assertTrue(info.isFinishing());
		JSONObject u = server.user("1");
		assertEquals("tommy", u.getString("nickname"));
		assertEquals("深圳", u.getString("city"));
		// Hobbies are sent in checkbox order (like1, like2, like3), not in the order they were
		// ticked: like2, ticked last, still lands in the middle.
		assertEquals("[\"音乐\",\"体育\",\"美术\"]", u.getJSONArray("hobby").toString());
		// The stored login name follows the nickname change.
		assertEquals("tommy", Utility.getStoreUserLoginInfo(info));
	}

	@Test
	public void accountSafetyShowsBindings() throws Exception {
		Activity safe = safety("amy", "abc123");
		// amy has an email and a Woo binding but no phone.
		assertEquals("未绑定", text(safe, R.id.tv_bindphone));
		assertEquals("amy@example.com", text(safe, R.id.tv_bindMail));
		assertEquals("已绑定", text(safe, R.id.tv_bindWoo));
		assertEquals(View.VISIBLE, safe.findViewById(R.id.account_safe_bind_woo).getVisibility());
	}

	@Test
	public void changePasswordLogsOut() throws Exception {
		Activity safe = safety("tom", "123456");
		Activity change = click(safe, R.id.account_safe_change_password);
		type(change, R.id.change_password_old, "111111");
		type(change, R.id.change_password_new, "654321");
		type(change, R.id.change_password_re, "654321");
		tap(change, R.id.change_password_ok);
		// 111111 is not tom's password.
		toast("原密码错误");
		type(change, R.id.change_password_old, "123456");
		tap(change, R.id.change_password_ok);
		toast("修改密码成功");
		// A successful change logs the user out, and back on main the login screen is started.
		assertNull(Utility.currentUser);
		back(main, safe);
		assertEquals(LoginActivity.class.getName(), next(main));
		assertEquals(StubServer.md5("654321"), server.user("1").getString("password"));
	}

	@Test
	public void changePasswordFailsWithoutTheServer() throws Exception {
		Activity change = click(safety("tom", "123456"), R.id.account_safe_change_password);
		type(change, R.id.change_password_old, "123456");
		type(change, R.id.change_password_new, "654321");
		type(change, R.id.change_password_re, "654321");
		// The server is stopped only after the fields are filled, so only the change request meets
		// a stopped server.
		server.stop();
		tap(change, R.id.change_password_ok);
		toast("修改密码失败");
		// A failed change keeps the screen open for another try.
		assertFalse(change.isFinishing());
	}

	@Test
	public void bindPhone() throws Exception {
		Activity safe = safety("amy", "abc123");
		Activity p1 = click(safe, R.id.account_safe_bindphone);
		// amy has no phone, so the first page says that none is bound.
		assertEquals("您尚未绑定手机号", text(p1, R.id.bind_phone1_hasphone));
		type(p1, R.id.bind_phone1_phonenum, "13800000000");
		tap(p1, R.id.topbar_right_btn);
		// Unlike the QQ welcome flow, a taken number gets the 已被其他账号绑定 wording here.
		toast("该手机号已被其他账号绑定");
		type(p1, R.id.bind_phone1_phonenum, "13700000002");
		Activity p2 = click(p1, R.id.topbar_right_btn);
		type(p2, R.id.bind_phone2_yzm, server.code("13700000002"));
		Activity p3 = click(p2, R.id.topbar_right_btn);
		assertEquals("您的账号amy@example.com已成功激活，绑定的手机号为13700000002，祝您使用愉快。", text(p3, R.id.bind_phone3_info));
		tap(p3, R.id.topbar_right_btn);
		// The final tap closes all three binding pages.
		assertTrue(p1.isFinishing() && p2.isFinishing() && p3.isFinishing());
		assertEquals("13700000002", server.user("2").getString("phone"));
	}

	@Test
	public void bindEmail() throws Exception {
		Activity safe = safety("tom", "123456");
		Activity m1 = click(safe, R.id.account_safe_bindmail);
		// The email binding pages reuse the phone binding layouts' view ids.
		type(m1, R.id.bind_phone1_phonenum, "amy@example.com");
		tap(m1, R.id.topbar_right_btn);
		toast("该邮箱已被其他账号绑定");
		type(m1, R.id.bind_phone1_phonenum, "tom2@example.com");
		Activity m2 = click(m1, R.id.topbar_right_btn);
		// The second page accepts the code the server issued for the email address.
		type(m2, R.id.bind_phone2_yzm, server.code("tom2@example.com"));
		Activity m3 = click(m2, R.id.topbar_right_btn);
		assertEquals("您的常用邮箱tom2@example.com已绑定成功，祝您使用愉快。", text(m3, R.id.bind_phone3_info));
		assertEquals("tom2@example.com", server.user("1").getString("email"));
	}

	@Test
	public void bindAndUnbindQq() throws Exception {
		Activity other = click(safety("tom", "123456"), R.id.account_bind_other);
		qq("QQOPENID0003", "QQ用户");
		tap(other, R.id.btn_bind_qq);
		// QQOPENID0003 is already user 3's QQ.
		toast("该QQ已绑定其他账号");
		qq("QQTOM", "汤姆");
		tap(other, R.id.btn_bind_qq);
		toast("绑定成功");
		assertEquals("QQTOM", server.user("1").getString("qqId"));
		// Tapping the same button while bound asks to unbind, and confirming clears qqId to an
		// empty string.
		tap(other, R.id.btn_bind_qq);
		confirm("确定要取消腾讯QQ绑定吗？");
		toast("取消绑定成功");
		assertEquals("", server.user("1").getString("qqId"));
	}

	@Test
	public void bindWeiboOnServer() throws Exception {
		Activity other = click(safety("tom", "123456"), R.id.account_bind_other);
		// Queues the reply the QQ Weibo authorize web view hands back; returning from that view
		// triggers the bind.
		OAuthV2AuthorizeWebView.setNextAnswer("access_token=T1&expires_in=604800&openid=O1");
		Activity web = click(other, R.id.bind_weibo_qq);
		back(other, web);
		toast("绑定成功");
		assertEquals("T1", server.user("1").getJSONObject("qqWeibo").getString("qq_token"));
		// The next Sina sign-in yields token S1, and no activity is followed for it.
		Weibo.signInAs("S1", "86400");
		tap(other, R.id.bind_weibo_sina);
		toast("绑定成功");
		assertEquals("S1", server.user("1").getJSONObject("sinaWeibo").getString("sina_token"));
		tap(other, R.id.bind_weibo_sina);
		confirm("确定要取消新浪微博绑定吗？");
		toast("解绑成功");
		// Unbinding removes the sinaWeibo key from the record instead of blanking it.
		assertFalse(server.user("1").has("sinaWeibo"));
	}

	@Test
	public void bindWeiboLocally() throws Exception {
		Activity bind = click(safety("tom", "123456"), R.id.account_safe_bindweibo);
		OAuthV2AuthorizeWebView.setNextAnswer("access_token=T2&expires_in=604800&openid=O2");
		Activity web = click(bind, R.id.bind_weibo_qq_rel);
		back(bind, web);
		toast("绑定成功");
		// The local database, keyed by user id 1, holds the QQ Weibo token.
		DatabaseHelper db = new DatabaseHelper(bind);
		assertEquals("T2", db.getUserBindQQInfo("1").getQQ_TOKEN());
		Weibo.signInAs("S2", "86400");
		tap(bind, R.id.bind_weibo_sina_rel);
		toast("绑定成功");
		tap(bind, R.id.bind_weibo_sina_rel);
		confirm("确定要取消新浪微博绑定吗？");
		toast("取消绑定成功");
		// Unbinding Sina deletes the local record, and the server record has no qqWeibo at all.
		assertNull(db.getUserBindSinaInfo("1"));
		assertFalse(server.user("1").has("qqWeibo"));
	}

	@Test
	public void bindWooAccount() throws Exception {
		Activity woo = click(safety("amy", "abc123"), R.id.account_safe_bind_woo);
		// Opening the screen reports the current Woo account and how many times it has been bound.
		toast("已绑定哇点账号woo_amy。已绑定1次");
		assertEquals("woo_amy", text(woo, R.id.tv_woo_account));
		tap(woo, R.id.change_wooaccount_btn);
		type(woo, R.id.bindwoo_account_et, "woo_tom");
		type(woo, R.id.bindwoo_password_et, "woo124");
		tap(woo, R.id.btn_bindwoo_bind);
		// A wrong Woo password is reported in a dialog, not in a toast.
		confirm("哇点账号或密码错误");
		type(woo, R.id.bindwoo_password_et, "woo123");
		tap(woo, R.id.btn_bindwoo_bind);
		toast("绑定成功");
		assertTrue(woo.isFinishing());
		assertEquals("woo_tom", server.user("2").getString("woo"));
		// Each successful bind raises the wooChanges count, here from 1 to 2.
		assertEquals(2, server.user("2").getInt("wooChanges"));
	}

	@Test
	public void wooAccountBoundElsewhereNeedsConfirmation() throws Exception {
		Activity woo = click(safety("tom", "123456"), R.id.account_safe_bind_woo);
		type(woo, R.id.bindwoo_account_et, "woo_amy");
		type(woo, R.id.bindwoo_password_et, "woo123");
		tap(woo, R.id.btn_bindwoo_bind);
		confirm("该哇点账号已绑定其他账号，是否重新绑定？");
		toast("绑定成功");
		assertEquals("woo_amy", server.user("1").getString("woo"));
		// Confirming moves woo_amy from amy (user 2) to tom (user 1), leaving amy's woo field
		// empty.
		assertEquals("", server.user("2").getString("woo"));
	}
}
