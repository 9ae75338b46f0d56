/*
 * Shows and edits the signed-in user's profile: it loads the profile from the server, fills the
 * form, checks the user's edits and sends them back. onCreate calls findView, which binds the
 * widgets, wires the click handlers and starts the asynchronous getUserPersonlInfo request; its
 * callback parses the reply and hands it to setView. The confirm button checks each field in turn,
 * copies the values into the submission fields and builds the hobby string, and
 * updateUserPersonalInfo then reads those fields to build the modify request. Utility.currentUser
 * is shared state: it supplies the uid for both requests and holds the nickname that both
 * callbacks rewrite.
 */
package com.brivovo.wanshida.activity;

import android.app.DatePickerDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.UserPersonalInfo;
import com.brivovo.wanshida.parser.UserPersonalInfoParser;
import com.brivovo.wanshida.service.URLProcessor;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * 个人信息
 */
public class MyselfInfoActivity extends BaseActivity {
	private Button okBtn;// 确定
	/**
	 * Kept as the Context passed to toasts, the network check and the progress dialog from inside
	 * anonymous listeners.
	 */
	private MyselfInfoActivity instance;
	/** 标题、生日 */
	private TextView titleTV, birthdayTV;
	/** 昵称、城市、职业、教育情况、签名 */
	private EditText nickNameET, cityET, jobET, eduET, signatureET;
	/** 性别、婚姻状况 */
	private RadioButton radio_man, radio_woman, radio_marry_yes, radio_marry_no;
	/** 爱好选项，爱好 */
	private CheckBox[] radios_myhobby = new CheckBox[8];
	/**
	 * Index-aligned with radios_myhobby, so label i belongs to checkbox i; both hold eight
	 * entries, and both loops depend on this.
	 */
	private String[] strHobbies;
	/** 用于提交的用户资料值 */
	private String nickName, sex, city, job, education, marriage, signature,
			birthday, hobby;
	/** 默认生日 */
	private final String DEFAULT_BIRTHDAY = "1991-01-01";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.myself_info);
		// Must be set before findView, because findView starts the profile request, which passes
		// instance to CheckHasNet and the progress dialog.
		instance = this;
		findView();
	}

	private void findView() {
		/** 爱好字符串 */
		strHobbies = new String[] { "音乐", "体育", "美术", "读书", "旅游", "美食", "游戏",
				"摄影" };
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		nickNameET = (EditText) findViewById(R.id.myself_info_nickname);
		cityET = (EditText) findViewById(R.id.myself_info_city);
		jobET = (EditText) findViewById(R.id.myself_info_job);
		eduET = (EditText) findViewById(R.id.myself_info_edu);
		signatureET = (EditText) findViewById(R.id.myself_info_signature);
		birthdayTV = (TextView) findViewById(R.id.myself_info_birthday);
		okBtn = (Button) findViewById(R.id.myself_info_ok);
		radio_man = (RadioButton) findViewById(R.id.myself_info_man);
		radio_woman = (RadioButton) findViewById(R.id.myself_info_women);
		radio_marry_yes = (RadioButton) findViewById(R.id.myself_info_marry_yes);
		radio_marry_no = (RadioButton) findViewById(R.id.myself_info_marry_no);
		radios_myhobby[0] = (CheckBox) findViewById(R.id.myself_info_like1);
		radios_myhobby[1] = (CheckBox) findViewById(R.id.myself_info_like2);
		radios_myhobby[2] = (CheckBox) findViewById(R.id.myself_info_like3);
		radios_myhobby[3] = (CheckBox) findViewById(R.id.myself_info_like4);
		radios_myhobby[4] = (CheckBox) findViewById(R.id.myself_info_like5);
		radios_myhobby[5] = (CheckBox) findViewById(R.id.myself_info_like6);
		radios_myhobby[6] = (CheckBox) findViewById(R.id.myself_info_like7);
		radios_myhobby[7] = (CheckBox) findViewById(R.id.myself_info_like8);
		titleTV.setText(getString(R.string.myself_info_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		// Starts only after every widget is bound, since the reply's callback writes into them
		// through setView.
		getUserPersonlInfo(Utility.currentUser.getUserEmail(),
				Utility.currentUser.getUserPassword());
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				backAction();
			}
		});
		birthdayTV.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Parses the shown text by fixed positions and so expects yyyy-MM-dd. For
				// "1991-01-01", year is chars 0–4 (1991), month is chars 5–7 minus one (0, because
				// DatePickerDialog months are zero-based) and day is chars 8–10 (1). Text in any
				// other shape makes substring or parseInt throw.
				String date = birthdayTV.getText().toString();
				DatePickerDialog dateDlg = new DatePickerDialog(
						MyselfInfoActivity.this,
						new DatePickerDialog.OnDateSetListener() {
							@Override
							public void onDateSet(DatePicker view, int year,
									int monthOfYear, int dayOfMonth) {
								String m, d;
								// Pads month and day to two digits so the text keeps the exact
								// layout parsed above. For example, monthOfYear 2 and dayOfMonth 5
								// in 1991 give "1991-03-05".
								if ((monthOfYear + 1) < 10) {
									m = "0" + (monthOfYear + 1);
								} else {
									m = String.valueOf((monthOfYear + 1));
								}
								if (dayOfMonth < 10) {
									d = "0" + dayOfMonth;
								} else {
									d = String.valueOf(dayOfMonth);
								}
								birthdayTV.setText(year + "-" + m + "-" + d);
							}

						}, Integer.parseInt(date.substring(0, 4)),
						Integer.parseInt(date.substring(5, 7)) - 1,
						Integer.parseInt(date.substring(8, 10)));

				dateDlg.show();

			}
		});
		okBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The checks run in order, and the first failure shows its toast and stops, so
				// nothing is sent. The nickname must be non-empty after trim, at most 12 chars,
				// not all digits and free of '@'.
				nickName = nickNameET.getText().toString().trim();
				if (TextUtils.isEmpty(nickName)) {
					Utility.showToast(instance, "昵称不能为空");
				} else if (nickName.length() > 12) {
					Utility.showToast(instance, "昵称不能超过12个字符");
				} else if (TextUtils.isDigitsOnly(nickName)) {
					Utility.showToast(instance, "昵称不能为纯数字");
				} else if (nickName.indexOf("@") > -1) {
					Utility.showToast(instance, "昵称中不能有@字符");
				} else {
					// "1" only when the man button is checked, so an unset choice is sent as "0".
					sex = radio_man.isChecked() ? "1" : "0";
					birthday = birthdayTV.getText().toString().trim();
					city = cityET.getText().toString().trim();
					if (city.length() > 10) {
						Utility.showToast(instance, "城市不能超过10个字符");
					} else {
						job = jobET.getText().toString().trim();
						if (job.length() > 10) {
							Utility.showToast(instance, "职业不能超过10个字符");
						} else {
							// These are the same two strings setView compares against. Any state
							// other than yes checked is sent as "未婚".
							marriage = radio_marry_yes.isChecked() ? "已婚"
									: "未婚";
							education = eduET.getText().toString().trim();
							if (education.length() > 10) {
								Utility.showToast(instance, "教育情况不能超过10个字符");
							} else {
								signature = signatureET.getText().toString()
										.trim();
								if (signature.length() > 50) {
									Utility.showToast(instance, "签名不能超过50个字符");
								} else {
									// The separator stays empty until the first checked box, so
									// the result has no leading comma. Boxes 0 and 3 checked give
									// "音乐,读书", and none checked gives "".
									StringBuffer sbf = new StringBuffer();
									String comma = "";
									for (int i = 0; i < radios_myhobby.length; i++) {
										if (radios_myhobby[i].isChecked()) {
											sbf.append(comma);
											sbf.append(strHobbies[i]);
											if (comma.length() == 0) {
												comma = ",";
											}
										}
									}
									hobby = sbf.toString();
									// Reads the fields assigned just above, so it must run only
									// after every check has passed.
									updateUserPersonalInfo();
								}
							}
						}
					}
				}

			}
		});
	}

	private void setView(UserPersonalInfo info) {
		// Taken from currentUser, which the fetch callback sets from the parser just before
		// calling setView.
		nickNameET.setText(Utility.currentUser.getUserNickName());
		cityET.setText(info.getCity());
		jobET.setText(info.getProfession());
		eduET.setText(info.getEducation());
		signatureET.setText(info.getSignature());
		String date = info.getBirthday();
		// An empty birthday gets the default so the date picker's fixed-position parse always has
		// a valid date.
		birthdayTV
				.setText(date.equals("") ? DEFAULT_BIRTHDAY : date);
		// "0" checks woman and "1" checks man. Any other value clears both buttons.
		if (info.getSex().equals("0")) {
			radio_woman.setChecked(true);
		} else if (info.getSex().equals("1")) {
			radio_man.setChecked(true);
		} else {
			radio_woman.setChecked(false);
			radio_man.setChecked(false);
		}
		if (info.getMarriage().equals("已婚")) {
			radio_marry_yes.setChecked(true);
		} else if (info.getMarriage().equals("未婚")) {
			radio_marry_no.setChecked(true);
		} else {
			radio_marry_yes.setChecked(false);
			radio_marry_no.setChecked(false);
		}
		// Matching uses substring containment, so separators and order in the stored text don't
		// matter. Every checkbox is explicitly set or cleared.
		String str = info.getHobby();
		for (int i = 0; i < strHobbies.length; i++) {
			if (str.contains(strHobbies[i])) {
				radios_myhobby[i].setChecked(true);
			} else {
				radios_myhobby[i].setChecked(false);
			}
		}
	}

	private void updateUserPersonalInfo() {
		// Without a network, only a toast is shown; no dialog is opened and no request is made.
		if (!CheckHasNet.isNetWorkOk(instance)) {
			Utility.showToast(instance, getResources().getString(
					R.string.no_network));
			return;
		}
		// Closed in the reply callback before the result is examined.
		Utility.showProgressDialog(instance);
		try {
			// All free-text and Chinese values are URL-encoded here before going into the URL.
			String url = URLProcessor.bulidUrl("myProfileModify", "uid",
					Utility.currentUser.getUserId(), "nickname",
					URLEncoder.encode(nickName, "UTF-8"), "sex", sex, "birthday",
					birthday, "city", URLEncoder.encode(city, "UTF-8"),
					"profession", URLEncoder.encode(job, "UTF-8"), "marriage",
					URLEncoder.encode(marriage, "UTF-8"), "education",
					URLEncoder.encode(education, "UTF-8"), "hobby",
					URLEncoder.encode(hobby, "UTF-8"),
					"signature", URLEncoder.encode(signature, "UTF-8"));
			ApiHelper helper = new ApiHelper();
			// Success is a reply with get == 1 whose body contains "code":100. The login evidence
			// is updated from the old nickname, still in currentUser, to the new one before
			// currentUser is overwritten; reversing these two steps would pass the new name as
			// both values.
			helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

				@Override
				public void onReceive(int get, String data) {
					Utility.closeProgressDialog();
					if (get == 1) {
						if (data.contains("\"code\":100")) {
							Utility.showToast(MyselfInfoActivity.this, "修改成功");
							Utility.updateUserLoginEvidence(instance,
									Utility.currentUser.getUserNickName(),
									nickNameET.getText().toString());
							Utility.currentUser.setUserNickName(nickNameET
									.getText().toString());
							finish();
						} else {
							Utility.toastErrorMessage(data, instance);
						}
					} else {
						Utility.showToast(MyselfInfoActivity.this, "修改失败");
					}
				}
			});
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The request identifies the user only by the uid from currentUser.
	 */
	private void getUserPersonlInfo(String phone, String account) {
		if (!CheckHasNet.isNetWorkOk(instance)) {
			Utility.showToast(instance, R.string.no_network);
			return;
		}
		Utility.showProgressDialog(instance);
		String url = URLProcessor.bulidUrl("userInfo", "uid",
				Utility.currentUser.getUserId());
		ApiHelper helper = new ApiHelper();
		helper.getJSONData(url, new ApiHelper.OnReceiveListener() {

			@Override
			public void onReceive(int get, String data) {
				// The reply is passed through Utility.decodeRSA before any status check, so the
				// code check and the parser see the decoded text.
				data = Utility.decodeRSA(data);
				Utility.closeProgressDialog();
				if (get == 1) {
					if (data.contains("\"code\":100")) {
						UserPersonalInfoParser parser = new UserPersonalInfoParser(
								data);
						UserPersonalInfo info = parser.getPersonalInfo();
						// currentUser's nickname is replaced before setView runs, because setView
						// fills the nickname box from currentUser rather than from info.
						Utility.currentUser
								.setUserNickName(parser.getNickName());
						setView(info);
					} else {
						Utility.toastErrorMessage(data, instance);
					}
				} else {
					Utility.toastErrorMessage("获取用户资料失败", instance);
				}
			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Returning true marks the back key as handled after backAction. Every other key goes to
		// the superclass, whose result is returned.
		boolean rc = true;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			backAction();
			break;
		default:
			rc = super.onKeyDown(keyCode, event);
			break;
		}
		return rc;
	}

	/**
	 * Shared by the top-bar button and the hardware back key, so both leave the screen the same
	 * way.
	 */
	private void backAction() {
		finish();
	}

}
