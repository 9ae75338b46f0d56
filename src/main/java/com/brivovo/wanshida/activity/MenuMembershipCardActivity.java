/*
 * Shows the user's membership card. onCreate seeds myCard from the intent extras (level, card
 * numbers, points). Online, it requests task 17 from GetDataService; offline,
 * MyCardFromDBAsyncTask reads the card name, description and cached image path from
 * DatabaseHelper. Online results arrive in refresh, which shows or hides the upgrade button by the
 * top-level flag. It then runs the same async task to store a "key=value" summary and the card
 * row, and that task's onPostExecute renders through setView. The upgrade button runs
 * SendUpdateCardAnsycTask, which calls the cardUp endpoint, saves the new summary, toasts the
 * server message and reloads through getContent on code 100.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MyMembershipcardBean;
import com.brivovo.wanshida.parser.CardUpParser;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.http.client.ClientProtocolException;

public class MenuMembershipCardActivity extends BaseActivity implements
		Refreshable {
	private final String TAG = MenuMembershipCardActivity.class
			.getSimpleName();

	private ScrollView rootSC;
	private LinearLayout rootLLInSC;
	private LinearLayout cardRightsLL;// 特权说明控制
	private LinearLayout cardRightContentLL;// 特权说明内容
	private ImageView cardIv;// 会员卡图片
	private TextView cardTitleTv;
	private TextView privilegeTv;
	private TextView cardRightsTv;// 会员卡权益
	private TextView totalPointTv;// 累计积分
	private TextView currentPointTv;// 当前积分
	private TextView cardLevelTv;// 当前级别
	private TextView cardNumTv;// 卡号
	private TextView entitycardTv;// 实体卡号
	private TextView toCardSortTv;// 转至卡类型
	private TextView titleTV;
	private Button updateCardBtn;// 升级
	private MenuMembershipCardActivity instance;
	/**
	 * Replaced as a whole by refresh and by the upgrade task, so any fields seeded from the extras
	 * are lost once a server bean arrives.
	 */
	private MyMembershipcardBean myCard = null;// 从接口获得的信息
	private MyMembershipcardBean myCardFromSql = null;// 从数据库中获取信息
	/**
	 * Written on the upgrade task's background thread and read in its onPostExecute; 100 triggers
	 * a reload.
	 */
	private int resultCode = 0;// 网络请求成功与否标志
	private CardUpParser parser;
	private DatabaseHelper dbHelper;
	private ImageLoader imgLoader;
	private int currentIntegral = 0;// 当前积分
	private int totalIntegral = 0;// 累计积分
	private int cardLevel = 0;// 级别
	private String cardNumber = "";// 卡号
	private String oldcardNumber = "";// 实体卡号
	/**
	 * Checked once in onCreate and never re-checked. It decides the upgrade click, the async task
	 * branch and the image source in setView.
	 */
	private boolean hasNet = false;
	/**
	 * Starts false, so the first tap on the privilege header expands the content.
	 */
	private boolean isShowRight = false;// 初始特权说明是否显示
	private boolean isTopCard = false;// 卡是否已为最高级别

	private MyCardFromDBAsyncTask mycardFromDbAsync;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_membershipcard);
		Debug.v(TAG, "MenuMembershipCardActivity onCreate!");
		instance = this;
		imgLoader = ImageLoader.getInstance();
		dbHelper = new DatabaseHelper(instance);
		// Each extra is read only when present, so a missing one keeps the field default (0 or
		// ""). The points key is spelled "currentIntergral" and must match the sender exactly.
		if (getIntent().hasExtra("cardLevel")) {
			cardLevel = getIntent().getIntExtra("cardLevel", 0);
		}
		if (getIntent().hasExtra("cardNumber")) {
			cardNumber = getIntent().getStringExtra("cardNumber");
		}
		if (getIntent().hasExtra("currentIntergral")) {
			currentIntegral = getIntent().getIntExtra(
					"currentIntergral", 0);
		}
		if (getIntent().hasExtra("totalIntegral")) {
			totalIntegral = getIntent().getIntExtra(
					"totalIntegral", 0);
		}
		if (getIntent().hasExtra("oldcardNumber")) {
			oldcardNumber = getIntent().getStringExtra(
					"oldcardNumber");
		}

		findView();
		// Seeded from the extras so points and card numbers are available even offline; online,
		// refresh later swaps in the server bean.
		myCard = new MyMembershipcardBean();
		myCard.setCardLevel(cardLevel);
		myCard.setCardNumber(cardNumber);
		myCard.setOldcardNumber(oldcardNumber);
		myCard.setCardIntegral(currentIntegral);
		myCard.setAccumulatedIntegral(totalIntegral);
		// 读卡信息
		hasNet = CheckHasNet.isNetWorkOk(instance);
		if (hasNet) {
			getContent();
		} else {
			Utility.creadToast(null, getString(R.string.no_network), instance);

			myCard = new MyMembershipcardBean();
			myCard.setCardLevel(cardLevel);
			myCard.setCardNumber(cardNumber);
			myCard.setOldcardNumber(oldcardNumber);
			myCard.setCardIntegral(currentIntegral);
			myCard.setAccumulatedIntegral(totalIntegral);

			mycardFromDbAsync = new MyCardFromDBAsyncTask();
			// The offline branch of the task only checks that this string is non-empty. For
			// example, level 0 passes "0", so the lookup still runs.
			mycardFromDbAsync.execute(cardLevel + "");
		}
	}

	private void findView() {
		// root布局
		rootSC = (ScrollView) findViewById(R.id.membershipcard_sc);
		rootLLInSC = (LinearLayout) findViewById(R.id.membershipcard_ll);
		cardIv = (ImageView) findViewById(R.id.membershipcard_img_iv);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.menu_membershipcard_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		// 特权说明
		cardRightsLL = (LinearLayout) findViewById(R.id.card_rights_ll);
		cardRightContentLL = (LinearLayout) findViewById(R.id.card_rights_content_ll);
		cardRightsLL.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Flips both the content visibility and the arrow icon, keeping the arrow in step
				// with isShowRight.
				if (isShowRight) {
					cardRightContentLL.setVisibility(View.GONE);
					privilegeTv.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.card_arrow_down), null);
					isShowRight = false;
				} else {
					cardRightContentLL.setVisibility(View.VISIBLE);
					privilegeTv.setCompoundDrawablesWithIntrinsicBounds(null,
							null, getResources().getDrawable(
									R.drawable.card_arrow_up), null);
					isShowRight = true;
				}

			}
		});
		// 升级按钮
		updateCardBtn = (Button) findViewById(R.id.topbar_right_btn);

		updateCardBtn.setText(R.string.menu_membershipcard_applyupdate);
		updateCardBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				if (!hasNet) {
					Utility.creadToast(null,
							getString(R.string.no_network), instance);
				} else {
					// Disabled until the upgrade task's onPostExecute re-enables it, so repeated
					// taps cannot start overlapping upgrade requests.
					updateCardBtn.setClickable(false);
					if (Utility.currentUser != null
							&& Utility.currentUser.getUserId() != null) {
						String uid = Utility.currentUser.getUserId();
						SendUpdateCardAnsycTask updateMyCardAnsycTask = new SendUpdateCardAnsycTask();
						updateMyCardAnsycTask.execute(uid);
					} else {
						Utility.creadToast(null, "您尚未登录，请先登录。", instance);
					}
				}
			}

		});
		// 转向会员卡种类
		toCardSortTv = (TextView) findViewById(R.id.membershipcard_sort_tv);
		toCardSortTv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent toCardSortIntent = new Intent(instance,
						MenuMembershipCardSortActivity.class);
				// The level goes out as a String extra, while this screen reads its own
				// "cardLevel" as an int.
				toCardSortIntent.putExtra("cardLevel",
						myCard.getCardLevel() + "");
				startActivity(toCardSortIntent);
			}
		});
		cardTitleTv = (TextView) findViewById(R.id.membershipcard_title_tv);
		privilegeTv = (TextView) findViewById(R.id.membershipcard_privilege_tv);
		cardRightsTv = (TextView) findViewById(R.id.membershipcard_rights_tv);
		totalPointTv = (TextView) findViewById(R.id.membershipcard_totalpoint_tv);
		currentPointTv = (TextView) findViewById(R.id.membershipcard_currentpoint_tv);
		cardLevelTv = (TextView) findViewById(R.id.membershipcard_currentlevel_tv);
		cardNumTv = (TextView) findViewById(R.id.membershipcard_cardnum_tv);
		entitycardTv = (TextView) findViewById(R.id.membershipcard_entitycard_tv);

	}

	private void getContent() {
		// Needs a logged-in user; the uid is the only task parameter. The dialog opened here is
		// closed by MyCardFromDBAsyncTask.onPostExecute once refresh starts it.
		if (Utility.currentUser != null && Utility.currentUser.getUserId() != null) {
			String uid = Utility.currentUser.getUserId();
			Utility.showProgressDialog(instance);
			Map<String, String> param = new HashMap<String, String>();
			param.put("uid", uid);
			Task task = new Task(17, param);
			// 加入堆栈
			GetDataService.addActivity(instance);
			GetDataService.newTask(task);
		}else{
			Utility.creadToast(null, "您尚未登录，请先登录。", instance);
		}
	}

	private void setView() {
		// A null or empty card name leaves the title unchanged and formats the level line with an
		// empty string.
		if (myCard.getCardName() != null && !"".equals(myCard.getCardName())) {
			cardTitleTv.setText(myCard.getCardName());
		}
		cardRightsTv.setText(myCard.getCardInfo());
		totalPointTv.setText(String.valueOf(myCard.getAccumulatedIntegral()));// 累计积分
		currentPointTv.setText(String.valueOf(myCard.getCardIntegral()));// 当前积分
		// 当前级别
		String levelStr = getString(R.string.menu_membershipcard_currentlevel);
		if (myCard.getCardName() != null && !"".equals(myCard.getCardName())) {
			levelStr = String.format(levelStr, myCard.getCardName());
		} else {
			levelStr = String.format(levelStr, "");
		}
		cardLevelTv.setText(levelStr);
		// 卡号
		String cardNumStr = getString(R.string.menu_membershipcard_cardnum);
		cardNumStr = String.format(cardNumStr, myCard.getCardNumber());
		cardNumTv.setText(cardNumStr);
		// 实体卡号
		String entitycardStr = getString(R.string.menu_membershipcard_entitycard);
		// An old card number that is null, empty or "0" counts as unbound, so the line shows the
		// bind prompt instead of a number.
		if (myCard.getOldcardNumber() != null
				&& !"".equals(myCard.getOldcardNumber())
				&& !"0".equals(myCard.getOldcardNumber())) {
			entitycardStr = String.format(entitycardStr,
					myCard.getOldcardNumber());
			entitycardTv.setText(entitycardStr);
		} else {
			entitycardStr = String.format(entitycardStr,
					getString(R.string.menu_membershipcard_bind_entitycard));
			entitycardTv.setText(entitycardStr);
		}
		// Online, the image URL is Constant.URL_IMG_HEAD joined with the server's picture name.
		// Offline, the image is the cached path copied from the database.
		if (hasNet) {
			imgLoader.displayImage(Constant.URL_IMG_HEAD + myCard.getCardPic(),
					cardIv, ApplicationManager.getDisplayImageOptions());
		} else {
			imgLoader.displayImage(myCard.getPic_sdcard_path(), cardIv,
					ApplicationManager.getDisplayImageOptions());
		}
	}

	@Override
	public void refresh(Object... param) {
		Debug.i(TAG, "refresh");
		// param is read as (type, bean, code); these two casts sit outside the try, so a wrong
		// type here is not caught.
		int type = (Integer) param[0];
		int code = (Integer) param[2];
		switch (type) {
		case 17:
			try {
				myCard = (MyMembershipcardBean) param[1];
				if (myCard != null) {
					rootLLInSC.setVisibility(View.VISIBLE);
					// A topLevel of 1 marks the highest card and hides the upgrade button.
					if (myCard.getTopLevel() == 1) {
						isTopCard = true;
						updateCardBtn.setVisibility(View.INVISIBLE);
					} else {
						isTopCard = false;
						updateCardBtn.setVisibility(View.VISIBLE);
					}
					// The summary is stored per user. For example, integral 120, level 2 and
					// number "A1" give "intergral=120,cardLevel=2,cardNumber=A1", with
					// ",oldcardNumber=…" appended only when that number is non-empty.
					String set = "intergral="
							+ myCard.getCardIntegral() + ","
							+ "cardLevel="
							+ myCard.getCardLevel() + ","
							+ "cardNumber="
							+ myCard.getCardNumber();
					if (myCard.getOldcardNumber() != null
							&& !"".equals(myCard.getOldcardNumber())) {
						set = set + ",oldcardNumber="
								+ myCard.getOldcardNumber();
					}
					mycardFromDbAsync = new MyCardFromDBAsyncTask();
					mycardFromDbAsync.execute(set);
				}
			} catch (Exception e) {

			}
			break;
		default:
			break;
		}
	}

	/**
	 * One task class serves both paths, branching on hasNet: offline it reads the card from the
	 * database, online it writes the current card into it.
	 */
	private class MyCardFromDBAsyncTask extends
			AsyncTask<String, android.os.Process, Boolean> {

		@Override
		protected void onCancelled() {
			super.onCancelled();

		}

		@Override
		protected void onPreExecute() {
			// A fresh bean per run, so an earlier lookup's values are not reused.
			myCardFromSql = new MyMembershipcardBean();
			super.onPreExecute();
		}

		@Override
		protected Boolean doInBackground(String... params) {
			boolean success = false;
			if (!hasNet) {
				String level = params[0];
				if (level != null && !"".equals(level)) {
					// The lookup uses the cardLevel field, not params[0]. Only the name,
					// description and image path are copied onto myCard; points and numbers stay
					// as seeded from the extras.
					myCardFromSql = dbHelper.getMyCardInfo(cardLevel + "");
					myCard.setCardInfo(myCardFromSql.getCardInfo());
					myCard.setCardName(myCardFromSql.getCardName());
					myCard.setPic_sdcard_path(myCardFromSql.getPic_sdcard_path());
					success = true;
				}
			} else {
				// Here params[0] is the summary string built in refresh. It needs
				// Utility.currentUser, which getContent checks before requesting.
				dbHelper.updateUserExtraInfo(Utility.currentUser
						.getUserId(), 0, params[0]);
				dbHelper.updateMyCard(myCard.getCardLevel(),
						myCard.getCardName(), myCard.getCardPic(),
						myCard.getImgDate(), myCard.getCardInfo(),
						myCard.getTopLevel());
				success = true;

			}
			// Fails only offline with an empty level string; the online branch always reports
			// success.
			return success;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			if (result) {
				rootLLInSC.setVisibility(View.VISIBLE);
				setView();
			} else {
				// On failure the card area gets the no_data background when online and no_net when
				// offline.
				rootLLInSC
						.setBackgroundResource(
								hasNet ? R.drawable.no_data : R.drawable.no_net);
			}
			// Closes the dialog for both paths, including the offline one, which never opened it.
			Utility.closeProgressDialog();
		}
	}

	/**
	 * 异步请求升级卡
	 */
	class SendUpdateCardAnsycTask extends AsyncTask<String, String, String> {

		public SendUpdateCardAnsycTask() {
		}

		@Override
		protected void onPreExecute() {
			Utility.showProgressDialog(instance);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Returns the server message, or "" when the response is empty or the request throws;
			// "" suppresses the toast.
			String success = "";
			String uid = params[0];
			try {
				String bulidUrl = URLProcessor.bulidUrl(
						"cardUp", "uid", uid);
				String info = Utility.getJSONData(bulidUrl.trim());

				parser = new CardUpParser(info);
				// resultCode is taken from the parser before the response length is checked.
				resultCode = parser.getCode();
				Debug.v(TAG, TAG + "send updateCard  info " + info);
				if (info != null && info.length() > 0) {
					success = parser.getMsg();
					// myCard is replaced here on the background thread with the upgraded card, and
					// its summary is saved in the same format refresh uses.
					myCard = parser.getCardBean();
					String set = "intergral="
							+ myCard.getCardIntegral() + ","
							+ "cardLevel="
							+ myCard.getCardLevel() + ","
							+ "cardNumber="
							+ myCard.getCardNumber();
					if (myCard.getOldcardNumber() != null
							&& !"".equals(myCard.getOldcardNumber())) {
						set = set + ",oldcardNumber="
								+ myCard.getOldcardNumber();
					}
					dbHelper.updateUserExtraInfo(Utility.currentUser
							.getUserId(), 0, set);

				}

			} catch (ClientProtocolException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return success;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Utility.closeProgressDialog();
			if (result != null && !"".equals(result)) {
				Utility.creadToast(null, result,
						instance);
			}
			updateCardBtn.setClickable(true);
			// Code 100 means the upgrade went through; getContent refetches the card so refresh
			// redraws the screen with the new level.
			if (resultCode == 100) {
				getContent();
			}
		}
	}
}
