/*
 * Runs the app's start path and main tabs under Robolectric against a StubServer set up per test.
 * start() launches OriginActivity and follows two started activities to reach the screen the start
 * path ends on. Tests change the server's maintenance flag or latest version first, then check
 * which screen or dialog appears. Other tests check that a remembered login is sent again, tab
 * switching, the quit dialog on back, and recreation of the main tabs.
 */
package com.brivovo.wanshida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.widget.Button;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.MaintainActivity;
import com.brivovo.wanshida.activity.OriginActivity;
import com.brivovo.wanshida.activity.WelcomeActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

/** The start path, the guide pages and the main tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
	}

	private Activity start() throws Exception {
		Activity origin = AppRun.launch(OriginActivity.class, null);
		// Origin starts one activity, which starts the next; the second one is the screen to
		// check.
		return AppRun.follow(AppRun.follow(origin));
	}

	@Test
	public void firstStartShowsGuideThenMainTabs() throws Exception {
		Activity guide = start();
		assertTrue(guide instanceof WelcomeActivity);
		guide.findViewById(R.id.welcome_imgbtn).performClick();
		assertTrue(AppRun.follow(guide) instanceof MainTabFragment);
		assertTrue(server.requests().toString().contains("newCheckUpdate"));
	}

	@Test
	public void maintenanceStopsTheStart() throws Exception {
		// With the system reported as not normal the start ends on the maintenance screen instead
		// of the guide.
		server.setSystemNormal(false);
		assertTrue(start() instanceof MaintainActivity);
	}

	@Test
	public void newerVersionAsksToUpgradeAndForcedUpdateOnlyQuits() throws Exception {
		// A newer, non-forced version offers a later option whose click continues to the guide; a
		// forced one only offers to quit.
		server.setLatestVersion("2.0", false);
		Activity start = AppRun.follow(AppRun.launch(OriginActivity.class, null));
		AppRun.settle(() -> ShadowDialog.getLatestDialog() != null);
		Button later = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
		assertEquals("暂不升级", later.getText().toString());
		later.performClick();
		assertTrue(AppRun.follow(start) instanceof WelcomeActivity);

		server.setLatestVersion("2.0", true);
		start = AppRun.follow(AppRun.launch(OriginActivity.class, null));
		AppRun.settle(() -> ShadowDialog.getLatestDialog().isShowing());
		Button quit = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_cancel);
		assertEquals("退出", quit.getText().toString());
		quit.performClick();
		assertTrue(start.isFinishing());
	}

	@Test
	public void rememberedUserIsCheckedAgainOnStart() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		AppRun.logIn("tom", "123456");
		main.finish();
		AppRun.settle(() -> true);
		// Clearing the user in memory means the one seen after start() must come from a new login
		// with the remembered account, so there are two userLogin requests.
		Utility.currentUser = null;
		start();
		assertEquals("1", Utility.currentUser.getUserId());
		assertEquals(2, server.requests().stream().filter(r -> r.startsWith("userLogin")).count());
	}

	@Test
	public void tabsSwitchAndBackAsksBeforeQuitting() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		TabHost tabs = main.findViewById(android.R.id.tabhost);
		// The fragment tags in tab order; each must be the visible fragment once its tab is
		// current.
		String[] tags = { "index", "menu", "myself", "more", "gift" };
		for (int i = 0; i < tags.length; i++) {
			tabs.setCurrentTab(i);
			AppRun.settle(() -> true);
			Fragment shown = main.getSupportFragmentManager().findFragmentByTag(tags[i]);
			assertTrue(tags[i], shown != null && shown.isVisible());
		}
		// Back shows a confirm dialog, and only its confirm button finishes the activity.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		Dialog ask = ShadowDialog.getLatestDialog();
		assertEquals("确定要退出吗？", ((TextView) ask.findViewById(R.id.dialog_message)).getText().toString());
		ask.findViewById(R.id.dialog_sure).performClick();
		assertTrue(main.isFinishing());
	}

	@Test
	public void recreatedMainTabsShowOneScreen() throws Exception {
		AppRun.mainTabs();
		ActivityController<MainTabFragment> main = Robolectric.buildActivity(MainTabFragment.class).setup();
		((TabHost) main.get().findViewById(android.R.id.tabhost)).setCurrentTab(3);
		AppRun.settle(() -> true);
		// After recreation with tab 3 shown, exactly one fragment is visible, so restored
		// fragments do not show on top of each other.
		main.recreate();
		AppRun.settle(() -> true);
		assertEquals(1, main.get().getSupportFragmentManager().getFragments().stream().filter(Fragment::isVisible).count());
	}
}
