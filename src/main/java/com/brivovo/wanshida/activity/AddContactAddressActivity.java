/*
 * Collects a delivery address, a contact person, or both, chosen by the integer "type" extra (1, 2
 * or 3), checks the fields and sends each part to the server through a URL built by URLProcessor
 * and fetched by ApiHelper. The region is picked in a dialog with three linked spinners for
 * province, city and zone, filled from ProvinceCityZoneDBHelper. Choosing a province reloads the
 * cities, and the new city adapter makes the city listener reload the zones. The dialog's OK
 * button stores "province--city--zone" in cityString, which addAddressAction later splits into
 * three request parameters. A reply containing code 100 sets result 100 and finishes the screen.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.SpinnerArrayAdapter;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApiHelper.OnReceiveListener;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.AddressInfo;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.ProvinceCityZoneDBHelper;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

public class AddContactAddressActivity extends Activity {
	private Button backBtn;
	private TextView titleTV;
	
	private TextView cityTV;
	private EditText streetET;
	private EditText mailET;
	
	private EditText personET;
	private EditText phoneET;
	
	private CheckBox defaultAddressCB;
	private CheckBox defaultPersonCB;
	private Button sumbitBtn;
	
	/**
	 * Set in onCreate and used by the anonymous listeners as the Context for dialogs, adapters and
	 * toasts.
	 */
	private static AddContactAddressActivity instance;
	
	private ProvinceCityZoneDBHelper zoneDBHelper;
	/**
	 * Each list, its name array and its adapter line up by index: names[i] is
	 * list.get(i).getName(), so a spinner position is also an index into the matching list.
	 */
	private List<AddressInfo> provinceList;
	private List<AddressInfo> cityList;
	private List<AddressInfo> zoneList;
	private String[] provinceNames;
	private String[] cityNames;
	private String[] zoneNames;
	private SpinnerArrayAdapter provinceAdapter;
	private SpinnerArrayAdapter cityAdapter;
	private SpinnerArrayAdapter zoneAdapter;
	
	private View bodyView1;
	private View bodyView2;
	private TextView note1TV;
	private TextView note2TV;
	private TextView note3TV;
	
	/**
	 * 1 is address only, 2 is contact only, 3 is both; a missing extra gives -1, which sets no
	 * title, hides nothing and makes submit do nothing.
	 */
	private int type;
	/**
	 * Holds "province--city--zone" and is written only by the region dialog's OK button.
	 */
	private String cityString;
	
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.add_contacts_address);
		// Read before findView because findView picks the title and the visible sections from it.
		type = getIntent().getIntExtra("type", -1);
		instance = this;
		// Created before findView, since findView ends in initData, which queries it.
		zoneDBHelper  = new ProvinceCityZoneDBHelper(this);
		findView();
		setView();
	}

	private void findView() {
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn.setVisibility(View.VISIBLE);
		
		cityTV = (TextView) findViewById(R.id.add_address_city);
		streetET = (EditText) findViewById(R.id.add_address_street);
		mailET = (EditText) findViewById(R.id.add_address_mail_code);
		
		personET = (EditText) findViewById(R.id.add_address_person);
		phoneET = (EditText) findViewById(R.id.add_address_phone);
		
		defaultAddressCB = (CheckBox) findViewById(R.id.add_address_default_address);
		defaultPersonCB = (CheckBox) findViewById(R.id.add_address_default_person);
		sumbitBtn = (Button) findViewById(R.id.add_address_ok);
		
		bodyView1 = (View) findViewById(R.id.add_address_body1);
		bodyView2 = (View) findViewById(R.id.add_address_body2);
		note1TV = (TextView) findViewById(R.id.add_address_note1);
		note2TV = (TextView) findViewById(R.id.add_address_note2);
		note3TV = (TextView) findViewById(R.id.add_address_note3);
		
		if (type == 1) {
			titleTV.setText(getResources().getString(R.string.add_address_title1));
		}else if (type == 2) {
			titleTV.setText(getResources().getString(R.string.add_address_title2));
		}else if (type == 3) {
			titleTV.setText(getResources().getString(R.string.add_address_title3));
		}
		// Type 1 hides the contact body and all three notes, type 2 hides the address body and the
		// notes, and type 3 keeps both bodies and the notes visible.
		if (type == 1) {//添加收获地址
			bodyView2.setVisibility(View.GONE);
			note1TV.setVisibility(View.GONE);
			note2TV.setVisibility(View.GONE);
			note3TV.setVisibility(View.GONE);
		}else if (type == 2) {//添加联系人
			bodyView1.setVisibility(View.GONE);
			note1TV.setVisibility(View.GONE);
			note2TV.setVisibility(View.GONE);
			note3TV.setVisibility(View.GONE);
		}
		initData();
	}
	
	/**
	 * Preloads the first province's cities and that first city's zones so the spinners have
	 * content when the dialog first opens. It needs at least one province, and at least one city
	 * for the first province, because get(0) throws on an empty list.
	 */
	private void initData() {
		provinceList = zoneDBHelper.getProvinceList();
		provinceNames = getStringArrayFromList(provinceList);
		provinceAdapter = new SpinnerArrayAdapter(instance,
				android.R.layout.simple_spinner_item, provinceNames);
		
		cityList = zoneDBHelper.getCityList(provinceList.get(0).getId());
		cityNames = getStringArrayFromList(cityList);
		cityAdapter = new SpinnerArrayAdapter(instance,
				android.R.layout.simple_spinner_item, cityNames);
		
		zoneList = zoneDBHelper.getZoneList(cityList.get(0).getId());
		zoneNames = getStringArrayFromList(zoneList);
		zoneAdapter = new SpinnerArrayAdapter(instance,
				android.R.layout.simple_spinner_item, zoneNames);
		
	}

	private void setView() {
		backBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		
		cityTV.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// A new dialog is built on every click, but the adapters are fields, so a reopened
				// dialog starts from the city and zone adapters left by the last selection.
				final Dialog dialog = new Dialog(instance, R.style.blank_dialog);
				View dialogView = LayoutInflater.from(instance).inflate(R.layout.select_province_city_dialog, null);
				dialog.setContentView(dialogView);
				final Spinner ps = (Spinner) dialogView.findViewById(R.id.province_spinner);
				final Spinner cs = (Spinner) dialogView.findViewById(R.id.city_spinner);
				final Spinner zs = (Spinner) dialogView.findViewById(R.id.zone_spinner);
				Button okBtn = (Button) dialogView.findViewById(R.id.select_pcz_ok);
				ps.setAdapter(provinceAdapter);
				cs.setAdapter(cityAdapter);
				zs.setAdapter(zoneAdapter);
				dialog.show();
				ps.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// A province with no cities gets a single placeholder entry with id "-1"
						// and the province's own name, so the city spinner is never empty. For
						// example, a province "A" with no city rows yields city "A".
						cityList = zoneDBHelper.getCityList(provinceList.get(position).getId());
						if (cityList == null || cityList.size() == 0) {
							if (cityList == null) {
								cityList = new ArrayList<AddressInfo>();
							}
							cityList.add(new AddressInfo("-1", provinceList.get(position).getName()));
						}
						cityNames = getStringArrayFromList(cityList);
						cityAdapter = new SpinnerArrayAdapter(instance,
								android.R.layout.simple_spinner_item, cityNames);
						// Setting a new adapter changes the city selection, which fires the city
						// listener below and reloads the zones for the new city list.
						cs.setAdapter(cityAdapter);
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				cs.setOnItemSelectedListener(new OnItemSelectedListener() {
					public void onItemSelected(AdapterView<?> arg0, View arg1,
							int position, long arg3) {
						// Uses the same placeholder rule: a city with no zones gets one entry
						// named after the city, so the zone spinner is never empty.
						zoneList = zoneDBHelper.getZoneList(cityList.get(position).getId());
						if (zoneList == null || zoneList.size() == 0) {
							if (zoneList == null) {
								zoneList = new ArrayList<AddressInfo>();
							}
							zoneList.add(new AddressInfo("-1", cityList.get(position).getName()));
						}
						zoneNames = getStringArrayFromList(zoneList);
						zoneAdapter = new SpinnerArrayAdapter(instance,
								android.R.layout.simple_spinner_item, zoneNames);
						zs.setAdapter(zoneAdapter);
					}
					public void onNothingSelected(AdapterView<?> arg0) {
					}
				});
				okBtn.setOnClickListener(new OnClickListener() {
					public void onClick(View v) {
						String province = ps.getSelectedItem().toString();
						String city = cs.getSelectedItem().toString();
						String zone = zs.getSelectedItem().toString();
						// cityString always keeps three parts so the later split has indexes 0 to
						// 2. The shown text drops a city equal to the province and a zone equal to
						// the city: with both placeholders for province "A", cityString is
						// "A--A--A" and the label reads "A".
						cityString = province + "--" + city + "--" + zone;
						String textViewText = province;
						if (!city.equals(province)) {
							textViewText = textViewText + city;
						}
						if (!zone.equals(city)) {
							textViewText = textViewText + zone;
						}
						cityTV.setText(textViewText);
						dialog.cancel();
					}
				});
			}
		});
		
		// Any type other than 1, 2 or 3 makes this button do nothing.
		sumbitBtn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				if (type == 1) {
					addAddress();
				}else if (type == 2) {
					addContact();
				}else if (type == 3) {
					addAddressAndContact();
				}
			}
		});
	}
	
	/**
	 * 添加收货地址
	 */
	private void addAddress() {
		// 1 means the region is empty, 2 means the street is empty, and 100 means both are filled.
		int result = isAddressInfoRight();
		if (result == 1) {
			Utility.showToast(instance, "所在地区不能为空");
		}else if (result == 2) {
			Utility.showToast(instance, "街道地址不能为空");
		}else {
			addAddressAction();
		}
	}
	
	/**
	 * 添加联系人
	 */
	private void addContact() {
		int result = isContactInfoRight();
		if (result == 1) {
			Utility.showToast(instance, "联系人不能为空");
		}else if (result == 2) {
			Utility.showToast(instance, "手机号码不能为空");
		}else if (result == 3) {
			Utility.showToast(instance, "手机号码格式不正确");
		}else {
			addContactAction();
		}
	}
	
	/**
	 * 添加收货地址,联系人
	 */
	private void addAddressAndContact() {
		// isAllRight counts the parts that were sent or that already showed a specific message. In
		// this mode an incomplete address shows no toast, and an incomplete contact shows one only
		// for a bad phone format. If neither part is sent and no phone-format toast appeared, one
		// general toast says that one of the two must be complete. When both parts are complete,
		// two separate requests go out.
		int isAllRight = 0;
		int addressRight;
		int contactRight;
		
		addressRight = isAddressInfoRight();
		if (addressRight == 100) {
			addAddressAction();
			isAllRight++;
		}
		
		contactRight = isContactInfoRight();
		// Code 3 is counted so the general toast is not shown on top of the specific phone-format
		// message; codes 1 and 2 are not counted.
		if (contactRight == 3) {
			Utility.showToast(instance, "手机号码格式不正确");
			isAllRight++;
		}else if (contactRight == 100) {
			addContactAction();
			isAllRight++;
		}
		
		if (isAllRight == 0) {
			Utility.showToast(instance, "收货地址 和 联系人 之一的信息必须完整");
		}
	}
	
	private void addAddressAction() {
		// The progress dialog stays open until the reply callback closes it.
		Utility.showProgressDialog(instance);
		String uid = Utility.currentUser.getUserId();
		// Indexes 0 to 2 require cityString to contain two "--" separators, which the dialog's OK
		// button always produces.
		String[] citys = cityString.split("--");
		String url = "";
		try {
			// Only the street text is URL-encoded as UTF-8; the zip code and the three region
			// names go into the URL as they are, and isDefault is "1" or "0" from the checkbox.
			url = URLProcessor.bulidUrl("addAddress", "uid", uid, "addressName",
					URLEncoder.encode(streetET.getText().toString().trim(), "utf-8"), "zipCode",
					mailET.getText().toString(), "province", citys[0], "city",
					citys[1], "district", citys[2], "isDefault",
					defaultAddressCB.isChecked() ? "1" : "0");
		} catch (UnsupportedEncodingException e) {
			// Java always supports UTF-8, so this branch is not expected to run; if it did, url
			// would stay "".
			e.printStackTrace();
		}
		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new OnReceiveListener() {

			public void onReceive(int State, String result) {
				Utility.closeProgressDialog();
				// Only State 1 is handled as a reply. Success is decided by finding the text
				// "\"code\":100" in the raw response, and any other reply is passed to
				// toastErrorMessage.
				if (State==1) {
					if (result.contains("\"code\":100")) {
						Utility.showToast(instance, "添加收货地址成功");
						// Result code 100 tells the calling screen that a record was added.
						setResult(100);
						finish();
					}else {
						Utility.toastErrorMessage(result, instance);
					}
				}else {
					Utility.showToast(instance, "添加收货地址失败");
				}
			}
		});
	}
	
	private void addContactAction() {
		Utility.showProgressDialog(instance);
		String uid = Utility.currentUser.getUserId();
		String url = "";
		try {
			// The contact name is URL-encoded as UTF-8, while the trimmed phone number is passed
			// as typed.
			url = URLProcessor.bulidUrl("addContact", "uid", uid, "contactName", 
					URLEncoder.encode(personET.getText().toString().trim(), "utf-8"), "contactPhone", 
					phoneET.getText().toString().trim(), "isDefault", 
					defaultPersonCB.isChecked() ? "1" : "0");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		ApiHelper apiHelper = new ApiHelper();
		apiHelper.getJSONData(url, new OnReceiveListener() {
			
			public void onReceive(int State, String result) {
				Utility.closeProgressDialog();
				if (State==1) {
					if (result.contains("\"code\":100")) {
						Utility.showToast(instance, "添加联系人成功");
						// Uses the same result code 100 as a successful address, so the caller
						// cannot tell the two apart by the code.
						setResult(100);
						finish();
					}else {
						Utility.toastErrorMessage(result, instance);
					}
				}else {
					Utility.showToast(instance, "添加联系人失败");
				}
			}
		});
	}
	
	/**
	 * 判断地址信息是否完整
	 * 1--城市信息不完整
	 * 2--街道信息不完整
	 * @return 100--信息完整
	 */
	private int isAddressInfoRight() {
		// Checks the displayed region label, not cityString.
		if (cityTV.getText().toString().trim().equals("")) {
			return 1;
		}
		if (streetET.getText().toString().trim().equals("")) {
			return 2;
		}
		return 100;
	}
	
	/**
	 * 判断联系人信息是否完整
	 * 1--收件人信息不完整
	 * 2--手机号吗不完整
	 * 3--手机号码格式不正确
	 * @return 100--信息完整
	 */
	private int isContactInfoRight() {
		if (personET.getText().toString().trim().equals("")) {
			return 1;
		}
		if (phoneET.getText().toString().trim().equals("")) {
			return 2;
		}
		// Runs after the empty check, so an empty phone number reports 2, not 3.
		if (!Utility.checkPhone(phoneET.getText().toString().trim())) {
			return 3;
		}
		return 100;
	}
	
	
	/**
	 * Returns null rather than an empty array for a null or empty list. The spinner listeners
	 * avoid this case by adding a placeholder entry first.
	 */
	private String[] getStringArrayFromList(List<AddressInfo> list) {
		String[] array = null;
		if (list != null && list.size() != 0) {
			array = new String[list.size()];
			for (int i = 0; i < list.size(); i++) {
				array[i] = list.get(i).getName();
			}
		}
		return array;
	}
}
