/*
 * Works on the branches in GlobalData.filialeList. onCreate reads the last known fix and writes
 * each branch's distance. showFiliale then copies the branches that match the chosen city and
 * district into mList, one list object that backs both the list adapter and the map fragment. The
 * city popup changes the filter and the sort mode and calls showFiliale again. changeMode swaps
 * the list and the map and creates the map fragment the first time. getNearestFiliale repeats the
 * same location and distance steps for GlobalData.sortedFilialeList.
 */
package com.brivovo.wanshida.activity;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.adpter.FilialeInfoChoiceAdapter;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.tools.FilialeInfoCityPopup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 分店信息. List mode (menu_filialeinfo): every branch, nearest first when the user's location is
 * known, filtered by the city popup, shown as a list or on the map. Choice mode
 * (activity_choice_filiale_info): tapping a branch returns its id under KEY_FILIALE_ID.
 * The location is the last fix the platform location service knows; myLat/myLng keep it.
 */
public class MenuFilialeInfoActivity extends BaseActivity {
	private static final String TAG = MenuFilialeInfoActivity.class.getSimpleName();
	/** Extra holding the current branch id on the way in and the chosen one on the way out. */
	public static final String KEY_FILIALE_ID = "filialeId";
	private static final String KEY_IS_CHOICE = "isChoice";
	/**
	 * Static, so a fix found here is seen by every later instance and by getNearestFiliale; 0
	 * means no fix, as isMyLocationSuc checks.
	 */
	public static double myLat = 0;
	public static double myLng = 0;

	/**
	 * Sorts by ascending getDistance, so the order only means something after setDistance has
	 * filled in the distances.
	 */
	private static final Comparator<FilialeInfo> NEAREST_FIRST = new Comparator<FilialeInfo>() {
		@Override
		public int compare(FilialeInfo lhs, FilialeInfo rhs) {
			return Double.compare(lhs.getDistance(), rhs.getDistance());
		}
	};

	private List<FilialeInfo> mList = new ArrayList<FilialeInfo>();
	private FilialeInfoChoiceAdapter mAdapter;
	private ListView mListView;
	private View mapLayout;
	private MapViewFragment mapViewFragment;
	private String currentCity = "";
	private String currentArea = "";
	/**
	 * True while the list is ordered nearest first; it starts as whether a location was found and
	 * is later set by the popup's sort type.
	 */
	private boolean isNear;

	public interface IFinishLocation {
		void finishLocatin();
	}

	public static Intent newIntent(Context context, boolean isChoice, String filialeId) {
		Intent intent = new Intent(context, MenuFilialeInfoActivity.class);
		intent.putExtra(KEY_IS_CHOICE, isChoice);
		intent.putExtra(KEY_FILIALE_ID, filialeId);
		return intent;
	}

	/**
	 * A coordinate of exactly 0 on either axis counts as no location; for example (31.2, 0) fails.
	 */
	public static boolean isMyLocationSuc(double lat, double lng) {
		return lat != 0 && lng != 0;
	}

	/**
	 * Locates the user, orders GlobalData.sortedFilialeList nearest first (when located), then
	 * calls back. Needs no activity lifecycle, only the given context.
	 */
	public void getNearestFiliale(Context context, IFinishLocation finishLocation) {
		locate(context);
		// When no location was found, setDistance returns at once and the list keeps its old
		// distances and order.
		setDistance(GlobalData.sortedFilialeList);
		if (GlobalData.isLocationGetSuccess) {
			Collections.sort(GlobalData.sortedFilialeList, NEAREST_FIRST);
		}
		if (finishLocation != null) {
			finishLocation.finishLocatin();
		}
	}

	private static void locate(Context context) {
		LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		try {
			// getProviders(true) lists only enabled providers. The first one with a cached fix
			// wins and later ones are not asked. No new fix is ever requested.
			for (String provider : lm.getProviders(true)) {
				Location location = lm.getLastKnownLocation(provider);
				if (location != null) {
					myLat = location.getLatitude();
					myLng = location.getLongitude();
					break;
				}
			}
		} catch (SecurityException e) {
			Debug.e(TAG, "no location permission");
		}
		// If no provider has a fix, myLat and myLng keep the values of an earlier call, so the
		// flag can stay true from an earlier success.
		GlobalData.isLocationGetSuccess = isMyLocationSuc(myLat, myLng);
	}

	/**
	 * Distance in metres from the user to each branch; shopIng is the latitude, shopLat the
	 * longitude.
	 */
	private static void setDistance(List<FilialeInfo> list) {
		if (!GlobalData.isLocationGetSuccess) {
			return;
		}
		// distanceBetween writes its result into results[0], and this one-slot array is reused for
		// every branch.
		float[] results = new float[1];
		for (FilialeInfo filiale : list) {
			Location.distanceBetween(myLat, myLng, filiale.getShopIng(), filiale.getShopLat(), results);
			filiale.setDistance(results[0]);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean isChoice = getIntent().getBooleanExtra(KEY_IS_CHOICE, false);
		// One activity serves both modes. The layout picked here decides which views exist, so the
		// lookups used only in choice mode or only in list mode stay inside their own branches
		// below.
		setContentView(isChoice ? R.layout.activity_choice_filiale_info : R.layout.menu_filialeinfo);
		TextView titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		titleTV.setText(getString(isChoice ? R.string.payoff_please_choice_shop : R.string.menu_filialeInfo_title));
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		topbarRightBtn = (Button) findViewById(R.id.topbar_right_btn);
		topbarRightBtn.setVisibility(View.INVISIBLE);

		locate(this);
		setDistance(GlobalData.filialeList);
		// List mode starts nearest first only if a location was found.
		isNear = GlobalData.isLocationGetSuccess;
		mListView = (ListView) findViewById(R.id.lv_filiale_info);
		mAdapter = new FilialeInfoChoiceAdapter(this, mList);
		mListView.setAdapter(mAdapter);
		// Must come after setAdapter, because showFiliale fills mList and notifies mAdapter;
		// mapViewFragment is still null here, so only the list is refreshed.
		showFiliale();

		if (isChoice) {
			String filialeId = getIntent().getStringExtra(KEY_FILIALE_ID);
			mListView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
			// Checks the row of the passed branch id. getHeaderViewsCount is added because list
			// positions count header rows before the adapter's items. The loop does not stop at a
			// match, and single-choice mode keeps the last row checked.
			for (int i = 0; i < mList.size(); i++) {
				if (mList.get(i).branchID.equals(filialeId)) {
					mListView.setItemChecked(i + mListView.getHeaderViewsCount(), true);
				}
			}
			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					// getItemAtPosition already accounts for header rows, so the branch returned
					// is the one in the tapped row.
					FilialeInfo filiale = (FilialeInfo) parent.getItemAtPosition(position);
					Intent data = new Intent();
					data.putExtra(KEY_FILIALE_ID, filiale.branchID);
					setResult(RESULT_OK, data);
					finish();
				}
			});
		} else {
			initCityPopup();
			mapLayout = findViewById(R.id.rl_mapviewmod);
			findViewById(R.id.img_changeMode).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					changeMode();
				}
			});
		}
	}

	private void initCityPopup() {
		final View cityBar = findViewById(R.id.rl_filiale_info_city_popup);
		final FilialeInfoCityPopup popup = new FilialeInfoCityPopup(this, null);
		popup.setmClosedListener(new FilialeInfoCityPopup.OnClosedListener() {

			@Override
			public void onPopClosed(boolean isClosed) {
				cityBar.setSelected(!isClosed);
			}
		});
		popup.setCityListener(new FilialeInfoCityPopup.OnCitySelectedListener() {

			@Override
			public void onCitySelected(String city, String district, int position, int sortType) {
				currentCity = city;
				currentArea = district;
				// Any sort type other than Map_SORT_TYPE_NEAR turns distance ordering off, and
				// mList then keeps the order of GlobalData.filialeList.
				isNear = sortType == FilialeInfoCityPopup.Map_SORT_TYPE_NEAR;
				showFiliale();
			}
		});
		cityBar.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popup.showAsDropDown(cityBar, currentCity, currentArea);
			}
		});
	}

	/**
	 * Shows the branches of the chosen city and district (all when empty), nearest first in
	 * "nearest" mode, in the list and on the map.
	 */
	private void showFiliale() {
		// mList is the very list object held by the adapter and the map, so it is cleared and
		// refilled in place rather than replaced.
		mList.clear();
		for (FilialeInfo filiale : GlobalData.filialeList) {
			// An empty city or district matches everything: with city "X" and no district, every
			// branch in X is kept.
			if ((currentCity.length() == 0 || currentCity.equals(filiale.cityName))
					&& (currentArea.length() == 0 || currentArea.equals(filiale.areaName))) {
				mList.add(filiale);
			}
		}
		if (isNear) {
			Collections.sort(mList, NEAREST_FIRST);
		}
		mAdapter.notifyDataSetChanged();
		if (mapViewFragment != null) {
			// An existing map is set up again with the new list. Before the first switch to map
			// mode nothing happens here, and changeMode later builds the map from mList.
			mapViewFragment.reInitParam(myLng, myLat, mList, isNear);
			mapViewFragment.init();
		}
	}

	private void changeMode() {
		if (mapLayout.getVisibility() == View.VISIBLE) {
			mapLayout.setVisibility(View.GONE);
			mListView.setVisibility(View.VISIBLE);
		} else {
			mListView.setVisibility(View.GONE);
			mapLayout.setVisibility(View.VISIBLE);
			// The fragment is created only once and then kept. Later toggles only change
			// visibility, and from then on showFiliale refreshes the fragment.
			if (mapViewFragment == null) {
				mapViewFragment = new MapViewFragment(myLng, myLat, mList, isNear, false);
				getSupportFragmentManager().beginTransaction().add(R.id.rl_mapviewmod, mapViewFragment).commit();
			}
		}
	}

	@Override
	public void onBackPressed() {
		// the map first closes its branch pop-up
		if (mapViewFragment != null && mapLayout.getVisibility() == View.VISIBLE && !mapViewFragment.onMapBack()) {
			return;
		}
		super.onBackPressed();
	}
}
