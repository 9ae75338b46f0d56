/*
 * Lets the user pick, mark as default and delete saved contacts and delivery addresses. Intent
 * extras choose one of three modes: contacts only, addresses only, or both behind two tabs.
 * onCreate wires the views and calls getContent, which queues a fetch with GetDataService; the
 * result arrives in refresh, which fills the two shared lists the adapters read and then redraws
 * the active tab. Default choices and deletions change the lists locally and are recorded in
 * defaultContactId, defaultAddressId, delContacts and delAddresses; SyncTask sends them in one
 * request when the screen is left or before the add screen opens. In a single-list mode a row tap
 * returns the chosen item to the caller instead.
 */
package com.brivovo.wanshida.activity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ContactAddressBean;
import com.brivovo.wanshida.model.ContactPersonBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.client.ClientProtocolException;

/**
 * Implements Refreshable so GetDataService can hand the fetched data back through refresh.
 */
public class ContactAddressManagerActivity extends BaseActivity implements OnClickListener,Refreshable {
	/**
	 * Set to the most recently created instance in onCreate.
	 */
	public static ContactAddressManagerActivity instance ;
	/**
	 * Boolean intent extra; when true only the contact list is shown, the tabs are hidden and a
	 * row tap returns that contact to the caller.
	 */
	public static String KEY_ONLY_CONTACT = "KEY_ONLY_CONTACT";
	/**
	 * Same as KEY_ONLY_CONTACT, for the address list.
	 */
	public static String KEY_ONLY_ADDRESS = "KEY_ONLY_ADDRESS";
	
	
	/**
	 * String intent extras with the id of the contact or address the caller currently uses; in the
	 * matching single-list mode the row with that id gets the current marker.
	 */
	public static String KEY_CURRENT_CONTACT_ID = "KEY_CURRENT_CONTACT_ID";
	public static String KEY_CURRENT_CONTACT_ADDR = "KEY_CURRENT_CONTACT_ADDR";
	
	private TextView titleTV;
	private Button backBtn;
	private Button btn_add;
	
	private LinearLayout ll_payoff_contact_tab;
	private Button btn_contact_tab;
	private Button btn_address_tab;
	
	private LinearLayout ll_whole_view;
	private ListView list_contact;
	private ListView list_address;
	
	/**
	 * Read from the intent in onCreate; besides the layout, these flags decide whether rows show
	 * edit controls and whether close syncs before leaving.
	 */
	private boolean isOnlyShowContact = false;
	private boolean isOnlyShowAddress = false;
	
	/**
	 * Replaced by the intent extras in onCreate, so they become null when the caller sends none;
	 * getView compares them through String.valueOf, where null turns into the text "null".
	 */
	private String currentContactId = "";
	private String currentContactAddr = "";
	
	
	/**
	 * Data behind the two adapters; refresh clears and refills these lists in place, so the
	 * adapters keep reading the same objects.
	 */
	private List<ContactPersonBean> contactPersonList;
	private List<ContactAddressBean> contactAddressList;

	
	private ContactPersonAdapter contactPersonAdapter;
	private ContactAddressAdapter contactAddressAdapter;
	
	/**
	 * The failure prompt from showCloseDialog; its buttons dismiss it through this field.
	 */
	private Dialog closeDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact_address_manager);
		currentContactId = getIntent().getStringExtra(KEY_CURRENT_CONTACT_ID);
		currentContactAddr = getIntent().getStringExtra(KEY_CURRENT_CONTACT_ADDR);
		
		instance = this;
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getResources().getString(R.string.contact_address_manager_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(Button.VISIBLE);
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				close();
			}
		});
		
		btn_add = (Button) findViewById(R.id.btn_add);
		btn_add.setOnClickListener(this);
		
		ll_payoff_contact_tab = (LinearLayout) findViewById(R.id.ll_payoff_contact_tab);
		btn_contact_tab = (Button) findViewById(R.id.btn_contact_tab);
		btn_address_tab = (Button) findViewById(R.id.btn_address_tab);
		btn_contact_tab.setOnClickListener(this);
		btn_address_tab.setOnClickListener(this);
		ll_whole_view = (LinearLayout) findViewById(R.id.ll_whole_view);
		list_contact = (ListView) findViewById(R.id.list_contact);
		
		// Picking a contact returns its name, phone and id in the result intent. This only takes
		// effect in contact-only mode, since ContactPersonAdapter.getView clears this listener in
		// every other mode.
		OnItemClickListener listener = new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				ContactPersonBean item = (ContactPersonBean)contactPersonAdapter.getItem(position);
				Intent dataIntent = new Intent();
				dataIntent.putExtra("name", item.getContactName());
				dataIntent.putExtra("phone", item.getContactPhone());
				dataIntent.putExtra("id", item.getContactID());
				// The pick is returned under RESULT_CANCELED with the extras attached, and finish
				// closes the screen without running a sync.
				setResult(RESULT_CANCELED, dataIntent);
				finish();
			}
		};
		list_contact.setOnItemClickListener(listener);
		
		
		// Address pick: the "addr" extra joins province, city, district and street with no
		// separator, e.g. parts "A", "B", "C", "D" give "ABCD". ContactAddressAdapter.getView
		// clears this listener outside address-only mode.
		OnItemClickListener listenerAddr = new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					ContactAddressBean item = (ContactAddressBean)contactAddressAdapter.getItem(position);
					Intent dataIntent = new Intent();
					dataIntent.putExtra("addr", item.getProvince() + item.getCity() + item.getDistrict() + item.getAddress());
					dataIntent.putExtra("id", item.getAddressID());
					setResult(RESULT_CANCELED, dataIntent);
					finish();
				}
			};
			list_address = (ListView) findViewById(R.id.list_address);
			list_address.setOnItemClickListener(listenerAddr);
			
		isOnlyShowContact = getIntent().getBooleanExtra(KEY_ONLY_CONTACT, false);
		isOnlyShowAddress = getIntent().getBooleanExtra(KEY_ONLY_ADDRESS, false);
		// In either single-list mode the tab bar is hidden, so the user cannot switch away from
		// that list.
		if(isOnlyShowContact || isOnlyShowAddress){
			ll_payoff_contact_tab.setVisibility(View.GONE);
		}
		
		// The lists must exist before the adapters are attached, because getCount reads their
		// size.
		contactPersonList = new ArrayList<ContactPersonBean>();
		contactAddressList = new ArrayList<ContactAddressBean>();
		
		contactPersonAdapter = new ContactPersonAdapter(this);
		list_contact.setAdapter(contactPersonAdapter);
		

		contactAddressList = new ArrayList<ContactAddressBean>();
		
		contactAddressAdapter = new ContactAddressAdapter(this);
		list_address.setAdapter(contactAddressAdapter);
		
		// In the two-tab mode both lists stay visible here; showContactTab or showAddressTab,
		// called from refresh, hides one of them.
		if(isOnlyShowContact){
			list_contact.setVisibility(View.VISIBLE);
			list_address.setVisibility(View.GONE);
			btn_add.setText(getString(R.string.contact_manager_add_contact));
			titleTV.setText(getString(R.string.contact_manager_manage_contact));
		}else if(isOnlyShowAddress){
			list_contact.setVisibility(View.GONE);
			list_address.setVisibility(View.VISIBLE);
			btn_add.setText(getString(R.string.contact_manager_add_address));
			titleTV.setText(getString(R.string.contact_manager_manage_address));
		}else{
			btn_add.setText(getString(R.string.contact_manager_add));
			titleTV.setText(getString(R.string.contact_manager_manage_contact_address));
		}
		
		// Shows the progress dialog; refresh closes it when the data arrives.
		getContent();
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.btn_contact_tab) {
			showContactTab();
		}else if (v.getId() == R.id.btn_address_tab) {
			showAddressTab();
		}else if(v.getId() == R.id.btn_add){
			// The add button first syncs pending changes; SyncTask(true) opens the add screen
			// after a successful sync, or after the user confirms in the failure dialog.
			SyncTask task = new SyncTask(true);
			task.execute();
		}
	}
	
	/**
	 * Tells the add screen which kind of entry to create: type 2 in contact-only mode, 1 in
	 * address-only mode and 3 when both tabs are shown. Its outcome comes back in onActivityResult
	 * under REQUEST_CODE_ADD_CONTACT_ADDR.
	 */
	private void openAdd(){
		Intent intent = new Intent(ContactAddressManagerActivity.this,
				AddContactAddressActivity.class);
		
		if (isOnlyShowContact) {
			intent.putExtra("type", 2);
		} else if (isOnlyShowAddress) {
			intent.putExtra("type", 1);
		} else {
			intent.putExtra("type", 3);
		}
		startActivityForResult(intent, REQUEST_CODE_ADD_CONTACT_ADDR);
	}
	
	int witchToShow = 0;
	
	/**
	 * Shows the contact list, styles its tab as selected and records currentTab 0; with an empty
	 * list the list is hidden and an ExceptionContentView placeholder is placed in ll_whole_view
	 * instead.
	 */
	private void showContactTab() {
		list_contact.setVisibility(ListView.VISIBLE);
		list_address.setVisibility(ListView.GONE);
		// Clearing the container first keeps placeholders from piling up across repeated calls.
		ll_whole_view.removeAllViews();
		
		btn_contact_tab.setBackgroundColor(Color.TRANSPARENT);
		btn_contact_tab.setTextColor(getResources().getColor(R.color.contactManagerSelected));
		btn_address_tab.setTextColor(getResources().getColor(R.color.contactManagerUnSelected));
		btn_address_tab.setBackgroundColor(getResources().getColor(R.color.contactManagerUnSelectedBg));
		currentTab = 0;
		
		if(contactPersonList.size() <= 0){
			list_contact.setVisibility(ListView.GONE);
			ll_whole_view.addView(ExceptionContentView.exceptView(this, 14));
		}
	}

	/**
	 * Mirror of showContactTab for addresses, recording currentTab 1 and using a different
	 * placeholder.
	 */
	private void showAddressTab() {
		list_contact.setVisibility(ListView.GONE);
		list_address.setVisibility(ListView.VISIBLE);
		ll_whole_view.removeAllViews();
		
		
		btn_address_tab.setBackgroundColor(Color.TRANSPARENT);
		btn_contact_tab.setBackgroundColor(getResources().getColor(R.color.contactManagerUnSelectedBg));
		btn_address_tab.setTextColor(getResources().getColor(R.color.contactManagerSelected));
		btn_contact_tab.setTextColor(getResources().getColor(R.color.contactManagerUnSelected));
		
		currentTab = 1;
		if(contactAddressList.size() <= 0){
			list_address.setVisibility(ListView.GONE);
			ll_whole_view.addView(ExceptionContentView.exceptView(this, 15));
		}
	}

	/**
	 * Registers this activity so GetDataService can deliver results to refresh, then queues task
	 * 39 with "isOnlyDefault" set to "0". The progress dialog stays up until refresh handles that
	 * task.
	 */
	private void getContent() {
		Utility.showProgressDialog(this);
		GetDataService.addActivity(this);

		HashMap<String, String> param = new HashMap<String, String>();
		param.put("isOnlyDefault", "0");

		Task task = new Task(39, param);
		GetDataService.newTask(task);
	}

	/**
	 * Request code for the add screen; onActivityResult reloads only when that screen finishes
	 * with result code 100.
	 */
	private static final int REQUEST_CODE_ADD_CONTACT_ADDR = 0;
	/**
	 * 0 for the contact tab, 1 for the address tab; refresh and reGetData use it to redraw the tab
	 * that was open.
	 */
	private int currentTab = 0;
	/**
	 * Ids deleted locally but not yet sent; SyncTask joins each list into one comma-separated
	 * request parameter.
	 */
	private List<String> delContacts = new ArrayList<String>();
	private List<String> delAddresses = new ArrayList<String>();



	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Any other request or result code leaves the lists as they are.
		if (requestCode == REQUEST_CODE_ADD_CONTACT_ADDR && resultCode == 100) {
			reGetData();
		}
	}

	/**
	 * Starts a fresh fetch and redraws the current tab at once with the lists as they stand;
	 * refresh redraws again when the new data arrives. In single-list modes only refresh does the
	 * redraw.
	 */
	private void reGetData() {
		getContent();

		if (!isOnlyShowAddress && !isOnlyShowContact) {
			if (currentTab == 0) {
				showContactTab();
			} else if (currentTab == 1) {
				showAddressTab();
			}
		}
	}

	@Override
	public void refresh(Object... param) {
		ll_whole_view.removeAllViews();
		switch ((Integer) param[0]) {
			case 39:
				Utility.closeProgressDialog();
				int code = (Integer)param[2];
	    		if(code == 1){
	    			list_contact.setVisibility(View.GONE);
	    			list_address.setVisibility(View.GONE);
	    			ll_whole_view.removeAllViews();
	    			ll_whole_view.addView(ExceptionContentView.exceptView(ContactAddressManagerActivity.this, 0));
	    		}else if(code == 3
	    				|| code == 2
	    				){
	    			list_contact.setVisibility(View.GONE);
	    			list_address.setVisibility(View.GONE);
	    			ll_whole_view.removeAllViews();
	    			ll_whole_view.addView(ExceptionContentView.exceptView(ContactAddressManagerActivity.this, 1));
	    		}else{
	    			if(param[1] != null){
						// The data is an Object[] with the contact list at index 0 and the address
						// list at index 1.
						Object[] objs = (Object[])param[1];
						List<ContactPersonBean> tmpContactPersonList = (List<ContactPersonBean>) objs[0];
						if(contactPersonList == null){
							contactPersonList = new ArrayList<ContactPersonBean>();
						}
						contactPersonList.clear();
						
						// While copying, the id of each item flagged default is stored; if several
						// are flagged, the last one wins, e.g. flags 1, 0, 1 keep the third item's
						// id.
						for(int i = 0;i < tmpContactPersonList.size();i ++){
							if(tmpContactPersonList.get(i).getIsDefault() == 1){
								defaultContactId = tmpContactPersonList.get(i).getContactID();
							}
							contactPersonList.add(tmpContactPersonList.get(i));
						}
						contactPersonAdapter.notifyDataSetChanged();
						
						List<ContactAddressBean> tmpContactAddressBeanList = (List<ContactAddressBean>) objs[1];
						if(contactAddressList == null){
							contactAddressList = new ArrayList<ContactAddressBean>();
						}
						contactAddressList.clear();
						
						for(int i = 0;i < tmpContactAddressBeanList.size();i ++){
							if(tmpContactAddressBeanList.get(i).getIsDefault() == 1){
								defaultAddressId = tmpContactAddressBeanList.get(i).getAddressID();
							}
							contactAddressList.add(tmpContactAddressBeanList.get(i));
						}
						contactAddressAdapter.notifyDataSetChanged();
	    			}
	    		}
				
				// Redraws the tab that applies: the forced one in a single-list mode, otherwise
				// the one recorded in currentTab.
				if (isOnlyShowContact) {
	    				showContactTab();
	    			}else if(isOnlyShowAddress){
	    				showAddressTab();
	    			}else{
	    				if(currentTab == 0){
	    					showContactTab();
	    				}else if(currentTab == 1){
	    					showAddressTab();
	    				}
	    			}
				break;
			default:
				break;
		}
	}

	/**
	 * Binds contactPersonList to rows. Click listeners are attached once per inflated row and read
	 * the bean from the clicked view's tag, which getView resets on every bind, so a recycled row
	 * acts on the item it currently shows.
	 */
	class ContactPersonAdapter extends BaseAdapter{

		LayoutInflater inflater;
		
		public ContactPersonAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return contactPersonList.size();
		}

		@Override
		public Object getItem(int position) {
			// The position indexes the list directly; getItemId returns the position itself.
			return contactPersonList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.contact_address_manager_contact_item, null);
				holder = new Holder();
				holder.img_contact_manager_current = (ImageView) convertView.findViewById(R.id.img_contact_manager_current);
				holder.tv_contact_name = (TextView) convertView.findViewById(R.id.tv_contact_name);
				holder.tv_contact_phone = (TextView) convertView.findViewById(R.id.tv_contact_phone);
				holder.tv_cb_default = (TextView) convertView.findViewById(R.id.tv_cb_default);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				
				holder.img_default = (ImageView) convertView.findViewById(R.id.img_default);
				holder.v_split_01 = convertView.findViewById(R.id.v_split_01);
				holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Tapping the checkbox or its label on a non-default row starts
						// SetDefaultTask with that contact's id; on the default row it only shows
						// a toast.
						ContactPersonBean cab = (ContactPersonBean) v.getTag();
						if (cab.getIsDefault() == 1) {
							Utility.showToast(ContactAddressManagerActivity.this, "已经是默认联系人");
						}else{
							SetDefaultTask task = new SetDefaultTask();
							task.execute(cab.getContactID());
						}
					}
				};
				holder.img_default.setOnClickListener(onClickListener);
				holder.tv_cb_default.setOnClickListener(onClickListener);
				
				holder.tv_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactPersonBean cab = (ContactPersonBean) v.getTag();
						// Delete asks for confirmation before anything is removed.
						showDeleteContactDialog(cab.getContactID());
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			ContactPersonBean item = (ContactPersonBean) getItem(position);
			boolean isDefault = false;
			if(item.getIsDefault() == 1){
				isDefault = true;
			}
			
			
			if(isDefault){
				holder.img_default.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
			}else{
				holder.img_default.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_not_checked));
			}
			holder.img_default.setTag(item);
			
			holder.tv_cb_default.setText(item.getIsDefault()==1?getString(R.string.default_contact_desc):getString(R.string.set_default_contact_desc));
			holder.tv_del.setTag(item);
			
			holder.tv_cb_default.setTag(item);
			
			holder.tv_contact_name.setText(item.getContactName());
			holder.tv_contact_phone.setText(item.getContactPhone());
			holder.img_contact_manager_current.setVisibility(isDefault?View.VISIBLE:View.GONE);
			
			
			// The marker visibility set from isDefault above is overwritten here by an id match
			// against currentContactId, and the next check hides it outside contact-only mode, so
			// only contact-only mode shows it, on the row whose id equals currentContactId.
			if(String.valueOf(currentContactId).equals(String.valueOf(item.getContactID()))){
				holder.img_contact_manager_current.setVisibility(View.VISIBLE);
			}else{
				holder.img_contact_manager_current.setVisibility(View.GONE);
			}
			if(!isOnlyShowContact){
				holder.img_contact_manager_current.setVisibility(View.GONE);
			}
			// The default contact has no delete control on its row.
			if(item.getIsDefault() == 1){
				holder.tv_del.setVisibility(View.GONE);
			}else{
				holder.tv_del.setVisibility(View.VISIBLE);
			}
			
			// Contact-only mode acts as a picker, so all edit controls are hidden. In the other
			// modes the list's item click listener is removed, leaving the row buttons as the only
			// actions.
			if(isOnlyShowContact){
				holder.img_default.setVisibility(View.GONE);
				holder.tv_cb_default.setVisibility(View.GONE);
				holder.tv_del.setVisibility(View.GONE);
				holder.v_split_01.setVisibility(View.GONE);
				holder.rl_top.setVisibility(View.GONE);
			}else{
				list_contact.setOnItemClickListener(null);
			}
			return convertView;
		}
		Dialog deleteContactDialog;
		 
		/**
		 * Builds a new confirmation dialog on each call and keeps it in deleteContactDialog so its
		 * buttons can cancel it; confirming runs DeleteContactTask with the captured id.
		 */
		protected void showDeleteContactDialog(final String contactId) {
			View view = LayoutInflater.from(ContactAddressManagerActivity.this).inflate(R.layout.common_dialog,null);

			TextView message = (TextView) view.findViewById(R.id.dialog_message);
			Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			Button sure = (Button) view.findViewById(R.id.dialog_sure);

			((TextView) view.findViewById(R.id.dialog_title)).setText("提示");

			message.setText("确实要删除吗");
			cancel.setText("取消");
			sure.setText("确定");

			deleteContactDialog = new Dialog(ContactAddressManagerActivity.this,R.style.blank_dialog);
			deleteContactDialog.setContentView(view);
			deleteContactDialog.show();

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContactDialog.cancel();
				}
			});

			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteContactDialog.cancel();
					new DeleteContactTask().execute(contactId);
				}

			});
		}

		class Holder{
			public ImageView img_contact_manager_current;
			public TextView tv_contact_name;
			public TextView tv_contact_phone;
			public TextView tv_cb_default;
			public TextView tv_del;
			
			public ImageView img_default;
			public View v_split_01;
			public RelativeLayout rl_top;
		}

		// Marks the default locally; the choice is sent to the server by SyncTask
		class SetDefaultTask extends AsyncTask<String, String, Boolean>{
			private String contactId = "";
			
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utility.showProgressDialog(ContactAddressManagerActivity.this);
			}
		
			@Override
			protected Boolean doInBackground(String... params) {
				// The background step only stores the id and returns true; onPostExecute then sets
				// defaultContactId and updates the flags on the UI thread, where the adapter reads
				// the list.
				contactId = params[0];
				return true;
			}
		

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Utility.closeProgressDialog();
				if(result){
					defaultContactId = contactId;
					Utility.showToast(ContactAddressManagerActivity.this, "设置默认联系人成功");
					// Sets the flag on the matching contact and clears it on every other one, so
					// one row shows as default and the next SyncTask sends that id.
					for(ContactPersonBean cab:contactPersonList){
						if(cab.getContactID().equals(contactId)){
							cab.setIsDefault(1);
						}else{
							cab.setIsDefault(0);
						}
					}
					contactPersonAdapter.notifyDataSetChanged();
				}else{
					Utility.showToast(ContactAddressManagerActivity.this, "设置默认联系人失败");
				}
			}
			
		}
		
		// Removes the contact locally and queues its id for SyncTask
		class DeleteContactTask extends AsyncTask<String, String, Boolean>{
			private String contactId = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utility.showProgressDialog(ContactAddressManagerActivity.this);
			}
		
			@Override
			protected Boolean doInBackground(String... params) {
				contactId = params[0];
				return true;
			}
		

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Utility.closeProgressDialog();
				if(result){
					// The id is queued so the next SyncTask sends the deletion. Rows with that id
					// are removed through the iterator, because removing inside a for-each would
					// throw ConcurrentModificationException.
					delContacts.add(contactId);
					Utility.showToast(ContactAddressManagerActivity.this, "删除联系人成功");
					for(Iterator<ContactPersonBean> it = contactPersonList.iterator();it.hasNext();){
						ContactPersonBean cab = it.next();
						if(cab.getContactID().equals(contactId)){
							it.remove();
						}
					}
					contactPersonAdapter.notifyDataSetChanged();
				}else{
					Utility.showToast(ContactAddressManagerActivity.this, "删除联系人失败");
				}
			}
			
		}
		
	}
	

	/**
	 * Address counterpart of ContactPersonAdapter, backed by contactAddressList, with the same
	 * tag-based listeners and the same rules for the default row and the picker mode.
	 */
	class ContactAddressAdapter extends BaseAdapter{

		LayoutInflater inflater;
		
		public ContactAddressAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return contactAddressList.size();
		}

		@Override
		public Object getItem(int position) {
			return contactAddressList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;
			if(convertView == null){
				convertView = inflater.inflate(R.layout.contact_address_manager_address_item, null);
				holder = new Holder();
				holder.img_contact_manager_current = (ImageView) convertView.findViewById(R.id.img_contact_manager_current);
				holder.tv_address_location = (TextView) convertView.findViewById(R.id.tv_address_location);
				holder.tv_address_detail = (TextView) convertView.findViewById(R.id.tv_address_detail);
				holder.tv_address_zipcode = (TextView) convertView.findViewById(R.id.tv_address_zipcode);
				holder.tv_cb_default = (TextView) convertView.findViewById(R.id.tv_cb_default);
				holder.tv_del = (TextView) convertView.findViewById(R.id.tv_del);
				
				holder.img_default = (ImageView) convertView.findViewById(R.id.img_default);
				holder.v_split_01 = convertView.findViewById(R.id.v_split_01);
				holder.rl_top = (RelativeLayout) convertView.findViewById(R.id.rl_top);
				
				OnClickListener onClickListener = new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactAddressBean cab = (ContactAddressBean) v.getTag();
						if (cab.getIsDefault() == 1) {
							Utility.showToast(ContactAddressManagerActivity.this, "已经是默认收货地址");
						}else{
							// Inside this adapter, SetDefaultTask and DeleteContactTask resolve to
							// its own nested classes, not the contact adapter's classes of the
							// same names, so these calls act on addresses.
							SetDefaultTask task = new SetDefaultTask();
							task.execute(cab.getAddressID());
						}
					}
				};
				holder.img_default.setOnClickListener(onClickListener);
				holder.tv_cb_default.setOnClickListener(onClickListener);
				
				holder.tv_del.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						ContactAddressBean cab = (ContactAddressBean) v.getTag();
						showDeleteAddressDialog(cab.getAddressID());
					}
				});
				convertView.setTag(holder);
			}else{
				holder = (Holder) convertView.getTag();
			}
			ContactAddressBean item = (ContactAddressBean) getItem(position);
			boolean isDefault = false;
			if(item.getIsDefault() == 1){
				isDefault = true;
			}
			
			if(isDefault){
				holder.img_default.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_checked));
			}else{
				holder.img_default.setImageDrawable(getResources().getDrawable(R.drawable.checkbox_not_checked));
			}
			holder.img_default.setTag(item);
			holder.tv_cb_default.setText(item.getIsDefault()==1?getString(R.string.default_address_desc):getString(R.string.set_default_address_desc));
			
			if(item.getIsDefault() == 1){
				holder.tv_del.setVisibility(View.GONE);
			}else{
				holder.tv_del.setVisibility(View.VISIBLE);
			}
			holder.tv_del.setTag(item);
			holder.tv_cb_default.setTag(item);
			
			// The location line joins province, city and district with single spaces, unlike the
			// "addr" result extra, which joins them with no separator.
			holder.tv_address_location.setText(item.getProvince() + " " + item.getCity() + " " + item.getDistrict());
			holder.tv_address_detail.setText(item.getAddress());
			holder.tv_address_zipcode.setText(item.getZipCode());
			
			holder.img_contact_manager_current.setVisibility(isDefault?View.VISIBLE:View.GONE);
			
			
			// Same marker rule as for contacts: only address-only mode shows it, on the row whose
			// id matches currentContactAddr.
			if(String.valueOf(currentContactAddr).equals(String.valueOf(item.getAddressID()))){
				holder.img_contact_manager_current.setVisibility(View.VISIBLE);
			}else{
				holder.img_contact_manager_current.setVisibility(View.GONE);
			}
			if(!isOnlyShowAddress){
				holder.img_contact_manager_current.setVisibility(View.GONE);
			}
			
			if(isOnlyShowAddress){
				holder.img_default.setVisibility(View.GONE);
				holder.tv_cb_default.setVisibility(View.GONE);
				holder.tv_del.setVisibility(View.GONE);
				holder.v_split_01.setVisibility(View.GONE);
				holder.rl_top.setVisibility(View.GONE);
			}else{
				// Outside address-only mode, row taps are disabled and only the row buttons act.
				list_address.setOnItemClickListener(null);
			}
			return convertView;
		}
		

		 Dialog deleteAddressDialog;
		 
		 
		protected void showDeleteAddressDialog(final String addressId) {
			View view = LayoutInflater.from(ContactAddressManagerActivity.this).inflate(R.layout.common_dialog,null);

			TextView message = (TextView) view.findViewById(R.id.dialog_message);
			Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
			Button sure = (Button) view.findViewById(R.id.dialog_sure);

			((TextView) view.findViewById(R.id.dialog_title)).setText("提示");

			message.setText("确实要删除吗");
			cancel.setText("取消");
			sure.setText("确定");

			deleteAddressDialog = new Dialog(ContactAddressManagerActivity.this,R.style.blank_dialog);
			deleteAddressDialog.setContentView(view);
			deleteAddressDialog.show();

			cancel.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddressDialog.cancel();
				}
			});

			sure.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					deleteAddressDialog.cancel();
					// Resolves to ContactAddressAdapter.DeleteContactTask, which queues the id in
					// delAddresses.
					new DeleteContactTask().execute(addressId);
				}

			});
		}

		class Holder{
			public ImageView img_contact_manager_current;
			public TextView tv_address_location;
			public TextView tv_address_detail;
			public TextView tv_address_zipcode;
			public TextView tv_cb_default;
			public TextView tv_del;
			
			public ImageView img_default;
			public View v_split_01;
			public RelativeLayout rl_top;
		}
		
		/**
		 * Address version of SetDefaultTask: it only records the id in the background, then sets
		 * defaultAddressId and makes the matching address the single default.
		 */
		class SetDefaultTask extends AsyncTask<String, String, Boolean>{
			private String addressID = "";

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utility.showProgressDialog(ContactAddressManagerActivity.this);
			}
		

			@Override
			protected Boolean doInBackground(String... params) {
				addressID = params[0];
				return true;
			}
		

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Utility.closeProgressDialog();
				if(result){
					defaultAddressId = addressID;
					Utility.showToast(ContactAddressManagerActivity.this, "设置默认收货地址成功");
					for(ContactAddressBean cab:contactAddressList){
						if(cab.getAddressID().equals(addressID)){
							cab.setIsDefault(1);
						}else{
							cab.setIsDefault(0);
						}
					}
					contactAddressAdapter.notifyDataSetChanged();
				}else{
					Utility.showToast(ContactAddressManagerActivity.this, "设置默认收货地址失败");
				}
			}
			
		}
		
		/**
		 * Removes addresses: it queues the id in delAddresses and drops matching rows from
		 * contactAddressList through an iterator.
		 */
		class DeleteContactTask extends AsyncTask<String, String, Boolean>{
			private String addressID = "";
			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				Utility.showProgressDialog(ContactAddressManagerActivity.this);
			}
		
			@Override
			protected Boolean doInBackground(String... params) {
				addressID = params[0];
				return true;
			}
		

			@Override
			protected void onPostExecute(Boolean result) {
				super.onPostExecute(result);
				Utility.closeProgressDialog();
				if(result){
					delAddresses.add(addressID);
					Utility.showToast(ContactAddressManagerActivity.this, "删除收货地址成功");
					for(Iterator<ContactAddressBean> it = contactAddressList.iterator();it.hasNext();){
						ContactAddressBean cab = it.next();
						if(cab.getAddressID().equals(addressID)){
							it.remove();
						}
					}
					contactAddressAdapter.notifyDataSetChanged();
				}else{
					Utility.showToast(ContactAddressManagerActivity.this, "删除收货地址失败");
				}
			}
			
		}
		
	}
	
	// Sends the chosen defaults and the queued deletions to the server
	class SyncTask extends AsyncTask<String, String, Boolean>{
		/**
		 * True when started by the add button: success then opens the add screen instead of
		 * finishing the activity.
		 */
		boolean isOpenAdd = false;
		
		public SyncTask(boolean isOpenAdd){
			this.isOpenAdd = isOpenAdd;
		}
		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(ContactAddressManagerActivity.this);
			super.onPreExecute();
		}
		
		@Override
		protected Boolean doInBackground(String... params) {
			// Joins each queue with commas and drops the trailing comma, e.g. ids "7" and "9" give
			// "7,9"; an empty queue gives "".
			StringBuilder delContactsStr = new StringBuilder();
			for(String delContactId:delContacts){
				delContactsStr.append(delContactId).append(",");
			}
			
			if(delContactsStr.length() > 0){
				delContactsStr.deleteCharAt(delContactsStr.length() - 1);
			}
			
			
			StringBuilder delAddressesStr = new StringBuilder();
			for(String delAddressId:delAddresses){
				delAddressesStr.append(delAddressId).append(",");
			}
			
			if(delAddressesStr.length() > 0){
				delAddressesStr.deleteCharAt(delAddressesStr.length() - 1);
			}
			
			// The request carries the user id, both default ids (empty strings if refresh and
			// SetDefaultTask never set them) and the two joined id strings.
			String url = URLProcessor.bulidUrl(new String[] { "syncContactAddress", "uid",
					Utility.currentUser.getUserId(),  
					"defaultContactId", defaultContactId,
					"defaultAddressId", defaultAddressId,
					"delContactIds", delContactsStr.toString(),
					"delAddresseIds", delAddressesStr.toString()});
			
			try {
				String json = Utility.getJSONData(url);
				// Success is judged only by the response text containing "code":100; a null
				// response, any other code, or a protocol or I/O exception all yield false.
				if(json != null && json.contains("\"code\":100")) {
					return true;
				}
			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			return false;
		}
	

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if(result){
				if(isOpenAdd){
					openAdd();
				}else{
					finish();
				}
			}else{
				showCloseDialog(isOpenAdd);
			}
		}
		
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The first back press (repeat count 0) goes through close, so pending changes are synced
		// before leaving; repeated key events are passed to super.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getRepeatCount() == 0) {
			close();
			return true;
		}else{
			return super.onKeyDown(keyCode, event);
		}
	}
	
	/**
	 * Single-list modes finish at once without a sync, because their rows hide the default and
	 * delete controls, so nothing gets queued there.
	 */
	private void close(){
		if(isOnlyShowAddress || isOnlyShowContact){
			finish();
			return;
		}
		
		SyncTask task = new SyncTask(false);
		task.execute();
	}
	
	/**
	 * Shown when SyncTask fails. Cancel keeps the user on the screen with the unsent changes still
	 * queued; confirm opens the add screen or finishes, as a successful sync would, without
	 * sending them.
	 */
	private void showCloseDialog(final boolean isOpenAdd){
		View view = LayoutInflater.from(this).inflate(R.layout.common_dialog,null);
		
		TextView message = (TextView) view.findViewById(R.id.dialog_message);
		Button cancel = (Button) view.findViewById(R.id.dialog_cancel);
		Button sure = (Button) view.findViewById(R.id.dialog_sure);
		
		((TextView) view.findViewById(R.id.dialog_title)).setText("提示");
		
		message.setText("数据同步失败，确实要离开该页面吗");
		cancel.setText("取消");
		sure.setText("确定");
		
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
			}
		});
		
		sure.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog.dismiss();
				if(isOpenAdd){
					openAdd();
				}else{
					finish();
				}
			}
		});
		
		closeDialog = new Dialog(this,R.style.blank_dialog);
		closeDialog.setContentView(view);
		closeDialog.show();
	}
	
	/**
	 * Default ids sent by SyncTask. They start empty, are filled by refresh from the items flagged
	 * default, and are replaced by SetDefaultTask.
	 */
	private String defaultContactId = "";
	private String defaultAddressId = "";
}
