/*
 * Shows the membership card types as swipeable pages, each with a card image, title, content and a
 * "has card" label when the page's level matches the user's card level. onCreate takes that level
 * from the "cardLevel" intent extra, or else from the "myCard" API, falling back to the local user
 * record. With network it starts task type 36 and shows a progress dialog; refresh receives the
 * resulting list. A background task then writes the list to the database before onPostExecute
 * builds the pages. The prev/next buttons and swipes share currentPage, and setPageNumAndContent
 * keeps the counter, label, text and buttons in step with it.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApiHelper;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.ExceptionContentView;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MembershipCardSortBean;
import com.brivovo.wanshida.model.MyMembershipcardBean;
import com.brivovo.wanshida.model.UserExtra;
import com.brivovo.wanshida.parser.MyCardInfoParser;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.service.URLProcessor;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.tools.NsTextView;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 会员卡分类
 */
public class MenuMembershipCardSortActivity extends BaseActivity implements Refreshable {

	private final String TAG = MenuMembershipCardSortActivity.class.getSimpleName();

	private MenuMembershipCardSortActivity instance;

	private UserExtra extra;
	private ImageView cardIV;
	private TextView cardTitleTv;
	private TextView hasCardTv;
	private NsTextView  cardContentTv;

	private Button nextBtn;
	private Button preBtn;
	private TextView pageNumTv;

	private ViewPager viewPager;
	private TextView titleTV;

	private Intent intent;

	private ArrayList<View> viewPagerList;

	private LinearLayout cardContentLL;

	private ApiHelper hasCardHelper;

	private DatabaseHelper dbHelper;

	private RelativeLayout pageNumBottomRL;

	private DoMembershipcardToDBAsyncTask membershipcardAsyncTask;

	private ArrayList<MembershipCardSortBean> cardSortList = null;
	private View membershipcardItem;
	private ImageLoader imgLoader;
	private String cachedImage;
	/**
	 * Zero-based index of the shown page; always in 0..pageSum-1 once pages exist.
	 */
	private int currentPage = 0;
	/**
	 * Number of card types, set in setView from cardSortList.size().
	 */
	private int pageSum = 0;

	/**
	 * Level as text, compared by string equality with each bean's getLevel(); stays null if no
	 * source supplies it, and then no page shows the "has card" label.
	 */
	private String cardLevel = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menu_membershipcard_sort);
		Debug.v(TAG, "MenuMembershipCardSortActivity onCreate!");

		intent = getIntent();

		instance = this;

		dbHelper = new DatabaseHelper(instance);

		imgLoader = ImageLoader.getInstance();

		if (intent.hasExtra("cardLevel")) {
			cardLevel = intent.getStringExtra("cardLevel");
		} else if (cardLevel == null || !"".equals(cardLevel)) {
			if (Utility.currentUser != null && Utility.currentUser.getUserId() != null) {
				hasCardHelper = new ApiHelper();

				String url = URLProcessor.bulidUrl("myCard", "uid", Utility.currentUser.getUserId());
				hasCardHelper.getJSONData(url, new ApiHelper.OnReceiveListener() {

					@Override
					public void onReceive(int resultCode, String result) {
						if (resultCode == 1) {
							MyCardInfoParser cardParser = new MyCardInfoParser(result);
							if (cardParser != null) {
								// The level is stored as the decimal text of the card level so it
								// can match MembershipCardSortBean.getLevel().
								cardLevel = String.valueOf(cardParser.getCardBean().getCardLevel());
								//将等级信息存储到本地
								MyMembershipcardBean myCard = cardParser.getCardBean();
								// Builds the column assignments passed to updateUserExtraInfo,
								// e.g. integral 120, level 2, number A1 gives
								// "intergral=120,cardLevel=2,cardNumber=A1"; values are joined
								// unquoted.
								String set = "intergral=" + myCard.getCardIntegral() + ",cardLevel=" + myCard.getCardLevel()
										+ ",cardNumber=" + myCard.getCardNumber();
								// oldcardNumber is written only when the server sent a non-empty
								// value, so an existing local value is not cleared.
								if (myCard.getOldcardNumber() != null && !"".equals(myCard.getOldcardNumber())) {
									set += ",oldcardNumber=" + myCard.getOldcardNumber();
								}
								dbHelper.updateUserExtraInfo(Utility.currentUser.getUserId(), 0, set);
							}
						} else {

							// On any non-success result the level comes from the locally stored
							// user extra, if there is one.
							extra = dbHelper.getUserExtra(Utility.currentUser.getUserId());
							if (extra != null) {
								cardLevel = String.valueOf(extra.getCardLevel());
							}
						}
					}
				});
			}
		}
		findView();

		// Offline, no task is started and no dialog shown, so the pager stays empty.
		if (CheckHasNet.isNetWorkOk(instance)) {
			getContent();
		}

	}

	private void findView() {

		viewPager = (ViewPager) findViewById(R.id.membershipcard_sort_viewpager);
		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(R.string.menu_membershipcard_sort_title));

		backBtn = (Button) findViewById(R.id.topbar_left_btn);

		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);

		cardContentLL = (LinearLayout) findViewById(R.id.membershipcard_sort_content_ll);

		pageNumBottomRL = (RelativeLayout) findViewById(R.id.membershipcard_sort_bottom_rl);

		cardTitleTv = (TextView) findViewById(R.id.membershipcard_title_tv);
		hasCardTv = (TextView) findViewById(R.id.membershipcard_hascard_tv);
		cardContentTv = (NsTextView) findViewById(R.id.membershipcard_cardcontent_tv);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		pageNumTv = (TextView) findViewById(R.id.menu_membershipcard_pagenum_tv);

		preBtn = (Button) findViewById(R.id.membershipcard_sort_prev_btn);
		preBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Lower bound guard; setCurrentItem also moves the pager, whose onPageSelected
				// repeats the same update.
				if (currentPage > 0) {
					currentPage--;
					setPageNumAndContent(currentPage);
					viewPager.setCurrentItem(currentPage);
				}
			}
		});

		nextBtn = (Button) findViewById(R.id.membershipcard_sort_next_btn);
		nextBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Upper bound guard, keeping currentPage at most pageSum - 1.
				if (currentPage < (pageSum - 1)) {
					currentPage++;
					setPageNumAndContent(currentPage);
					viewPager.setCurrentItem(currentPage);
				}
			}
		});

		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int currentIndex) {
				// Keeps currentPage in step with swipes so the buttons step from the page the user
				// sees.
				setPageNumAndContent(currentIndex);
				currentPage = currentIndex;
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
	}

	/** 设置当前页数和内容 **/
	private void setPageNumAndContent(int currentPage) {
		// Shows a one-based counter, e.g. index 0 of 3 pages gives "1/3". Requires cardSortList to
		// hold an entry at currentPage.
		pageNumTv.setText((currentPage + 1) + "/" + pageSum);
		String level = cardSortList.get(currentPage).getLevel();
		if (cardLevel != null && cardLevel.equals(level)) {
			hasCardTv.setVisibility(View.VISIBLE);
		} else {
			hasCardTv.setVisibility(View.INVISIBLE);
		}
		// Button visibility is only toggled with several pages; with one page setView has already
		// set both buttons to GONE. With 3 pages: index 0 hides prev, index 2 hides next, index 1
		// shows both.
		if (pageSum > 1) {
			if (currentPage == 0) {
				preBtn.setVisibility(View.INVISIBLE);
				nextBtn.setVisibility(View.VISIBLE);
			} else if (currentPage == (pageSum - 1)) {
				nextBtn.setVisibility(View.INVISIBLE);
				preBtn.setVisibility(View.VISIBLE);
			} else {
				nextBtn.setVisibility(View.VISIBLE);
				preBtn.setVisibility(View.VISIBLE);
			}
		}

		cardTitleTv.setText(cardSortList.get(currentPage).getTitle());
		cardContentTv.setText(cardSortList.get(currentPage).getContent());
	}

	private void getContent() {
		Utility.showProgressDialog(instance);
		// Type 36 is the code refresh checks to recognise this task's result.
		Task task = new Task(36);
		GetDataService.addActivity(instance);
		GetDataService.newTask(task);
	}

	Handler viewPagerHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		};
	};
    /**
     * Called only from onPostExecute, after refresh has seen a non-empty list, so pageSum is at
     * least 1 here.
     */
    private void setView() {

		pageSum = cardSortList.size();
		if (pageSum == 1) {
			preBtn.setVisibility(View.GONE);
			nextBtn.setVisibility(View.GONE);
		}

		// Fills the first page's counter and text before the pager has its adapter.
		setPageNumAndContent(0);
		pageNumBottomRL.setVisibility(View.VISIBLE);

		viewPagerList = new ArrayList<>();

		if (cardSortList != null && cardSortList.size() > 0) {
			final int size = cardSortList.size();
			for (int i = 0; i < size; i++) {
				try {
					membershipcardItem = LayoutInflater.from(instance).inflate(R.layout.membershipcard_sort_viewpager_item, null);
				} catch (OutOfMemoryError e) {
					// On out-of-memory the method returns before setAdapter, so the pager stays
					// empty while the counter and text are already shown.
					return;
				}
				ImageView cardImageView = (ImageView) membershipcardItem.findViewById(R.id.membershipcard_img_iv);
				try {
					// Online, images load from the server path joined to URL_IMG_HEAD; offline,
					// they load from the bean's stored sdcard path.
					if (CheckHasNet.isNetWorkOk(instance)){
						cachedImage = Constant.URL_IMG_HEAD + cardSortList.get(i).getPic_url();
						if (cachedImage != null) {
							imgLoader.displayImage(cachedImage, cardImageView, ApplicationManager.getDisplayImageOptions());
						}
					} else {
						imgLoader.displayImage(cardSortList.get(i).getPic_sdcard_path(), cardImageView, ApplicationManager.getDisplayImageOptions());
					}
				}catch (Exception e){
					e.printStackTrace();
				}
				viewPagerList.add(membershipcardItem);
			}
			viewPager.setAdapter(new ViewPageAdapter(viewPagerList));
		}
	}

	/** 数据  **/
	private class ViewPageAdapter extends PagerAdapter {

		private List<View> viewList;

		/**
		 * Holds the pre-inflated page views; each page object is the View itself.
		 */
		public ViewPageAdapter(List<View> viewList) {
			super();
			this.viewList = viewList;
		}

		@Override
		public void destroyItem(View container, int position, Object object) {
			((ViewPager) container).removeView(viewList.get(position));
		}

		@Override
		public void finishUpdate(View container) {

		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View container, int position) {
			try {
				((ViewPager) container).addView(viewList.get(position), 0);

			} catch (Exception e) {

			}
			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// Identity check works because instantiateItem returns the page view itself as its
			// key.
			return view == object;
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}
	}

	@Override
	public void refresh(Object... param) {
		// Expects param[0] as the task type, param[1] as the card list and param[2] as a status
		// code, all boxed.
		int type = (Integer) param[0];
		int status = (Integer) param[2];

		if (type == 36) {
			cardSortList = (ArrayList<MembershipCardSortBean>) param[1];
			// A non-empty list is saved, and the pages are built, on the async task, which also
			// closes the dialog; otherwise the dialog is closed here and no pages are built.
			if (cardSortList != null && cardSortList.size() > 0) {
				membershipcardAsyncTask = new DoMembershipcardToDBAsyncTask();
				membershipcardAsyncTask.execute(cardSortList);
			} else {
				Utility.closeProgressDialog();
			}
			// Status 1 and 2 each add an exception view to the content area, with kinds 0 and 1.
			if (status == 1) {
				cardContentLL.addView(ExceptionContentView.exceptView(instance, 0));
			}
			if (status == 2) {
				cardContentLL.addView(ExceptionContentView.exceptView(instance, 1));
			}
		}
	}

	private class DoMembershipcardToDBAsyncTask extends AsyncTask<ArrayList<MembershipCardSortBean>, android.os.Process, Boolean> {

		@Override
		protected Boolean doInBackground(ArrayList<MembershipCardSortBean>... params) {

			if (cardSortList != null && cardSortList.size() > 0) {
				dbHelper.addMemberCard(cardSortList);
			}
			return null;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);
			Debug.println("会员卡分类:" + cardSortList.size());
			setView();

			Utility.closeProgressDialog();
		}
	}

}
