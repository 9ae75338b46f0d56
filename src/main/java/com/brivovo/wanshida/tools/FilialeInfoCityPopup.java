/*
 * A full-width drop-down popup for choosing which branches to show: all of them, the nearest ones,
 * or one city or district. The adapter flattens the second-level entries of every menu in
 * GlobalData.filialeMenuList into one list and groups them under sticky headers by first-level
 * name. Each row holds a container of third-level entries that opens and closes, and its first
 * entry stands for the whole city. A pick goes to OnCitySelectedListener with a sort code, and
 * then the popup is dismissed. Opening and closing are reported to OnClosedListener, so both
 * listeners are set before the popup is shown or clicked.
 */
package com.brivovo.wanshida.tools;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.MenuFilialeInfoActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.FilialeMenu;
import com.brivovo.wanshida.utils.SupportDisplay;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.WeakHashMap;

import se.emilsjolander.stickylistheaders.ExpandableStickyListHeadersListView;
import se.emilsjolander.stickylistheaders.StickyListHeadersAdapter;

public class FilialeInfoCityPopup implements View.OnClickListener {
	public final static String TAG = FilialeInfoCityPopup.class.getSimpleName();
	/**
	 * Sort codes passed to OnCitySelectedListener by the two buttons; a district row passes -1
	 * instead.
	 */
	public static int Map_SORT_TYPE_ALL = 1;
	public static int Map_SORT_TYPE_NEAR = 2;
	private Context mContext = null;
	private PopupWindow mPopupWindow = null;
	private ExpandableStickyListHeadersListView mListView = null;
	private OnCitySelectedListener mCityListener = null;
	private OnClosedListener mClosedListener = null;
	LayoutInflater inflater = null;
	private View mPopView;
	private TextView tv_current;
	private Button btnAllFiliale, btnNearFiliale;
	CityBaseAdapter mTestBaseAdapter;
	/**
	 * Starts as NEAR, so the first showAsDropDown shows the nearest or all label whatever city is
	 * passed; only the buttons and district rows change it.
	 */
	private int sortType = Map_SORT_TYPE_NEAR;

	/**
	 * Height of each animated view, recorded the first time it is animated; weak keys let
	 * discarded row views drop out.
	 */
	WeakHashMap<View, Integer> mOriginalViewHeightPool = new WeakHashMap<View, Integer>();
	/**
	 * 保存每个二级菜单的展开还是关闭状态，<br/>
	 * true="展开"，false="合并"
	 */
	private HashMap<String, Boolean> menuToggleStatus;

	/**
	 * Inflates the layout, routes both buttons to this object's onClick and installs the height
	 * animator and adapter. It then creates a focusable popup as wide as the screen, so context
	 * must be an Activity for the cast.
	 */
	public FilialeInfoCityPopup(Context context, List<String> list) {
		this.mContext = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mPopView = this.inflater.inflate(R.layout.filiale_info_city_popup, null, false);
		tv_current = (TextView) mPopView.findViewById(R.id.tv_current);
		btnAllFiliale = (Button) mPopView.findViewById(R.id.btn_all_shop);
		btnAllFiliale.setOnClickListener(this);
		btnNearFiliale = (Button) mPopView.findViewById(R.id.btn_near_shop);
		btnNearFiliale.setOnClickListener(this);

		mListView = (ExpandableStickyListHeadersListView) mPopView.findViewById(R.id.lv_filiale_info_city_popup);
		mListView.setAnimExecutor(new AnimationExecutor());

		mTestBaseAdapter = new CityBaseAdapter(context);
		mListView.setAdapter(mTestBaseAdapter);

		mPopupWindow = new PopupWindow(mPopView, Utility.getScreenW((Activity) mContext), ViewGroup.LayoutParams.WRAP_CONTENT, true);
		// PopupWindow needs a background drawable before touches outside it dismiss it on older
		// platforms.
		mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
		mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
			@Override
			public void onDismiss() {
				// Reports true on every dismiss, whether from a selection, dismiss() or a touch
				// outside.
				mClosedListener.onPopClosed(true);
				Debug.v(TAG, "pop.dismiss");
			}
		});

		menuToggleStatus = new HashMap<String, Boolean>();
	}

	public void setOnItemClickListener(AdapterView.OnItemClickListener listener) {
		this.mListView.setOnItemClickListener(listener);
	}

	/**
	 * Builds the label from the arguments: both empty gives the all label, a city alone gives city
	 * plus the all label, and otherwise city-area. When sortType is NEAR the label is replaced by
	 * the nearest label if MenuFilialeInfoActivity.myLat is non-zero, or else by the all label.
	 */
	@SuppressWarnings("deprecation")
	public void showAsDropDown(View parent, String currentCity, String currentArea) {

		String currentLocationStr = "";
		if ("".equals(currentCity) && "".equals(currentArea)) {
			currentLocationStr = "全部分店";
		} else if (!("".equals(currentCity)) && "".equals(currentArea)) {
			currentLocationStr = currentCity + "-" + "全部分店";
		} else {
			currentLocationStr = currentCity + "-" + currentArea + "分店";
		}
		if (sortType == Map_SORT_TYPE_NEAR) {
			if (MenuFilialeInfoActivity.myLat != 0) {
				currentLocationStr = "最近分店";
			}else{
				currentLocationStr = "全部分店";
			}
		}
		tv_current.setText("当前显示:" + currentLocationStr);
		// Offset 10 scaled units to the right and 0 down from the anchor.
		mPopupWindow.showAsDropDown(parent, SupportDisplay.calculateActualControlerSize(10.0f), SupportDisplay.calculateActualControlerSize(0.0f));
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		// False tells the listener the popup is now open.
		mClosedListener.onPopClosed(false);
	}

	/**
	 * Shows the popup centred and leaves the label unchanged.
	 */
	public void showAtLocation(View parent) {
		mPopupWindow.showAtLocation(parent, Gravity.CENTER, 0, 0);
		mClosedListener.onPopClosed(false);
	}

	public void dismiss() {
		mPopupWindow.dismiss();
	}

	public void setCityListener(OnCitySelectedListener cityListener) {
		this.mCityListener = cityListener;
	}

	/**
	 * For a district row, sends the city and district (empty for the city-wide entry) with -1 as
	 * position and sort type. For the buttons, sends empty strings and the sort code.
	 */
	public interface OnCitySelectedListener {
		public void onCitySelected(String city, String district, int position, int sortType);
	}

	public interface OnClosedListener {
		public void onPopClosed(boolean isClosed);
	}

	public void setmClosedListener(OnClosedListener mClosedListener) {
		this.mClosedListener = mClosedListener;
	}

	public View getmPopView() {
		return mPopView;
	}

	/**
	 * Every method rebuilds the flattened list, so counts and items follow
	 * GlobalData.filialeMenuList as it is at the time of the call.
	 */
	class CityBaseAdapter extends BaseAdapter implements StickyListHeadersAdapter, SectionIndexer {

		private LayoutInflater mInflater;
		private int[] mSectionIndices;
		private Character[] mSectionLetters;

		public CityBaseAdapter(Context context) {
			mContext = context;
			mInflater = LayoutInflater.from(context);
		}

		@Override
		public int getCount() {
			return getAllCity().size();
		}

		/**
		 * Example: two menus with 2 and 3 second-level entries give 5 rows, and positions 0-1 come
		 * from the first menu.
		 */
		private List<FilialeMenu.SeconedLevel> getAllCity() {
			List<FilialeMenu.SeconedLevel> cityList = new ArrayList<FilialeMenu.SeconedLevel>();
			for (FilialeMenu filialeMenu : GlobalData.filialeMenuList) {
				cityList.addAll(filialeMenu.getSecondLevelList());
			}
			return cityList;
		}

		@Override
		public Object getItem(int position) {
			return getAllCity().get(position);
		}

		@Override
		public long getItemId(int position) {

			return position;
		}

		/**
		 * Recycled rows may have shown another city, so the third-level children are cleared and
		 * rebuilt on every bind.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.list_district_item_level1, parent, false);
				holder.secondLevelName = (TextView) convertView.findViewById(R.id.textView);
				holder.rl_secondLevelView = (RelativeLayout) convertView.findViewById(R.id.rl_secondLevelView);
				holder.ll_thirdLevelView = (LinearLayout) convertView.findViewById(R.id.ll_thirdLevelContainer);
				holder.img_secondlevel_indicator = (ImageView) convertView.findViewById(R.id.img_secondlevel_indicator);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// 每次要重置
			holder.ll_thirdLevelView.setVisibility(View.GONE);
			holder.ll_thirdLevelView.removeAllViews();
			holder.ll_thirdLevelView.setVisibility(View.GONE);

			final FilialeMenu.SeconedLevel seconedLevel = getAllCity().get(position);
			// 默认所有的子项都是合并的（false）
			if (menuToggleStatus.get(seconedLevel.getSecondLevelName()) == null) {
				menuToggleStatus.put(seconedLevel.getSecondLevelName(), false);
			}
			// Open state and arrow come from menuToggleStatus, so open cities stay open after
			// scrolling. It is keyed by name, so two cities with the same name share one state.
			if (menuToggleStatus.get(seconedLevel.getSecondLevelName())) {
				holder.ll_thirdLevelView.setVisibility(View.VISIBLE);
				holder.img_secondlevel_indicator.setImageResource(R.drawable.nav_arrow_up);
			} else {
				holder.ll_thirdLevelView.setVisibility(View.GONE);
				holder.img_secondlevel_indicator.setImageResource(R.drawable.nav_arrow_right);
			}
			// City-wide entry placed first: an empty district name reaches the listener as the
			// district.
			FilialeMenu menu = new FilialeMenu();
			FilialeMenu.ThirdLevel thirdLevel = menu.new ThirdLevel();
			thirdLevel.setCityName(seconedLevel.getSecondLevelName());
			thirdLevel.setDistrictName("");
			thirdLevel.setThirdLevelName("全部分店");
			addThirdLevel(thirdLevel, parent, holder);
			for (int i = 0; i < seconedLevel.getThirdLevelList().size(); i++) {
				FilialeMenu.ThirdLevel tmpThirdLevel = seconedLevel.getThirdLevelList().get(i);
				addThirdLevel(tmpThirdLevel, parent, holder);
			}
			holder.secondLevelName.setText(seconedLevel.getSecondLevelName());
			holder.rl_secondLevelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The toggle reads the container's current visibility and then writes the map
					// to match it.
					if (holder.ll_thirdLevelView.getVisibility() == View.VISIBLE) {
						holder.ll_thirdLevelView.setVisibility(View.GONE);
						holder.img_secondlevel_indicator.setImageResource(R.drawable.nav_arrow_right);
						menuToggleStatus.put(seconedLevel.getSecondLevelName(), false);
					} else {
						holder.ll_thirdLevelView.setVisibility(View.VISIBLE);
						holder.img_secondlevel_indicator.setImageResource(R.drawable.nav_arrow_up);
						// The 200 ms delay gives the opened container time to lay out before the
						// list scrolls to this row's position.
						new Handler().postDelayed(new Runnable() {

							@Override
							public void run() {
								mListView.smoothScrollToPosition(position);
							}
						}, 200);
						menuToggleStatus.put(seconedLevel.getSecondLevelName(), true);
					}
				}
			});
			return convertView;

		}

		/**
		 * A click sets sortType to ALL, so the next showAsDropDown builds its label from city and
		 * area. It then sends -1 for position and sort type and dismisses the popup.
		 */
		private void addThirdLevel(final FilialeMenu.ThirdLevel thirdLevel, ViewGroup parent, final ViewHolder holder) {
			final View thirdLevelView = mInflater.inflate(R.layout.list_district_item_level2, parent, false);
			TextView textView = (TextView) thirdLevelView.findViewById(R.id.textView);
			textView.setText(thirdLevel.getThirdLevelName());
			holder.ll_thirdLevelView.addView(thirdLevelView);
			thirdLevelView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					sortType = Map_SORT_TYPE_ALL;
					mCityListener.onCitySelected(thirdLevel.getCityName(), thirdLevel.getDistrictName(), -1, -1);
					mPopupWindow.dismiss();
				}
			});
		}

		@Override
		public View getHeaderView(int position, View convertView, ViewGroup parent) {
			HeaderViewHolder holder;
			if (convertView == null) {
				holder = new HeaderViewHolder();
				convertView = mInflater.inflate(R.layout.list_district_item_level0, parent, false);
				holder.text = (TextView) convertView.findViewById(R.id.textView);
				convertView.setTag(holder);
			} else {
				holder = (HeaderViewHolder) convertView.getTag();
			}
			// header text is the first-level name
			CharSequence headerChar = getAllCity().get(position).getFirstLevelName();
			holder.text.setText(headerChar);
			return convertView;
		}

		/**
		 * Rows that share a first-level name get the same id and so share one sticky header.
		 * Distinct names whose hashes collide would share one too.
		 */
		@Override
		public long getHeaderId(int position) {
			// return the hash of the whole first-level name as ID because
			// this is what headers are based upon
			return getAllCity().get(position).getFirstLevelName().hashCode();
		}

		class HeaderViewHolder {
			TextView text;
		}

		class ViewHolder {
			TextView secondLevelName;
			RelativeLayout rl_secondLevelView;
			LinearLayout ll_thirdLevelView;
			ImageView img_secondlevel_indicator;
		}

		/**
		 * Clamps section to the range 0 to length-1. Example: with 3 starts, section 5 becomes 2.
		 */
		@Override
		public int getPositionForSection(int section) {
			if (mSectionIndices.length == 0) {
				return 0;
			}

			if (section >= mSectionIndices.length) {
				section = mSectionIndices.length - 1;
			} else if (section < 0) {
				section = 0;
			}
			return mSectionIndices[section];
		}

		/**
		 * Returns the last section whose start is at or before position. Example: starts {0,4,9}
		 * and position 5 stop at i=2 and return 1; a position past the last start returns the last
		 * section.
		 */
		@Override
		public int getSectionForPosition(int position) {
			for (int i = 0; i < mSectionIndices.length; i++) {
				if (position < mSectionIndices[i]) {
					return i - 1;
				}
			}
			return mSectionIndices.length - 1;
		}

		@Override
		public Object[] getSections() {
			return mSectionLetters;
		}
	}

	@Override
	public void onClick(View v) {
		// Buttons are told apart by view id; any other view is ignored.
		if (v.getId() == R.id.btn_all_shop) {
			showAllFiliale();
		} else if (v.getId() == R.id.btn_near_shop) {
			showNearFiliale();
		}
	}

	private void showAllFiliale() {
		sortType = Map_SORT_TYPE_ALL;
		mCityListener.onCitySelected("", "", -1, Map_SORT_TYPE_ALL);
		mPopupWindow.dismiss();
	}

	/**
	 * Without a location fix, shows a toast and leaves the popup open with sortType unchanged.
	 */
	private void showNearFiliale() {
		if (!GlobalData.isLocationGetSuccess) {
			Utility.showToast(mContext, "无法获取用户位置");
			return;
		}
		sortType = Map_SORT_TYPE_NEAR;
		mCityListener.onCitySelected("", "", -1, Map_SORT_TYPE_NEAR);
		mPopupWindow.dismiss();
	}

	class SomeObject {
		public SomeObject(String name) {
			super();
			this.name = name;
		}

		public String name;

		public String getName() {
			return name;
		}
	}

	
	/**
	 * Animates a view's height over 200 ms between 0 and the height first recorded for it. A
	 * request to open a view that is already visible, or to close one that is already hidden,
	 * returns at once.
	 */
	@SuppressLint("NewApi")
	class AnimationExecutor implements ExpandableStickyListHeadersListView.IAnimationExecutor {

		@Override
		public void executeAnim(final View target, final int animType) {
			if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND && target.getVisibility() == View.VISIBLE || animType == ExpandableStickyListHeadersListView.ANIMATION_COLLAPSE && target.getVisibility() != View.VISIBLE) {
				return;
			}
			// Recorded only once per view, so later changes to its content do not update the
			// stored height.
			if (mOriginalViewHeightPool.get(target) == null) {
				mOriginalViewHeightPool.put(target, target.getHeight());
			}
			final int viewHeight = mOriginalViewHeightPool.get(target);
			float animStartY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? 0f : viewHeight;
			float animEndY = animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND ? viewHeight : 0f;
			final ViewGroup.LayoutParams lp = target.getLayoutParams();
			ValueAnimator animator = ValueAnimator.ofFloat(animStartY, animEndY);
			animator.setDuration(200);
			// Made visible before the animation starts, so a collapse is seen shrinking before the
			// end listener hides the view.
			target.setVisibility(View.VISIBLE);
			animator.addListener(new Animator.AnimatorListener() {

				@Override
				public void onAnimationStart(Animator animation) {
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					if (animType == ExpandableStickyListHeadersListView.ANIMATION_EXPAND) {
						target.setVisibility(View.VISIBLE);
					} else {
						target.setVisibility(View.GONE);
					}
					// Restores wrap-content height after a collapse too; the next expand animates
					// from 0 to the same stored value.
					target.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
					target.requestLayout();
				}

				@Override
				public void onAnimationCancel(Animator animation) {
				}

				@Override
				public void onAnimationRepeat(Animator animation) {
				}
			});
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator valueAnimator) {
					// The animated float is cut to whole pixels for the layout height.
					lp.height = ((Float) valueAnimator.getAnimatedValue()).intValue();
					target.setLayoutParams(lp);
					target.requestLayout();
				}
			});
			animator.start();
		}
	}
}
