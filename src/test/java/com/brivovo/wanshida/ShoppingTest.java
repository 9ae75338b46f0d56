/*
 * Drives the Goods tab and everything reached from it through real activities under Robolectric,
 * and checks the results against the StubServer's data. Each test starts from home(), which opens
 * the main tabs and waits until the catalog and banner adapters are set. It then moves from screen
 * to screen with tap, detail, menu and AppRun.follow, which each return the activity the last
 * click started. Waits go through AppRun.settle with a condition, and tests assert on its result
 * only where the wait itself is what they check. The server field is shared within a test so a
 * test can count requests or edit products before a screen loads them.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.CommWebViewActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.PrivilegeDetailActivity;
import com.brivovo.wanshida.activity.ProductDetailActivity;
import com.brivovo.wanshida.activity.ShopcartScrollActivity;
import com.brivovo.wanshida.stubserver.StubServer;
import com.brivovo.wanshida.tools.BannerViewPager;
import com.brivovo.wanshida.tools.PagerIndicator;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The Goods tab, product lists, search, details, favourites and the shop cart. */
@RunWith(RobolectricTestRunner.class)
public class ShoppingTest {

	/**
	 * Fresh per test from setUp; tests read its request log and change its products through it.
	 */
	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
	}

	/** The main tabs with the Goods tab's catalog and banner loaded. */
	private static MainTabFragment home() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		loaded(main);
		return main;
	}

	private static void loaded(Activity main) {
		BannerViewPager banner = main.findViewById(R.id.product_viewpager);
		ExpandableListView catalog = main.findViewById(R.id.product_fragment_expandablelistview);
		// Both adapters must be set, since groups() and the banner assertions dereference them
		// without a null check.
		assertTrue(AppRun.settle(() -> banner.getAdapter() != null && catalog.getExpandableListAdapter() != null));
	}

	private static String groups(Activity main) {
		// Each group is cast to ProductFirstClassBean, so the adapter must hold those beans; the
		// result is the titles in adapter order, as in "[口味, 饮品, 甜点, 周边, 价格]".
		ExpandableListAdapter a = ((ExpandableListView) main.findViewById(R.id.product_fragment_expandablelistview)).getExpandableListAdapter();
		List<String> l = new ArrayList<>();
		for (int i = 0; i < a.getGroupCount(); i++)
			l.add(((com.brivovo.wanshida.model.ProductFirstClassBean) a.getGroup(i)).getTitle());
		return l.toString();
	}

	/** Taps a child (or, with child -1, a group) of an expandable list and follows what it starts. */
	private static Activity tap(Activity from, int listId, int group, int child) throws Exception {
		ExpandableListView list = from.findViewById(listId);
		// A collapsed group has no flat position for its children, so the group is expanded before
		// the child's packed position is converted.
		if (child >= 0)
			list.expandGroup(group);
		// With child -1 the packed group position is used. For example, tap(main, id, 3, -1)
		// clicks the fourth group, whose list holds only 品牌马克杯.
		list.performItemClick(null, list.getFlatListPosition(child < 0 ? ExpandableListView.getPackedPositionForGroup(group)
				: ExpandableListView.getPackedPositionForChild(group, child)), 0);
		return AppRun.follow(from);
	}

	/** Goods tab → 饮品 → 咖啡: the product list, filled. */
	private static Activity coffee(MainTabFragment main) throws Exception {
		// Group 1, child 0 of the catalog; names() is called only to wait until the list has rows.
		Activity list = tap(main, R.id.product_fragment_expandablelistview, 1, 0);
		names(list);
		return list;
	}

	/** The product list's names, waiting for the list to be filled. */
	private static String names(Activity list) {
		ListView lv = list.findViewById(R.id.product_listview_listview);
		// The wait is not asserted: if the list never passes two rows, the titles read are
		// whatever is there. getCount includes header and footer rows.
		AppRun.settle(() -> lv.getCount() > 2);
		return texts(lv, R.id.product_listview_item_title).toString();
	}

	private static List<String> texts(ListView lv, int id) {
		ListAdapter a = lv.getAdapter();
		List<String> l = new ArrayList<>();
		// Starts after the header rows and stops before the footer rows, so only product rows are
		// read; each row view is built fresh from the adapter, not taken from the screen.
		for (int i = lv.getHeaderViewsCount(); i < a.getCount() - lv.getFooterViewsCount(); i++)
			l.add(((TextView) a.getView(i, null, lv).findViewById(id)).getText().toString());
		return l;
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	/** Opens the detail of the list's item at index i and waits for the server's answer. */
	private static Activity detail(Activity list, int i) throws Exception {
		ListView lv = list.findViewById(R.id.product_listview_listview);
		// ListView positions count header views, so item index i is shifted by the header count.
		lv.performItemClick(null, i + lv.getHeaderViewsCount(), 0);
		Activity d = AppRun.follow(list);
		// The loading view going GONE is the sign that the server's answer has been shown, so the
		// fields can be read.
		assertTrue(AppRun.settle(() -> d.findViewById(R.id.rl_loading_view).getVisibility() == View.GONE));
		return d;
	}

	private static String toastAfter(Activity a, int id) {
		// Without the reset, a toast from an earlier click would satisfy the wait at once and the
		// old text would be returned.
		ShadowToast.reset();
		click(a, id);
		AppRun.settle(() -> ShadowToast.getTextOfLatestToast() != null);
		return ShadowToast.getTextOfLatestToast();
	}

	private static Activity menu(MainTabFragment main, int id) throws Exception {
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(() -> true);
		click(main, id);
		return AppRun.follow(main);
	}

	/** The text of view id in each row of the cart. */
	private static List<String> cart(Activity cart, int id) {
		// Cart rows are the direct children of this container, one per product, in the order they
		// are shown.
		ViewGroup rows = cart.findViewById(R.id.shopcart_scroll_lin);
		List<String> l = new ArrayList<>();
		for (int i = 0; i < rows.getChildCount(); i++)
			l.add(((TextView) rows.getChildAt(i).findViewById(id)).getText().toString());
		return l;
	}

	@Test
	public void goodsTabShowsCatalogAndBannerAlsoFromTheDbOffline() throws Exception {
		MainTabFragment main = home();
		assertEquals("[口味, 饮品, 甜点, 周边, 价格]", groups(main));
		assertEquals(4, ((BannerViewPager) main.findViewById(R.id.product_viewpager)).getAdapter().getCount());
		assertEquals("新品上市：拿铁", text(main, R.id.product_pic_title_tv));
		// After ten seconds on the main looper the banner has moved on by itself, so the title
		// changes from the first ad to the second.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals("周末八折", text(main, R.id.product_pic_title_tv));
		ConnectivityManager cm = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class);
		// With no active network the new MainTabFragment must build its catalog and banner from
		// stored data.
		shadowOf(cm).setActiveNetworkInfo(null);
		int calls = server.requests().size();
		Activity offline = Robolectric.buildActivity(MainTabFragment.class).setup().get();
		loaded(offline);
		assertEquals(groups(main), groups(offline));
		assertEquals(4, ((BannerViewPager) offline.findViewById(R.id.product_viewpager)).getAdapter().getCount());
		// An unchanged request count shows that the offline screen made no server call.
		assertEquals(calls, server.requests().size());
	}

	@Test
	public void bannerItemsOpenByTheirAdType() throws Exception {
		MainTabFragment main = home();
		BannerViewPager banner = main.findViewById(R.id.product_viewpager);
		Intent[] opened = new Intent[4];
		for (int i = 0; i < 4; i++) {
			// Each page is made current without animation and clicked; getNextStartedActivity
			// returns null when the click started nothing, as for the fourth ad.
			banner.setCurrentItem(i, false);
			banner.getChildAt(0).performClick();
			opened[i] = shadowOf(main).getNextStartedActivity();
		}
		assertEquals(ProductDetailActivity.class.getName(), opened[0].getComponent().getClassName());
		assertEquals(101, opened[0].getIntExtra("productId", 0));
		assertEquals(PrivilegeDetailActivity.class.getName(), opened[1].getComponent().getClassName());
		assertEquals("1", opened[1].getStringExtra("privilegeId"));
		assertEquals("周末八折", opened[1].getStringExtra("privilegeTitle"));
		assertEquals(CommWebViewActivity.class.getName(), opened[2].getComponent().getClassName());
		assertNull(opened[3]);
		// The web ad is started by hand with the captured intent to check the URL it loads from
		// the stub server.
		Activity web = Robolectric.buildActivity(CommWebViewActivity.class, opened[2]).setup().get();
		assertEquals(server.baseUrl() + "web/ad3.html", shadowOf((WebView) web.findViewById(R.id.comm_webview)).getLastLoadedUrl());
		Activity product = Robolectric.buildActivity(ProductDetailActivity.class, opened[0]).setup().get();
		assertTrue(AppRun.settle(() -> text(product, R.id.product_detail_name_tv).equals("拿铁")));
		assertEquals("￥25.00", text(product, R.id.product_detail_price_tv));
	}

	@Test
	public void bannerDotsStopAnimatingWhileTheGoodsTabIsHidden() throws Exception {
		MainTabFragment main = home();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(() -> true);
		long before = dotThreads();
		((BannerViewPager) main.findViewById(R.id.product_viewpager)).setCurrentItem(1, false);
		assertTrue(AppRun.settle(() -> dotThreads() <= before));
	}

	/** The threads that animate a PagerIndicator. */
	private static long dotThreads() {
		// A thread counts if any frame of its stack belongs to PagerIndicator or one of its nested
		// classes, since the match is a prefix of the class name.
		return Thread.getAllStackTraces().values().stream().filter(stack -> Arrays.stream(stack)
				.anyMatch(call -> call.getClassName().startsWith(PagerIndicator.class.getName()))).count();
	}

	@Test
	public void categoryListSortsByPriceAndSwitchesToWaterfall() throws Exception {
		MainTabFragment main = home();
		assertEquals("[品牌马克杯]", names(tap(main, R.id.product_fragment_expandablelistview, 3, -1)));
		Activity list = coffee(main);
		assertEquals("咖啡", text(list, R.id.topbar_title_tv));
		assertEquals("[美式咖啡, 拿铁, 卡布奇诺, 冰摩卡]", names(list));
		// Searching with an empty box shows a toast and no new list.
		assertEquals("请输入搜索关键字", toastAfter(list, R.id.goods_search_searchbtn));
		// The first tap on price sorts ascending, the second descending, and tapping sales volume
		// brings back the first order.
		click(list, R.id.product_list_price_ll);
		assertEquals("[美式咖啡, 卡布奇诺, 拿铁, 冰摩卡]", names(list));
		click(list, R.id.product_list_price_ll);
		assertEquals("[冰摩卡, 拿铁, 卡布奇诺, 美式咖啡]", names(list));
		click(list, R.id.product_list_salesvolume_ll);
		assertEquals("[美式咖啡, 拿铁, 卡布奇诺, 冰摩卡]", names(list));
		// The switch hides the list view and lays the same four products out in two columns; the
		// checks only need the first item in the left column and the total across both.
		click(list, R.id.btn_change);
		assertEquals(View.VISIBLE, list.findViewById(R.id.product_list_pool_container).getVisibility());
		assertEquals(View.GONE, list.findViewById(R.id.product_listview_whole_view).getVisibility());
		ViewGroup left = list.findViewById(R.id.layout01);
		assertEquals("美式咖啡", ((TextView) left.getChildAt(0).findViewById(R.id.pool_item_title)).getText().toString());
		assertEquals(4, left.getChildCount() + ((ViewGroup) list.findViewById(R.id.layout02)).getChildCount());
	}

	@Test
	public void searchByKeywordOrAttribute() throws Exception {
		MainTabFragment main = home();
		click(main, R.id.pruoduct_right_btn);
		Activity search = AppRun.follow(main);
		ExpandableListView attributes = search.findViewById(R.id.search_attribute_expandablelistview);
		assertTrue(AppRun.settle(() -> attributes.getExpandableListAdapter() != null));
		// This search screen's empty-keyword toast text differs from the one on the product list
		// screen.
		assertEquals("请输入搜索关键词", toastAfter(search, R.id.goods_search_searchbtn));
		((EditText) search.findViewById(R.id.goods_search_content)).setText("茶");
		click(search, R.id.goods_search_searchbtn);
		assertEquals("[冰柠檬茶, 绿茶]", names(AppRun.follow(search)));
		((EditText) search.findViewById(R.id.goods_search_content)).setText("奶茶");
		click(search, R.id.goods_search_searchbtn);
		// A search with no match still opens a list screen, which shows the no-data message
		// instead of rows.
		Activity none = AppRun.follow(search);
		assertTrue(AppRun.settle(() -> none.findViewById(R.id.msg_tv_small) != null));
		assertEquals(none.getString(R.string.no_data_body), text(none, R.id.msg_tv_small));
		// Attribute group 0, child 0 opens a list titled with that price range, holding five
		// products.
		Activity list = tap(search, R.id.search_attribute_expandablelistview, 0, 0);
		assertEquals("0-20元", text(list, R.id.topbar_title_tv));
		assertEquals("[美式咖啡, 牛角包, 冰柠檬茶, 绿茶, 全麦面包]", names(list));
	}

	@Test
	public void listPagesByEightThroughTheFooter() throws Exception {
		MainTabFragment main = home();
		click(main, R.id.pruoduct_right_btn);
		Activity search = AppRun.follow(main);
		((EditText) search.findViewById(R.id.goods_search_content)).setText("茶");
		click(search, R.id.goods_search_searchbtn);
		Activity list = AppRun.follow(search);
		names(list);
		// with the search box emptied, a sort tab lists every product
		((EditText) list.findViewById(R.id.goods_search_content)).setText("");
		click(list, R.id.product_list_price_ll);
		// The full list is shown eight products to a page; these are the first eight in price
		// order.
		assertEquals("[牛角包, 绿茶, 冰柠檬茶, 全麦面包, 美式咖啡, 卡布奇诺, 拿铁, 冰摩卡]", names(list));
		ListView lv = list.findViewById(R.id.product_listview_listview);
		// The last adapter row is the footer view itself, so reading its text later sees the text
		// the list sets after loading.
		TextView more = lv.getAdapter().getView(lv.getCount() - 1, null, lv).findViewById(R.id.listview_footer_loadmore);
		more.performClick();
		// 13 counts every adapter row, header and footer included; the three products added are
		// items 8 to 10 once texts() drops those rows.
		assertTrue(AppRun.settle(() -> lv.getCount() == 13));
		assertEquals("[芝士蛋糕, 提拉米苏, 品牌马克杯]", texts(lv, R.id.product_listview_item_title).subList(8, 11).toString());
		// Once the last page is in, the footer text says there is no more data.
		assertEquals("没有更多数据了", more.getText().toString());
	}

	@Test
	public void productDetailShowsPicturesFullScreen() throws Exception {
		MainTabFragment main = home();
		Activity list = coffee(main);
		// Item 1 of the coffee list is 拿铁, the product with id 101.
		Activity d = detail(list, 1);
		assertEquals("拿铁", text(d, R.id.product_detail_name_tv));
		assertEquals("25积分", text(d, R.id.product_detail_point_tv));
		android.support.v4.view.ViewPager pager = d.findViewById(R.id.product_details_viewpager);
		View picture = pager.getChildAt(0).findViewById(R.id.product_detail_viewpager_item_img);
		// The wait is for the first picture to be loaded past its default image before it is
		// clicked.
		AppRun.settle(() -> !com.brivovo.wanshida.custom.Utility.checkImageDefault(d, (android.widget.ImageView) picture));
		picture.performClick();
		Activity full = AppRun.follow(d);
		// The pager counter reads position/total, so moving to item 1 of two pictures shows 2/2.
		assertEquals("1/2", text(full, R.id.page_text));
		((android.support.v4.view.ViewPager) full.findViewById(R.id.view_pager)).setCurrentItem(1);
		assertEquals("2/2", text(full, R.id.page_text));
		assertEquals(server.baseUrl() + "img/p/101_2.png", full.getIntent().getStringArrayExtra("image_array")[1]);
		// offline the detail shows the stored copy
		shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		// A detail built with no network must show the copy stored when it was last opened online.
		Activity stored = Robolectric.buildActivity(ProductDetailActivity.class, new Intent().putExtra("productId", 101)).setup().get();
		assertTrue(AppRun.settle(() -> text(stored, R.id.product_detail_name_tv).equals("拿铁")));
		assertEquals("￥25.00", text(stored, R.id.product_detail_price_tv));
	}

	@Test
	public void favouriteAddsAndRemoves() throws Exception {
		MainTabFragment main = home();
		Activity list = coffee(main);
		Activity d = detail(list, 1);
		// The same button toggles, so the second tap removes what the first added.
		assertEquals("添加收藏成功", toastAfter(d, R.id.product_detail_collect_btn));
		assertEquals("取消收藏成功", toastAfter(d, R.id.product_detail_collect_btn));
		click(d, R.id.topbar_left_btn);
		// Leaving the detail after a change in favourites sets result code 19.
		assertEquals(19, shadowOf(d).getResultCode());
	}

	@Test
	public void favouritesListOpensDetailAndDeletes() throws Exception {
		MainTabFragment main = home();
		Activity list = coffee(main);
		for (int i = 0; i < 2; i++)
			toastAfter(detail(list, i), R.id.product_detail_collect_btn);
		Activity favs = menu(main, R.id.menu4_img);
		ListView lv = favs.findViewById(R.id.menu_collect_listview);
		assertTrue(AppRun.settle(() -> lv.getCount() == 2));
		assertEquals("[拿铁, 美式咖啡]", texts(lv, R.id.collect_item_title).toString());
		// Opening favourites syncs them with the server through the goodsSync request.
		assertTrue(server.requests().toString().contains("goodsSync"));
		// Position 1 is 美式咖啡; the long click asks for confirmation and the dialog's confirm button
		// deletes it.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		assertEquals("[拿铁]", texts(lv, R.id.collect_item_title).toString());
		lv.performItemClick(null, 0, 0);
		Activity d = AppRun.follow(favs);
		assertEquals(101, d.getIntent().getIntExtra("productId", 0));
		assertTrue(AppRun.settle(() -> d.findViewById(R.id.rl_loading_view).getVisibility() == View.GONE));
		assertEquals("取消收藏成功", toastAfter(d, R.id.product_detail_collect_btn));
		click(d, R.id.topbar_left_btn);
		// The detail's result is fed back to the favourites screen by hand; since the favourite
		// was removed there, the list is left empty and hidden.
		shadowOf(favs).receiveResult(d.getIntent(), shadowOf(d).getResultCode(), null);
		assertEquals(0, lv.getAdapter().getCount());
		assertEquals(View.GONE, lv.getVisibility());
	}

	@Test
	public void cartAndFavouritesFollowTheShopsChanges() throws Exception {
		MainTabFragment main = home();
		Activity list = coffee(main);
		for (int i = 0; i < 2; i++) {
			Activity d = detail(list, i);
			toastAfter(d, R.id.product_detail_shopcart_btn);
			toastAfter(d, R.id.product_detail_collect_btn);
		}
		// Changes made on the server after the items were added: product 101 gets a new price and
		// product 102 state 0.
		server.editProduct("101", "price", "27.00");
		server.editProduct("102", "state", 0);
		Activity cart = menu(main, R.id.menu2_img);
		// Product 102 drops out of the cart and 拿铁 shows the new price, ￥27.00; favourites follow
		// the same changes.
		assertTrue(AppRun.settle(() -> cart(cart, R.id.shopcart_scroll_item_title).size() == 1));
		assertEquals("[拿铁]", cart(cart, R.id.shopcart_scroll_item_title).toString());
		assertEquals("[￥27.00]", cart(cart, R.id.shopcart_scroll_item_price).toString());
		ListView favs = menu(main, R.id.menu4_img).findViewById(R.id.menu_collect_listview);
		assertTrue(AppRun.settle(() -> favs.getCount() == 1));
		assertEquals("[￥27.00]", texts(favs, R.id.collect_item_price).toString());
	}

	@Test
	public void addToCartOnceAndBadgeCounts() throws Exception {
		MainTabFragment main = home();
		Activity list = coffee(main);
		Activity d = detail(list, 0);
		assertEquals("添加至购物车成功", toastAfter(d, R.id.product_detail_shopcart_btn));
		// Adding the same product again gives a toast saying it is already in the cart, so the
		// count stays 1.
		assertEquals("购物车中已存在此商品", toastAfter(d, R.id.product_detail_shopcart_btn));
		Activity d2 = detail(list, 1);
		// The badge on the second detail shows the one item already in the cart, then 2 after this
		// product is added.
		assertEquals("1", badge(d2));
		toastAfter(d2, R.id.product_detail_shopcart_btn);
		assertEquals("2", badge(d2));
		click(d2, R.id.topbar_right_btn);
		assertTrue(AppRun.follow(d2) instanceof ShopcartScrollActivity);
	}

	/** The count badge, which BadgeView puts next to the cart button. */
	private static String badge(Activity a) {
		// The badge is read as the second child of the cart button's parent.
		return ((TextView) ((ViewGroup) a.findViewById(R.id.topbar_right_btn).getParent()).getChildAt(1)).getText().toString();
	}

	@Test
	public void cartChangesAmountsTotalsAndRemoves() throws Exception {
		// 拿铁 was last changed at 15:00 on the device's clock: unchanged since, goodsSync keeps its amount
		server.editProduct("101", "updateTime", LocalDateTime.of(2014, 5, 14, 15, 0).atZone(ZoneId.systemDefault()).toEpochSecond());
		// Both products go into the cart, 拿铁 first in the rows, then 美式咖啡.
		MainTabFragment main = home();
		Activity list = coffee(main);
		for (int i = 0; i < 2; i++)
			toastAfter(detail(list, i), R.id.product_detail_shopcart_btn);
		Activity cart = menu(main, R.id.menu2_img);
		assertTrue(AppRun.settle(() -> cart(cart, R.id.shopcart_scroll_item_title).size() == 2));
		assertEquals("[拿铁, 美式咖啡]", cart(cart, R.id.shopcart_scroll_item_title).toString());
		// Checking out with nothing selected gives a toast.
		assertEquals("您还没有选择任何商品哦", toastAfter(cart, R.id.shopcart_scroll_ok));
		click(cart, R.id.shopcart_scroll_select_all);
		// With both selected at amount 1 the total is 25 + 18 = ￥43.00; setting the 拿铁 row to 3
		// gives 3 × 25 + 18 = ￥93.00.
		assertEquals("￥43.00", text(cart, R.id.shopcart_scroll_total_price));
		ViewGroup rows = cart.findViewById(R.id.shopcart_scroll_lin);
		((EditText) rows.getChildAt(0).findViewById(R.id.shopcart_scroll_item_count)).setText("3");
		assertEquals("￥93.00", text(cart, R.id.shopcart_scroll_total_price));
		((EditText) rows.getChildAt(1).findViewById(R.id.shopcart_scroll_item_count)).setText("");
		// An empty amount field counts as 0 and blocks checkout.
		assertEquals("商品数量不能为0", toastAfter(cart, R.id.shopcart_scroll_ok));
		((EditText) rows.getChildAt(1).findViewById(R.id.shopcart_scroll_item_count)).setText("1");
		// The right top button enters edit mode, where the left button reads 删除. Tapping the 拿铁
		// row's box deselects it, so only 美式咖啡 is deleted.
		click(cart, R.id.topbar_right_btn);
		rows.getChildAt(0).findViewById(R.id.shopcart_scroll_item_select).performClick();
		assertEquals("删除", text(cart, R.id.topbar_left_btn));
		click(cart, R.id.topbar_left_btn);
		assertEquals("[拿铁]", cart(cart, R.id.shopcart_scroll_item_title).toString());
		// Leaving edit mode turns the left button back into one that closes the cart.
		click(cart, R.id.topbar_right_btn);
		click(cart, R.id.topbar_left_btn);
		assertTrue(cart.isFinishing());
		Activity again = menu(main, R.id.menu2_img);
		assertTrue(AppRun.settle(() -> cart(again, R.id.shopcart_scroll_item_title).size() == 1));
		// The reopened cart still shows amount 3 for 拿铁, so the edited amount was kept and
		// goodsSync did not reset it.
		assertEquals("[3]", cart(again, R.id.shopcart_scroll_item_count).toString());
	}
}
