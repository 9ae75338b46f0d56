/*
 * Checks the contact and address screens under Robolectric. manager() logs tom in and opens
 * address management, row builds a list row through the adapter, region drives the province, city
 * and district dialog, and mine reads tom's lists from the StubServer to confirm what was saved.
 * Waiting uses AppRun.settle and idle, because list loads and server writes complete after the
 * clicks that start them.
 */
package com.brivovo.wanshida;

import static com.brivovo.wanshida.AppRun.back;
import static com.brivovo.wanshida.AppRun.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TabHost;
import android.widget.TextView;

import com.brivovo.wanshida.activity.AddContactAddressActivity;
import com.brivovo.wanshida.activity.ContactAddressManagerActivity;
import com.brivovo.wanshida.activity.MainTabFragment;
import com.brivovo.wanshida.activity.ProductDetailActivity;
import com.brivovo.wanshida.stubserver.StubServer;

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

/** Contacts and delivery addresses, managed from Me and picked at checkout. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

	private StubServer server;

	@Before
	public void setUp() throws Exception {
		server = AppRun.server();
	}

	/** Me → 地址管理 as tom, who has two contacts and two addresses, the first of each the default. */
	private ContactAddressManagerActivity manager() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		AppRun.logIn("tom", "123456");
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(2);
		AppRun.settle(() -> true);
		// myself_fragment_address sits on tab 2, which was switched to just above.
		main.findViewById(R.id.myself_fragment_address).performClick();
		ContactAddressManagerActivity manager = (ContactAddressManagerActivity) AppRun.follow(main);
		// The contact list fills only after a server reply; returning before it has rows would
		// make the tests' row lookups fail.
		AppRun.settle(() -> ((ListView) manager.findViewById(R.id.list_contact)).getAdapter().getCount() > 0);
		return manager;
	}

	private static View row(Activity a, int list, int i) {
		ListView lv = a.findViewById(list);
		// Builds a fresh row from the adapter with no view to recycle, so it reflects the current
		// data. After a change the row must be fetched again, as is done for tom.
		return lv.getAdapter().getView(i, null, lv);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private JSONArray mine(String list) throws Exception {
		// User 1 is tom, the account that manager() logs in.
		return server.user("1").getJSONArray(list);
	}

	/** Picks province, city and district by position in the region dialog of the add screen. */
	private static void region(Activity add, int province, int city, int zone) {
		add.findViewById(R.id.add_address_city).performClick();
		Dialog d = ShadowDialog.getLatestDialog();
		int[] picks = { province, city, zone };
		int[] spinners = { R.id.province_spinner, R.id.city_spinner, R.id.zone_spinner };
		for (int i = 0; i < 3; i++) {
			// Lets each spinner's choices load before picking, because a city list depends on the
			// chosen province; picks 4, 1, 1 give 广东省深圳市福田区.
			AppRun.settle(() -> true);
			((Spinner) d.findViewById(spinners[i])).setSelection(picks[i]);
		}
		AppRun.settle(() -> true);
		d.findViewById(R.id.select_pcz_ok).performClick();
	}

	@Test
	public void manageContactsAndAddresses() throws Exception {
		ContactAddressManagerActivity manager = manager();
		assertEquals(2, ((ListView) manager.findViewById(R.id.list_contact)).getAdapter().getCount());
		View tom = row(manager, R.id.list_contact, 0), jerry = row(manager, R.id.list_contact, 1);
		assertEquals("默认联系人", text(tom, R.id.tv_cb_default));
		// The default contact offers no delete option.
		assertEquals(View.GONE, tom.findViewById(R.id.tv_del).getVisibility());
		assertEquals("杰瑞", text(jerry, R.id.tv_contact_name));
		// Ticking the other contact's default box moves the default to jerry.
		jerry.findViewById(R.id.tv_cb_default).performClick();
		idle();
		assertEquals("设置默认联系人成功", ShadowToast.getTextOfLatestToast());
		tom = row(manager, R.id.list_contact, 0);
		// Once tom is no longer the default, his row gets a delete option.
		assertEquals(View.VISIBLE, tom.findViewById(R.id.tv_del).getVisibility());
		tom.findViewById(R.id.tv_del).performClick();
		// Delete asks for confirmation, and OK removes the contact from the list at once.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		idle();
		assertEquals("删除联系人成功", ShadowToast.getTextOfLatestToast());
		assertEquals(1, ((ListView) manager.findViewById(R.id.list_contact)).getAdapter().getCount());
		manager.findViewById(R.id.btn_address_tab).performClick();
		assertEquals(View.VISIBLE, manager.findViewById(R.id.list_address).getVisibility());
		// Address locations join the province, city and district with spaces.
		assertEquals("广东省 广州市 越秀区", text(row(manager, R.id.list_address, 1), R.id.tv_address_location));
		row(manager, R.id.list_address, 0).findViewById(R.id.tv_cb_default).performClick();
		// Ticking the address that is already the default only shows a toast.
		assertEquals("已经是默认收货地址", ShadowToast.getTextOfLatestToast());
		// nothing reaches the server until the screen is left
		assertEquals(2, mine("contacts").length());
		// Leaving by the top-left button finishes the screen and sends the pending changes.
		manager.findViewById(R.id.topbar_left_btn).performClick();
		idle();
		assertTrue(manager.isFinishing());
		JSONArray contacts = mine("contacts");
		assertEquals(1, contacts.length());
		assertEquals("杰瑞", contacts.getJSONObject(0).getString("contactName"));
		// jerry, the one remaining contact, is now the default.
		assertEquals(1, contacts.getJSONObject(0).getInt("isDefault"));
		assertEquals(2, mine("addresses").length());
		assertEquals(1, mine("addresses").getJSONObject(0).getInt("isDefault"));
	}

	@Test
	public void addAContactAndAnAddress() throws Exception {
		ContactAddressManagerActivity manager = manager();
		manager.findViewById(R.id.btn_add).performClick();
		idle();
		Activity add = AppRun.follow(manager);
		assertTrue(add instanceof AddContactAddressActivity);
		assertEquals("新增联系人和地址", ((TextView) add.findViewById(R.id.topbar_title_tv)).getText().toString());
		add.findViewById(R.id.add_address_ok).performClick();
		// An empty form is rejected; either an address or a contact must be complete.
		assertEquals("收货地址 和 联系人 之一的信息必须完整", ShadowToast.getTextOfLatestToast());
		((EditText) add.findViewById(R.id.add_address_person)).setText("小明");
		((EditText) add.findViewById(R.id.add_address_phone)).setText("1380013");
		add.findViewById(R.id.add_address_ok).performClick();
		// A seven-digit phone fails the format check, and no addContact request was sent for
		// either attempt.
		assertEquals("手机号码格式不正确", ShadowToast.getTextOfLatestToast());
		assertFalse(server.requests().toString().contains("addContact"));
		region(add, 4, 1, 1);
		assertEquals("广东省深圳市福田区", ((TextView) add.findViewById(R.id.add_address_city)).getText().toString());
		((EditText) add.findViewById(R.id.add_address_street)).setText("深南大道1号");
		((EditText) add.findViewById(R.id.add_address_mail_code)).setText("518000");
		((CheckBox) add.findViewById(R.id.add_address_default_address)).setChecked(true);
		((EditText) add.findViewById(R.id.add_address_phone)).setText("13800138000");
		// The phone is corrected last, after the region and street are filled in, and then the
		// form is saved.
		add.findViewById(R.id.add_address_ok).performClick();
		idle();
		back(manager, add);
		ListView contacts = manager.findViewById(R.id.list_contact);
		// The new contact appears in the list after returning to the manager.
		AppRun.settle(() -> contacts.getAdapter().getCount() == 3);
		assertEquals("小明", text(row(manager, R.id.list_contact, 2), R.id.tv_contact_name));
		JSONObject address = mine("addresses").getJSONObject(2), contact = mine("contacts").getJSONObject(2);
		assertEquals("广东省 深圳市 福田区 深南大道1号 518000 1",
				address.getString("province") + " " + address.getString("city") + " " + address.getString("district") + " "
						+ address.getString("addressName") + " " + address.getString("zipCode") + " " + address.getInt("isDefault"));
		// Checking the default box on the new address cleared the old default.
		assertEquals(0, mine("addresses").getJSONObject(0).getInt("isDefault"));
		// The default box applies to the address only, so the new contact is not the default.
		assertEquals("小明 13800138000 0", contact.getString("contactName") + " " + contact.getString("contactPhone") + " " + contact.getInt("isDefault"));
	}

	@Test
	public void pickAContactAndAnAddressAtCheckout() throws Exception {
		MainTabFragment main = AppRun.mainTabs();
		AppRun.logIn("tom", "123456");
		// Product 111 is opened directly, with its id passed as an extra.
		Intent product = new Intent(RuntimeEnvironment.getApplication(), ProductDetailActivity.class).putExtra("productId", 111);
		Activity detail = Robolectric.buildActivity(ProductDetailActivity.class, product).setup().get();
		// The progress bar hiding means the product has loaded, so its cart button works.
		AppRun.settle(() -> detail.findViewById(R.id.product_details_progressbar).getVisibility() == View.GONE);
		detail.findViewById(R.id.product_detail_shopcart_btn).performClick();
		((TabHost) main.findViewById(android.R.id.tabhost)).setCurrentTab(1);
		AppRun.settle(() -> true);
		// Tab 1, switched to just above, holds menu2_img, which opens the cart.
		main.findViewById(R.id.menu2_img).performClick();
		Activity cart = AppRun.follow(main);
		// Waits for the single cart line before selecting all and checking out.
		AppRun.settle(() -> ((ViewGroup) cart.findViewById(R.id.shopcart_scroll_lin)).getChildCount() == 1);
		cart.findViewById(R.id.shopcart_scroll_select_all).performClick();
		cart.findViewById(R.id.shopcart_scroll_ok).performClick();
		Activity payoff = AppRun.follow(cart);
		idle();
		// a contact: the picker lists them all, marks the current one, and adds one (type 2) on the way
		payoff.findViewById(R.id.rl_payoff_body_contact).performClick();
		Activity picker = AppRun.follow(payoff);
		idle();
		// Opened from checkout, the picker hides the contact/address tab strip.
		assertEquals(View.GONE, picker.findViewById(R.id.ll_payoff_contact_tab).getVisibility());
		// Only the first contact, the current one, carries the mark.
		assertEquals(View.VISIBLE, row(picker, R.id.list_contact, 0).findViewById(R.id.img_contact_manager_current).getVisibility());
		assertEquals(View.GONE, row(picker, R.id.list_contact, 1).findViewById(R.id.img_contact_manager_current).getVisibility());
		picker.findViewById(R.id.btn_add).performClick();
		idle();
		Activity add = AppRun.follow(picker);
		assertEquals("新增联系人", ((TextView) add.findViewById(R.id.topbar_title_tv)).getText().toString());
		// In contact-only mode the address part of the form is hidden.
		assertEquals(View.GONE, add.findViewById(R.id.add_address_body1).getVisibility());
		((EditText) add.findViewById(R.id.add_address_person)).setText("小红");
		((EditText) add.findViewById(R.id.add_address_phone)).setText("13700137000");
		add.findViewById(R.id.add_address_ok).performClick();
		idle();
		assertEquals("添加联系人成功", ShadowToast.getTextOfLatestToast());
		back(picker, add);
		ListView contacts = picker.findViewById(R.id.list_contact);
		AppRun.settle(() -> contacts.getAdapter().getCount() == 3);
		// Position 2 is the new contact 小红; picking it and going back fills the checkout's contact
		// fields.
		contacts.performItemClick(null, 2, 2);
		back(payoff, picker);
		assertEquals("小红", ((TextView) payoff.findViewById(R.id.tv_payoff_receive_contact_name)).getText().toString());
		assertEquals("13700137000", ((TextView) payoff.findViewById(R.id.tv_payoff_receive_contact_phone)).getText().toString());
		// an address: only for home delivery
		payoff.findViewById(R.id.rl_delivery_address).performClick();
		assertEquals("请先选择送货上门", ShadowToast.getTextOfLatestToast());
		// Choosing this delivery option unlocks the address row.
		payoff.findViewById(R.id.rb_shop_delivery).performClick();
		payoff.findViewById(R.id.rl_delivery_address).performClick();
		picker = AppRun.follow(payoff);
		idle();
		assertEquals(View.VISIBLE, picker.findViewById(R.id.list_address).getVisibility());
		((ListView) picker.findViewById(R.id.list_address)).performItemClick(null, 1, 1);
		// Position 1, picked just above, is tom's second address, whose full text checkout then
		// shows.
		back(payoff, picker);
		assertEquals("广东省广州市越秀区北京路88号2楼", ((TextView) payoff.findViewById(R.id.tv_payoff_delivery_address_val)).getText().toString());
		payoff.findViewById(R.id.rl_paytype_wap).performClick();
		// Placing the order with the wap pay type opens another screen, which the test only
		// follows before reading the last order on the server.
		payoff.findViewById(R.id.btn_payoff_ok).performClick();
		AppRun.follow(payoff);
		JSONArray orders = server.state().getJSONArray("orders");
		JSONObject order = orders.getJSONObject(orders.length() - 1);
		// The order carries the picked contact, the picked address joined without spaces, and the
		// price 64.00.
		assertEquals("小红 13700137000 广东省广州市越秀区北京路88号2楼 64.00", order.getString("contactName") + " " + order.getString("phone") + " "
				+ order.getString("sendAddress") + " " + order.getString("price"));
	}
}
