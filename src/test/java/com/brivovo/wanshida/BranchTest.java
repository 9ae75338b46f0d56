/*
 * UI tests of the branch list screen opened from the menu tab. They cover nearest-first order, the
 * city popup filter, dialling a branch, picking a branch for a booking, and the map with its
 * markers, popup and navigation. Each test gets a fresh stub server in setUp, walks the app from
 * the launcher through AppRun, and reads lists by asking their adapters for items and rows.
 * Helpers find views by the text they show and climb to the clickable parent, so taps land where a
 * finger would.
 */
package com.brivovo.wanshida;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.brivovo.wanshida.activity.BaiduMapViewActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.stubserver.StubServer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Branches, their city filter, choosing one for a booking, the map and navigation. */
@RunWith(RobolectricTestRunner.class)
public class BranchTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		// Must run before each test, because it resets the app's static state and starts a fresh
		// server.
		server = AppRun.server();
	}

	/** The device's last fix: near the Futian branch (22.54, 114.06) in Shenzhen. */
	private static void nearFutian() {
		// Only GPS gets a last-known fix. The nearest-first order and the distance on the map
		// popup are measured from this point.
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(22.55);
		l.setLongitude(114.05);
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(LocationManager.class)).setLastKnownLocation(LocationManager.GPS_PROVIDER, l);
	}

	/** Menu tab → that item (tom logged in first for the booking form, menu1). */
	private static Activity menu(int item) throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		// The booking form needs a logged-in user; other items are opened while logged out.
		if (item == R.id.menu1_img)
			AppRun.logIn("tom", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		// One pass so the tab switch takes effect before its item is clicked.
		AppRun.settle(() -> true);
		main.findViewById(item).performClick();
		return AppRun.follow(main);
	}

	private static String names(Activity list) {
		ListView lv = list.findViewById(R.id.lv_filiale_info);
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < lv.getCount(); i++)
			sb.append(((FilialeInfo) lv.getItemAtPosition(i)).getName()).append(' ');
		return sb.toString().trim();
	}

	private static View withText(View view, String text) {
		if (view instanceof TextView && text.equals(((TextView) view).getText().toString()))
			return view;
		// Searches depth-first, so the first match in child order wins, and hidden views are
		// included.
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			View found = withText(((ViewGroup) view).getChildAt(i), text);
			if (found != null)
				return found;
		}
		return null;
	}

	/** Opens the city popup and taps the entries with those texts. */
	private static void city(Activity list, String... entries) {
		list.findViewById(R.id.rl_filiale_info_city_popup).performClick();
		AppRun.settle(() -> true);
		View pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
		for (String entry : entries) {
			View v = withText(pop, entry);
			// Climbs from the matching text to the nearest ancestor with a click listener, since
			// popup entries can carry the listener on a parent row.
			while (!v.hasOnClickListeners())
				v = (View) v.getParent();
			v.performClick();
			AppRun.settle(() -> true);
		}
	}

	/** The row the list shows at that position. */
	private static View row(ListView lv, int position) {
		// A fresh row built by the adapter, not the one on screen; its buttons still carry the
		// adapter's listeners.
		return lv.getAdapter().getView(position, null, lv);
	}

	private static Intent dialled(Activity from) {
		// Consumes the next started activity, so a second call sees a later one.
		Intent dial = shadowOf(from).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		return dial;
	}

	@Test
	public void branchesNearestFirstByCityAndCalled() throws Exception {
		nearFutian();
		Activity list = menu(R.id.menu9_img);
		// With a fix the list is ordered nearest first, so the branch at 22.54, 114.06 leads.
		assertEquals("福田店 天河店 北京路店", names(list));
		// Choosing a city and then a district leaves only the branch in that district.
		city(list, "广州", "天河区");
		assertEquals("天河店", names(list));
		city(list, "全部分店");
		assertEquals("天河店 北京路店", names(list));
		// All branches again, in the same order the list has when there is no location fix.
		city(list, "全部门店");
		assertEquals("天河店 北京路店 福田店", names(list));
		// Row 1 is the second branch in this order, and its call button opens the dialer with that
		// branch's number.
		row(list.findViewById(R.id.lv_filiale_info), 1).findViewById(R.id.btn_filiale_info_call).performClick();
		assertEquals("tel:020-87654321", dialled(list).getData().toString());
	}

	@Test
	public void withoutALocationThereIsNoNearest() throws Exception {
		// Without a fix, no nearest-first sort is applied.
		Activity list = menu(R.id.menu9_img);
		assertEquals("天河店 北京路店 福田店", names(list));
		// Asking for nearby branches without a fix shows a toast and leaves the list unchanged.
		city(list, "附近门店");
		assertEquals("无法获取用户位置", ShadowToast.getTextOfLatestToast());
		assertEquals("天河店 北京路店 福田店", names(list));
	}

	@Test
	public void chooseTheBranchOfABooking() throws Exception {
		Activity form = menu(R.id.menu1_img);
		form.findViewById(R.id.rl_book_dinner_body0).performClick();
		Activity choice = AppRun.follow(form);
		assertEquals("请选择门店", ((TextView) choice.findViewById(R.id.topbar_title_tv)).getText().toString());
		ListView lv = choice.findViewById(R.id.lv_filiale_info);
		// The choice list opens with its first branch checked.
		assertTrue(lv.isItemChecked(0));
		// Tapping the third row finishes the choice screen with a result.
		lv.performItemClick(row(lv, 2), 2, 2);
		assertTrue(choice.isFinishing());
		// The result is delivered against the intent the form started for a result, not against
		// the child's own intent as AppRun.back would use.
		shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivityForResult().intent, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
		assertEquals("福田店", ((TextView) form.findViewById(R.id.tv_filiale_name)).getText().toString());
		assertEquals("深南大道100号", ((TextView) form.findViewById(R.id.tv_address)).getText().toString());
	}

	@Test
	public void aBranchOnTheMapAndNavigationToIt() throws Exception {
		nearFutian();
		Activity list = menu(R.id.menu9_img);
		// The map button of the first row, which is the nearest branch.
		row(list.findViewById(R.id.lv_filiale_info), 0).findViewById(R.id.btn_filiale_info_map).performClick();
		Activity map = AppRun.follow(list);
		assertTrue(map instanceof BaiduMapViewActivity);
		// One pass so the map's markers and status are set before they are read.
		AppRun.settle(() -> true);
		BaiduMap baidu = ((MapView) map.findViewById(R.id.bmapView)).getMap();
		StringBuilder marks = new StringBuilder();
		for (Overlay o : baidu.getOverlays())
			marks.append(((Marker) o).getPosition().latitude).append(',').append(((Marker) o).getPosition().longitude).append(' ');
		// One marker for the branch, then one for the device's fix.
		assertEquals("22.54,114.06 22.55,114.05 ", marks.toString());
		// The map is centred on the branch.
		assertEquals(22.54, baidu.getMapStatus().target.latitude, 0);
		View pop = map.findViewById(R.id.rl_popmenu);
		// The popup shows the branch with its distance from the fix.
		assertEquals("福田店|深南大道100号|09:30-22:00|1.5公里", text(pop, R.id.tv_shopname) + "|" + text(pop, R.id.tv_addr) + "|" + text(pop, R.id.tv_time) + "|" + text(pop, R.id.tv_bottom_distance));
		map.findViewById(R.id.rl_nav).performClick();
		// Navigation runs from the fix to the branch.
		NaviPara navi = BaiduMapNavigation.getLastRequest();
		assertEquals("22.55,114.05 22.54,114.06", navi.startPoint.latitude + "," + navi.startPoint.longitude + " " + navi.endPoint.latitude + "," + navi.endPoint.longitude);
		// No map app is installed on the test device, so the app offers to install one.
		AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
		assertEquals("您尚未安装百度地图app或app版本过低，点击确认安装？", shadowOf(offer).getMessage().toString());
		offer.dismiss();
		map.findViewById(R.id.rl_callshop).performClick();
		// Calling the shop asks for confirmation first, and confirming dials the branch.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		assertEquals("tel:0755-1234567", dialled(map).getData().toString());
	}

	@Test
	public void theListOnTheMapShowsEveryBranch() throws Exception {
		nearFutian();
		Activity list = menu(R.id.menu9_img);
		// Switches the list screen to its map view, which hides the list.
		list.findViewById(R.id.img_changeMode).performClick();
		AppRun.settle(() -> true);
		assertEquals(View.GONE, list.findViewById(R.id.lv_filiale_info).getVisibility());
		BaiduMap baidu = ((MapView) list.findViewById(R.id.bmapView)).getMap();
		assertEquals(4, baidu.getOverlays().size());
		View pop = list.findViewById(R.id.rl_popmenu);
		assertEquals(View.GONE, pop.getVisibility());
		// The marker at index 2 belongs to the third branch, and clicking it fills the popup.
		baidu.clickMarker((Marker) baidu.getOverlays().get(2));
		assertEquals("北京路店", text(pop, R.id.tv_shopname));
		// The first back press only closes the popup and keeps the screen open.
		list.onBackPressed();
		assertEquals(View.GONE, pop.getVisibility());
		assertFalse(list.isFinishing());
		city(list, "广州", "越秀区");
		// Filtering to one district leaves two overlays.
		assertEquals(2, baidu.getOverlays().size());
		// With the popup closed, back finishes the screen.
		list.onBackPressed();
		assertTrue(list.isFinishing());
	}

	private static String text(View in, int id) {
		return ((TextView) in.findViewById(id)).getText().toString();
	}
}
