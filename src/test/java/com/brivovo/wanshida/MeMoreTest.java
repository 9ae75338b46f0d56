/*
 * Robolectric tests that drive the Me and More tabs and the share flows against a local stub
 * server. They check both what the screens show and what the server recorded. Each test takes the
 * server from AppRun in setUp, can log in as tom, switches tabs, and taps with a delay so the
 * app's double-click guard lets each tap through. Helpers read the server back: credits sums a
 * user's ledger, count and last filter its request log by prefix, and shares lists the share
 * statistics it counted. Answers from the WeChat, Weibo and sign-in stubs are set through their
 * setNextAnswer hooks before the tap that needs them.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.AboutUsActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.UserExtra;
import com.brivovo.wanshida.qq.weibo.api.TAPI;
import com.brivovo.wanshida.qq.weibo.webview.OAuthV2AuthorizeWebView;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.stubserver.StubServer;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.weibo.sdk.android.Weibo;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Me and More tabs and sharing. */
@RunWith(RobolectricTestRunner.class)
public class MeMoreTest {

	private static final String WEB = "http://127.0.0.1:18080/web/";
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Kept in a field so that credits, count, last and shares read this server's request log
		// and state.
		server = AppRun.server();
	}

	private MainTabFragment start(boolean login) throws Exception {
		// The main tabs are opened before any login, and login as tom happens only when asked;
		// tests that must earn no credits pass false.
		MainTabFragment main = AppRun.mainTabs();
		if (login)
			AppRun.logIn("tom", "123456");
		return main;
	}

	/** Tab 2 is Me, 3 is More. */
	private static MainTabFragment tab(MainTabFragment main, int tab) {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(tab);
		// The condition is already true, so this settle call waits for no particular view after
		// the tab change.
		AppRun.settle(() -> true);
		return main;
	}

	/** Clicks as a user does, after the app's 600 ms double-click guard (FastDoubleClick, real time). */
	private static void click(View v) throws InterruptedException {
		// 650 ms is 50 ms over the guard, so two clicks in a row are never dropped as a double
		// click.
		Thread.sleep(650);
		v.performClick();
	}

	private static String message(Dialog d) {
		return ((TextView) d.findViewById(R.id.dialog_message)).getText().toString();
	}

	private static boolean toast(String text) {
		// Matches only the newest toast, so an earlier toast with the same text doesn't satisfy
		// it.
		return AppRun.settle(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}

	private int credits() {
		// Sums the score of each entry in user 1's ledger; entries scoring 1200 and 5 give 1205.
		JSONArray ledger = server.user("1").optJSONArray("ledger");
		int c = 0;
		for (int i = 0; i < ledger.length(); i++)
			c += ledger.optJSONObject(i).optInt("score");
		return c;
	}

	private long count(String request) {
		// Matches by prefix, so a request string that starts with the endpoint name and any
		// leading part of its body is counted.
		return server.requests().stream().filter(r -> r.startsWith(request)).count();
	}

	private String last(String request) {
		List<String> l = server.requests();
		// Keeps only the requests with that prefix and returns the newest one; with no match,
		// get(-1) throws.
		l.removeIf(r -> !r.startsWith(request));
		return l.get(l.size() - 1);
	}

	private static String fetch(String url) throws Exception {
		// Reads the page straight from the stub server over HTTP, apart from the app, to check the
		// content the WebView was pointed at.
		try (InputStream in = new URL(url).openStream()) {
			return new String(in.readAllBytes(), "UTF-8");
		}
	}

	/** Taps a channel of the share dialog. */
	private static void channel(int id) throws InterruptedException {
		// Uses the latest dialog, so it has to run right after the tap that opened the share
		// dialog.
		click(ShadowDialog.getLatestDialog().findViewById(id));
	}

	private static WebView followWeb(Activity from) throws Exception {
		WebView web = AppRun.follow(from).findViewById(R.id.copyright_webview);
		AppRun.settle(() -> true);
		return web;
	}

	// ---- The Me tab ----

	@Test
	public void signInEarnsCreditsOnceADay() throws Exception {
		MainTabFragment main = tab(start(true), 2);
		// tom starts at 1200 points. The first sign-in adds 5, and a second tap on the same day
		// only shows a toast, so the ledger ends at 1205.
		assertTrue(AppRun.settle(() -> text(main, R.id.myself_fragment_num4).equals("1200")));
		click(main.findViewById(R.id.myself_sign_btn));
		assertTrue(AppRun.settle(() -> text(main, R.id.myself_fragment_num4).equals("1205")));
		assertEquals("签到成功，获得5积分", ShadowToast.getTextOfLatestToast());
		click(main.findViewById(R.id.myself_sign_btn));
		assertTrue(toast("今天已经签到过了"));
		assertEquals(1205, credits());
	}

	@Test
	public void dashboardCountsPendingItemsAndKeepsThemInTheDb() throws Exception {
		MainTabFragment main = start(true);
		// Two orders are placed through the API rather than the UI, which is why the pending count
		// shown becomes 2.
		for (int i = 0; i < 2; i++)
			Utility.getJSONData(URLProcessor.bulidUrl("createOrder", "uid", "1", "consumeType", "1", "payment", "3",
					"branchID", "1", "goods", "101-1", "phone", "13800000000"));
		tab(main, 2);
		assertTrue(AppRun.settle(() -> text(main, R.id.myself_fragment_num2).equals("2")));
		assertEquals("tom", text(main, R.id.myself_fragment_userNickName));
		assertEquals("1", text(main, R.id.myself_fragment_num1));
		assertEquals("0", text(main, R.id.myself_fragment_num3));
		assertEquals("1200", text(main, R.id.myself_fragment_num4));
		// The dashboard's numbers are also stored in the local database row for uid 1: one
		// reservation, two open orders and 1200 points.
		UserExtra kept = new DatabaseHelper(main).getUserExtra("1");
		assertEquals(1, kept.getReserveCount());
		assertEquals(2, kept.getNotCompleteOrder());
		assertEquals(1200, kept.getCurrentIntegral());
	}

	// ---- Sharing ----

	/** "fromType/channel" of each share the server counted (userStatistic type 2), with the uid. */
	private List<String> shares() throws Exception {
		AppRun.quiet();
		List<String> l = new ArrayList<>();
		JSONArray st = server.state().getJSONArray("statistics");
		for (int i = 0; i < st.length(); i++)
			if (st.getJSONObject(i).getString("type").equals("2"))
				l.add(st.getJSONObject(i).getString("shareType") + "/" + st.getJSONObject(i).getString("shareChannel") + " uid " + st.getJSONObject(i).getString("uid"));
		return l;
	}

	@Test
	public void shareAppViaSinaWeiboEarnsCredits() throws Exception {
		MainTabFragment main = tab(start(true), 3);
		click(main.findViewById(R.id.more_fragment_share_ll));
		channel(R.id.share_dialog_sina);
		// The share screen's text ends with the shop's download link. A signed-in Weibo token then
		// lets the post go through.
		Activity share = AppRun.follow(main);
		assertTrue(text(share, R.id.appshare_content_wtv).endsWith("http://127.0.0.1:18080/download?shopid=1"));
		Weibo.signInAs("SINATOKEN", "3600");
		click(share.findViewById(R.id.topbar_right_btn));
		// Only the first share of the day earns 5 points, so the total becomes 1205,
		// handselCredits carries shareType 1, and one statistic 3/0 is recorded.
		assertTrue(toast("当日首次分享，已成功获得5积分"));
		assertTrue(ShadowToast.showedToast("分享成功"));
		assertEquals(1205, credits());
		assertTrue(last("handselCredits").contains("\"shareType\":\"1\""));
		assertEquals(List.of("3/0 uid 1"), shares());
	}

	@Test
	public void tencentWeiboSharePostsOnlyAfterTheSignIn() throws Exception {
		MainTabFragment main = tab(start(true), 3);
		click(main.findViewById(R.id.more_fragment_share_ll));
		channel(R.id.share_dialog_qq);
		Activity share = AppRun.follow(main);
		// The first pass answers the sign-in page with null, so nothing is posted. The second
		// returns a token, and only then is the single handselCredits request sent.
		for (String answer : new String[] { null, "access_token=QQTOKEN&expires_in=604800&openid=OPENID" }) {
			OAuthV2AuthorizeWebView.setNextAnswer(answer);
			TAPI.setNextAnswer("{\"ret\":0,\"msg\":\"ok\"}");
			click(share.findViewById(R.id.topbar_right_btn));
			Activity signIn = AppRun.follow(share);
			AppRun.back(share, signIn);
		}
		assertTrue(toast("当日首次分享，已成功获得5积分"));
		assertEquals(1, count("handselCredits"));
		assertTrue(last("handselCredits").contains("\"shareType\":\"2\""));
		assertEquals(List.of("3/1 uid 1"), shares());
	}

	@Test
	public void weChatSharesEarnCreditsOnceADay() throws Exception {
		MainTabFragment main = tab(start(true), 3);
		// A WeChat friend share, then two moments shares; the third is answered with a user
		// cancel.
		int[] channels = { R.id.share_dialog_wx_haoyou, R.id.share_dialog_wx_pyq, R.id.share_dialog_wx_pyq };
		int[] answers = { BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_OK, BaseResp.ErrCode.ERR_USER_CANCEL };
		for (int i = 0; i < 3; i++) {
			click(main.findViewById(R.id.more_fragment_share_ll));
			WXAPIFactory.setNextAnswer(answers[i], null);
			channel(channels[i]);
			assertTrue(AppRun.follow(main).isFinishing());
			// Credit requests rise by one on each of the first two shares and then stay put,
			// because the cancelled share sends none: Math.min(i + 1, 2) gives 1, 2, 2.
			long shares = Math.min(i + 1, 2);
			AppRun.settle(() -> count("handselCredits") == shares);
		}
		assertTrue(toast("取消分享,分享失败"));
		assertTrue(ShadowToast.showedToast("当日首次分享，已成功获得5积分"));
		// Two successful shares send two credit requests, but only 5 points are granted that day
		// (1200 + 5 = 1205), while both are counted as statistics 3/2 and 3/3.
		assertEquals(2, count("handselCredits"));
		assertTrue(last("handselCredits").contains("\"shareType\":\"3\""));
		assertEquals(1205, credits());
		assertEquals(List.of("3/2 uid 1", "3/3 uid 1"), shares());
	}

	@Test
	public void productShareWithoutLoginEarnsNoCredits() throws Exception {
		MainTabFragment main = start(false);
		ViewGroup banner = main.findViewById(R.id.product_viewpager);
		// The banner fills in asynchronously, so the test waits for a child before tapping the
		// first product.
		assertTrue(AppRun.settle(() -> banner.getChildCount() > 0));
		click(banner.getChildAt(0));
		Activity detail = AppRun.follow(main);
		assertTrue(AppRun.settle(() -> detail.findViewById(R.id.product_details_progressbar).getVisibility() == View.GONE));
		click(detail.findViewById(R.id.product_detail_share_btn));
		Dialog gate = ShadowDialog.getLatestDialog();
		// Logged out, the share button first asks the user to log in; cancelling goes on to the
		// share dialog that channel taps next.
		assertEquals("每天分享可以获得积分，请先登录您的账户", message(gate));
		click(gate.findViewById(R.id.dialog_cancel));
		WXAPIFactory.setNextAnswer(BaseResp.ErrCode.ERR_OK, null);
		channel(R.id.share_dialog_wx_pyq);
		AppRun.follow(detail);
		assertTrue(toast("分享成功"));
		assertTrue(AppRun.settle(() -> count("userStatistic") > 0));
		// The product share is counted with fromType 2, channel 3 and uid -1, and no credit
		// request is made.
		assertEquals(List.of("2/3 uid -1"), shares());
		assertEquals(0, count("handselCredits"));
	}

	// ---- The More tab ----

	@Test
	public void aboutUsShowsTheShopInfo() throws Exception {
		MainTabFragment main = tab(start(false), 3);
		click(main.findViewById(R.id.more_fragment_abortus_ll));
		Activity about = AppRun.follow(main);
		assertTrue(about instanceof AboutUsActivity);
		WebView web = about.findViewById(R.id.about_us_content);
		// Waits for both the HTML loaded into the WebView and the server's 16-pixel image in place
		// of the default icon.
		assertTrue(AppRun.settle(() -> shadowOf(web).getLastLoadDataWithBaseURL() != null && width(about.findViewById(R.id.about_us_image)) == 16));
		assertEquals(server.state().getJSONObject("shop").getString("shopInformation"), shadowOf(web).getLastLoadDataWithBaseURL().data);
	}

	@Test
	public void checkForUpdatesByHand() throws Exception {
		MainTabFragment main = start(false);
		// offline, a tap while the tab's own check still waits for the server only says so
		ConnectivityManager net = main.getSystemService(ConnectivityManager.class);
		NetworkInfo online = net.getActiveNetworkInfo();
		synchronized (server) {
			tab(main, 3);
			shadowOf(net).setActiveNetworkInfo(null);
			click(main.findViewById(R.id.more_fragment_update_ll));
			assertEquals(main.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
			// Connectivity is put back before the lock is released, so the check the tab started
			// goes on online.
			shadowOf(net).setActiveNetworkInfo(online);
		}
		AppRun.quiet();
		assertEquals("V1.0", text(main, R.id.more_version_tv));
		click(main.findViewById(R.id.more_fragment_update_ll));
		assertTrue(AppRun.settle(() -> ShadowDialog.getLatestDialog().isShowing()
				&& "您已使用最新版本，不需要更新".equals(message(ShadowDialog.getLatestDialog()))));
		Dialog latest = ShadowDialog.getLatestDialog();
		// The up-to-date dialog closes by itself; the test waits for that before tapping again.
		assertTrue(AppRun.settle(() -> !latest.isShowing()));

		// With version 2.0 on the server, the tap shows its release notes and makes the
		// new-version mark visible, and confirming opens the download link.
		server.setLatestVersion("2.0", false);
		click(main.findViewById(R.id.more_fragment_update_ll));
		assertTrue(AppRun.settle(() -> "1. 修复已知问题\n2. 优化体验".equals(message(ShadowDialog.getLatestDialog()))));
		assertEquals(View.VISIBLE, main.findViewById(R.id.more_version_iv).getVisibility());
		click(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure));
		Intent browser = shadowOf(main).getNextStartedActivity();
		assertEquals("http://127.0.0.1:18080/download?shopid=1", browser.getDataString());
	}

	@Test
	public void helpPrivacyAndCopyrightPagesComeFromTheServer() throws Exception {
		MainTabFragment main = tab(start(false), 3);
		int[] rows = { R.id.more_fragment_helpbook_ll, R.id.more_fragment_protect_ll, R.id.more_fragment_copyright_ll };
		String[] pages = { "help.html", "privacy.html", "copyright.html" };
		String[] titles = { "帮助", "隐私保护", "版权声明" };
		// Each More row opens the shared web screen on its page, and the page itself is fetched to
		// check its heading.
		for (int i = 0; i < 3; i++) {
			click(main.findViewById(rows[i]));
			WebView web = followWeb(main);
			assertEquals(WEB + pages[i], shadowOf(web).getLastLoadedUrl());
			assertTrue(fetch(WEB + pages[i]).contains("<h3>" + titles[i] + "</h3>"));
		}
	}

	@Test
	public void introBannersShowTheServersImagesAndOpenTheirPages() throws Exception {
		MainTabFragment main = tab(start(false), 3);
		ViewGroup pager = main.findViewById(R.id.viewpager1);
		assertTrue(AppRun.settle(() -> width(pager.getChildAt(0).findViewById(R.id.more_viewpager_item_image)) == 16
				&& width(pager.getChildAt(1).findViewById(R.id.more_viewpager_item_image)) == 16));
		// The pager's children can come in either order, so the one with left 0 is taken as the
		// page on screen.
		View first = pager.getChildAt(0).getLeft() == 0 ? pager.getChildAt(0) : pager.getChildAt(1);
		click(first);
		assertEquals(WEB + "more1.html", shadowOf(followWeb(main)).getLastLoadedUrl());
		assertTrue(fetch(WEB + "more1.html").contains("产品介绍"));
	}

	/** Width of the picture an ImageView shows: 16 for the server's, 24 for the app's default icon. */
	private static int width(ImageView v) {
		// Any drawable that isn't a bitmap, or none at all, counts as width 0.
		return v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap().getWidth() : 0;
	}

	@Test
	public void nearbyActivitiesListOpensEachPage() throws Exception {
		MainTabFragment main = tab(start(false), 3);
		ListView list = main.findViewById(R.id.more_shop_activitys_nsclv);
		assertEquals(2, list.getAdapter().getCount());
		// Position 1 is the second activity; the click passes 1 as both position and id.
		View row = list.getAdapter().getView(1, null, list);
		assertEquals("会员日", ((TextView) row.findViewById(R.id.more_activitys_tv)).getText().toString());
		list.performItemClick(row, 1, 1);
		WebView web = followWeb(main);
		assertEquals(WEB + "activity2.html", shadowOf(web).getLastLoadedUrl());
		assertTrue(fetch(WEB + "activity2.html").contains("会员日"));
	}

	@Test
	public void shopQrCodeComesFromTheUnsignedQrcCall() throws Exception {
		MainTabFragment main = tab(start(false), 3);
		assertTrue(AppRun.settle(() -> width(main.findViewById(R.id.more_qrc_iv)) == 16));
		// The image has to come from exactly one qrc request, and the prefix covers the whole
		// body, so only a request whose body is just shopid 1 counts.
		assertEquals(1, count("qrc {\"shopid\":\"1\"}"));
	}
}
