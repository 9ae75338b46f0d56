/*
 * Shows a product catalog as an expandable list above an auto-playing ad banner, loading the
 * catalog first and the ads second. With a network, getIndexCatalog asks GetDataService for task
 * 19 and the answer comes back through refresh; without one, the catalog is read straight from the
 * database. Each catalog task's onPostExecute starts the ad load, and each ad task's onPostExecute
 * fills the banner and closes the progress dialog shown at start. The four AsyncTasks share
 * mDbHelper, mCatalogListCache and mAdInfoList, writing them in doInBackground and reading them on
 * the UI thread in onPostExecute.
 */
package com.brivovo.wanshida.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.ProductServiceExpandableListAdapter;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.CheckHasNet;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.IndexAdInfo;
import com.brivovo.wanshida.model.ProductFirstClassBean;
import com.brivovo.wanshida.model.ProductSecondClassBean;
import com.brivovo.wanshida.service.GetDataService;
import com.brivovo.wanshida.service.Refreshable;
import com.brivovo.wanshida.service.Task;
import com.brivovo.wanshida.storage.DatabaseHelper;
import com.brivovo.wanshida.tools.BannerViewPager;
import com.brivovo.wanshida.tools.PagerIndicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

@SuppressLint("HandlerLeak")
public class ProductFragment extends BaseFragment implements Refreshable {
	private final String mTAG = ProductFragment.class.getSimpleName();

	private Activity mActivity;
	/**
	 * Passed to GetDataService.addActivity so the service can call refresh on this fragment.
	 */
	private ProductFragment mInstance;
	/**
	 * Each task's onPreExecute assigns a fresh helper here before its background step reads it.
	 */
	private DatabaseHelper mDbHelper;
	private IndexCatalogFromNetUpdateDbAsync catalogFromNetUpdateDbAsync;
	private IndexCatalogFromDbAsync catalogFromDbAsync;
	private AdFromNetUpdateDbAsync adFromNetUpdateDbAsync;
	private IndexAdFromDbAsync adDbAsync;

	/**
	 * mCatalogList backs the adapter; mCatalogListCache first holds the network result and is then
	 * replaced by the database copy.
	 */
	private ArrayList<ProductFirstClassBean> mCatalogList;
	private ArrayList<ProductFirstClassBean> mCatalogListCache;
	private ArrayList<IndexAdInfo> mAdInfoList;
	private ProductServiceExpandableListAdapter mCatalogAdapter;
	private TextView mTitleTV;
	private TextView mAdTV;
	private Button mSearchBtn;
	private PagerIndicator mPagerIndicator;
	private ExpandableListView mIndexCatalogELV;
	private BannerViewPager mViewPager;
	private FrameLayout productAdFL;


    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.product_fragment, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		Debug.v(mTAG, "ProductFragment onActivityCreated!");
		mActivity = getActivity();
		Debug.v(mTAG, mActivity.getClass().getName());
		mInstance = this;
		mCatalogList = new ArrayList<ProductFirstClassBean>();
		mAdInfoList = new ArrayList<IndexAdInfo>();
		// Views must be found before any task runs, because the tasks' onPostExecute methods use
		// mViewPager, mAdTV and mIndexCatalogELV.
		findView();
		if (CheckHasNet.isNetWorkOk(mActivity)) {
			getIndexCatalog();
		} else {
			// Both branches show the progress dialog, and only the ad tasks close it, so the
			// catalog and ad loads must both finish before it goes away.
			Utility.showProgressDialog(mActivity);
			Utility.noNetTost(mActivity);
			catalogFromDbAsync = new IndexCatalogFromDbAsync();
			catalogFromDbAsync.execute();
		}
	}

	
	
	@Override
	public void onHiddenChanged(boolean hidden) {
		super.onHiddenChanged(hidden);
		// Pauses the banner while the fragment is hidden, so it does not keep cycling off screen.
		if(hidden){
			mViewPager.stopAutoPlay();
		}else {
			mViewPager.startAutoPlay();
		}
	}



	/**
	 * The reply arrives in refresh with type 19, which then decides whether to store the network
	 * list or fall back to the database.
	 */
	private void getIndexCatalog() {
		Utility.showProgressDialog(mActivity, "正在获取数据...");
		GetDataService.addActivity(mInstance);
		Map<String, String> param = new HashMap<String, String>();
		param.put("flag", "0");
		Task task = new Task(19, param);
		GetDataService.newTask(task);
	}

	/**
	 * The reply arrives in refresh with type 0.
	 */
	private void getAdContent() {
		Task task = new Task(0);
		GetDataService.newTask(task);
	}

	@SuppressLint("ClickableViewAccessibility")
	private void findView() {
		// Views are looked up through the activity, so the inflated layout must already be
		// attached, which holds by onActivityCreated.
		mTitleTV = (TextView) mActivity.findViewById(R.id.product_title_tv);
		mTitleTV.setText(getString(R.string.index_fragment_title));

		mSearchBtn = (Button)mActivity.findViewById(R.id.pruoduct_right_btn);
		mSearchBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent i = new Intent(mActivity, GoodsSearchActivity.class);
				startActivity(i);
			}
		});

		mAdTV = (TextView) mActivity.findViewById(R.id.product_pic_title_tv);
		mPagerIndicator = (PagerIndicator) getActivity().findViewById(R.id.pagerIndicator_picIndex);
		mViewPager = (BannerViewPager) mActivity.findViewById(R.id.product_viewpager);
		productAdFL = (FrameLayout) mActivity.findViewById(R.id.product_ad_fl);
		// Sizes the ad frame to half the screen width, e.g. 1080 px wide gives a 540 px tall
		// banner; a zero width keeps the layout's own size.
		if (Utility.getScreenW(mActivity) != 0) {
			productAdFL.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, Utility.getScreenW(mActivity) / 2));
		}
		
		mIndexCatalogELV = (ExpandableListView)mActivity.findViewById(R.id.product_fragment_expandablelistview);
		mIndexCatalogELV.setOnChildClickListener(expandablelistviewChildLsn);
		mIndexCatalogELV.setOnGroupClickListener(expandablelistviewItemLsn);
		
		// Stops autoplay while a finger is down or moving and restarts it on release; returning
		// false lets the pager still handle the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				switch(event.getAction()){
				case MotionEvent.ACTION_DOWN:
				case MotionEvent.ACTION_MOVE:
					mViewPager.stopAutoPlay();
					break;
				case MotionEvent.ACTION_UP:
					mViewPager.startAutoPlay();
					break;
				default:break;	
				}
				return false;
			}
		});
	}
	
	/**
	 * Only a group with no children opens the product list; groups with children fall through to
	 * the list's own expand handling because false is returned.
	 */
	private ExpandableListView.OnGroupClickListener expandablelistviewItemLsn=new ExpandableListView.OnGroupClickListener() {
		@Override
		public boolean onGroupClick(ExpandableListView parent, View v,
				int groupPosition, long id) {
			if (mCatalogAdapter.getGroupHasChild(groupPosition) == 0) {
				int type=mCatalogList.get(groupPosition).getType();
				Intent intent = new Intent(mActivity, ProductListPoolActivity.class);
				intent.putExtra("title", mCatalogAdapter.getGroupTitle(groupPosition));
				intent.putExtra("sortType", "2");
				// Type 1 groups are passed as classes with class2_id "-1", type 2 groups as
				// attributes with att2_id "0"; fucType tells the list screen which pair of ids to
				// read.
				if(type==1){
					intent.putExtra("class1_id", ""+ mCatalogAdapter.getClassFirstId(groupPosition));
					String aaStr=""+mCatalogAdapter.getClassFirstId(groupPosition);
					intent.putExtra("class2_id", "-1");
					intent.putExtra("fucType", 1);
				}else if(type==2){
					intent.putExtra("att1_id", ""+ mCatalogAdapter.getClassFirstId(groupPosition));
					intent.putExtra("att2_id", "0");
					intent.putExtra("fucType", 2);
				}
				startActivity(intent);			
			}
			return false;
		}
	};
	
	/**
	 * Same routing as the group click, but the second id comes from the tapped child, so a type 1
	 * child sends both its group's class id and its own second-level id.
	 */
	private ExpandableListView.OnChildClickListener expandablelistviewChildLsn = new ExpandableListView.OnChildClickListener() {
		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			int type=((ProductSecondClassBean) mCatalogList.get(groupPosition).getExpandableChild().get(childPosition)).getType();
			Intent intent = new Intent(mActivity, ProductListPoolActivity.class);
			intent.putExtra("title", ((ProductSecondClassBean) mCatalogList.get(groupPosition)
					.getExpandableChild().get(childPosition)).getTitle());
			intent.putExtra("sortType", "2");
			if(type==1){
				intent.putExtra("class1_id", ""+mCatalogAdapter.getClassFirstId(groupPosition));
				intent.putExtra("class2_id", ""+mCatalogAdapter.getSecondClassId(groupPosition, childPosition));
				intent.putExtra("fucType", 1);
			} else if(type==2){
				intent.putExtra("att1_id", ""+ mCatalogAdapter.getClassFirstId(groupPosition));
				intent.putExtra("att2_id", ""+ mCatalogAdapter.getSecondClassId(groupPosition, childPosition));
				intent.putExtra("fucType", 2);
			}
			startActivityForResult(intent, 1);
			return false;
		}
	};

	/**
	 * Row height is one tenth of the screen height, e.g. 1920 px gives 192 px rows.
	 */
	private void setView() {
		mCatalogAdapter=new ProductServiceExpandableListAdapter(mActivity, mCatalogList, Utility.getScreenH(mActivity)/10);
		mIndexCatalogELV.setAdapter(mCatalogAdapter);
		// Collapses every other group whenever one expands, so at most one group is open.
		mIndexCatalogELV.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {
			@Override
			public void onGroupExpand(int groupPosition) {
				for (int i = 0; i < mCatalogAdapter.getGroupCount(); i++) {
					if (groupPosition != i) {
						mIndexCatalogELV.collapseGroup(i);
					}
				}
			}
		});
	}
		

	@Override
	public void refresh(Object... param) {
		Debug.i(mTAG, "refresh");
		// param holds the task type at index 0, the result list at index 1 and a status code at
		// index 2.
		int type = (Integer)param[0];
		int code = (Integer)param[2];

		switch (type) {
		case 19:
			mCatalogListCache = (ArrayList<ProductFirstClassBean>)param[1];
			// Code 3 takes the network-store path without checking the list; other codes take it
			// only for a non-empty list and otherwise fall back to the database.
			if (code == 3) {
				catalogFromNetUpdateDbAsync = new IndexCatalogFromNetUpdateDbAsync();
				catalogFromNetUpdateDbAsync.execute();
			} else {
				mCatalogListCache = (ArrayList<ProductFirstClassBean>)param[1];
				if (mCatalogListCache != null && mCatalogListCache.size() > 0) {
					catalogFromNetUpdateDbAsync = new IndexCatalogFromNetUpdateDbAsync();
					catalogFromNetUpdateDbAsync.execute();
				} else {
					catalogFromDbAsync = new IndexCatalogFromDbAsync();
					catalogFromDbAsync.execute();
				}
			}
			break;
		case 0:
			// Any exception from the cast or from starting a task is caught and ignored here.
			try {
				mAdInfoList = (ArrayList<IndexAdInfo>) param[1];
				if (mAdInfoList != null && mAdInfoList.size() > 0) {
					adFromNetUpdateDbAsync = new AdFromNetUpdateDbAsync();
					adFromNetUpdateDbAsync.execute();
				} else {
					adDbAsync = new IndexAdFromDbAsync();
					adDbAsync.execute();
				}
			} catch (Exception e) {
			}
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		if(mViewPager!=null){
			mViewPager.startAutoPlay();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if(mViewPager!=null){
			mViewPager.stopAutoPlay();
		}
	}

	@Override
	public void onDestroy() {
		// Cancels whichever load tasks were started, then drops the list and adapter references.
		if(adDbAsync!=null){
			adDbAsync.cancel(true);
		}
		if(catalogFromDbAsync!=null){
			catalogFromDbAsync.cancel(true);
		}
		if(catalogFromNetUpdateDbAsync!=null){
			catalogFromNetUpdateDbAsync.cancel(true);
		}
		if(adFromNetUpdateDbAsync!=null){
			adFromNetUpdateDbAsync.cancel(true);
		}
		mIndexCatalogELV = null;
		mCatalogAdapter = null;
		mCatalogList = null;
		mCatalogListCache = null;
		mAdInfoList = null;
		System.gc();
		super.onDestroy();
	}

	/**
	 * Moves the last type-2 entry to the front and returns the same list, changed in place.
	 * Example: types [1, 2a, 1, 2b] become [2b, 1, 2a, 1]. With no type-2 entry, or an empty list,
	 * the order is unchanged.
	 */
	public ArrayList<ProductFirstClassBean> reSortCatalog(ArrayList<ProductFirstClassBean> productCatalogListCache) {
		int position=0;
			ProductFirstClassBean attribute = null;
			for (ProductFirstClassBean p : productCatalogListCache) {
				if (p.getType()==2) {
					attribute = p;
					position = productCatalogListCache.indexOf(p);
				}
			}
			if (attribute != null) {
				productCatalogListCache.remove(position);
				productCatalogListCache.add(0, attribute);
			}
			return productCatalogListCache;
	}

	/**
	 * Writes the network catalog to the database, then rereads it so the shown list is the stored
	 * copy, re-sorted.
	 */
	private class IndexCatalogFromNetUpdateDbAsync extends
			AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			mDbHelper = new DatabaseHelper(mActivity);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			mDbHelper.addIndexCatalog(mCatalogListCache);
			if (mDbHelper.checkHasProductClassFirstContent()) {
				mCatalogListCache = mDbHelper.getProductFirstClassContentInfo();
				reSortCatalog(mCatalogListCache);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// On the UI thread, which a cancelled task never reaches after onDestroy nulls the list.
			mCatalogList.addAll(mCatalogListCache);
			// The adapter is built only after the list is filled, and the ad request follows so
			// ads always load after the catalog.
			setView();
			super.onPostExecute(result);
			getAdContent();
		}
	}

	/**
	 * Reads the catalog from the database only; if the database has none, mCatalogListCache keeps
	 * whatever it held before, which onPostExecute checks for null or empty.
	 */
	private class IndexCatalogFromDbAsync extends
			AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			mDbHelper = new DatabaseHelper(mActivity);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			if (mDbHelper.checkHasProductClassFirstContent()) {
				mCatalogListCache = mDbHelper.getProductFirstClassContentInfo();
				reSortCatalog(mCatalogListCache);
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (mCatalogListCache != null && mCatalogListCache.size() > 0) {
				mCatalogList.addAll(mCatalogListCache);
				setView();
			}
			// The network is checked again here to pick the ad source, since it may have changed
			// since onActivityCreated.
			if (CheckHasNet.isNetWorkOk(mActivity)) {
				getAdContent();
			} else {
				adDbAsync = new IndexAdFromDbAsync();
				adDbAsync.execute();
			}
		}
	}

	/**
	 * Stores any network ads, then rereads the database; if the database has no ads, the network
	 * list is kept.
	 */
	private class AdFromNetUpdateDbAsync extends
			AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			mDbHelper = new DatabaseHelper(mActivity);
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// 将网络获取的广告写入数据库
			if (mAdInfoList != null && mAdInfoList.size() > 0) {
				mDbHelper.addIndexAd(mAdInfoList);
			}
			// 刷新广告条
			if (mDbHelper.checkHasMainAD()) {
				mAdInfoList = mDbHelper.getProductAdInfo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			Debug.d(mTAG, "refresh 获取广告图片");
			if (mAdInfoList != null && mAdInfoList.size() > 0) {
				// The title view is handed to the banner adapter and then cleared.
				mViewPager.initAdapter(mActivity, mAdInfoList, mPagerIndicator, mAdTV);
				mAdTV.setText(null);
			}
			super.onPostExecute(result);
			// Runs whether or not any ads were found, so the dialog is closed either way.
			Utility.closeProgressDialog();
		}
	}

	/**
	 * Loads ads from the database only; if none are stored, mAdInfoList keeps its previous value
	 * and the banner is left untouched.
	 */
	private class IndexAdFromDbAsync extends AsyncTask<String, Object, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mDbHelper = new DatabaseHelper(mActivity);
		}

		@Override
		protected String doInBackground(String... params) {
			if (mDbHelper.checkHasMainAD()) {
				mAdInfoList = mDbHelper.getProductAdInfo();
			}
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			if (mAdInfoList != null && mAdInfoList.size() > 0) {
				Debug.d(mTAG, "refresh 获取广告图片");
				mViewPager.initAdapter(mActivity, mAdInfoList, mPagerIndicator, mAdTV);
			}
			super.onPostExecute(result);
			Utility.closeProgressDialog();
		}
	}

}
