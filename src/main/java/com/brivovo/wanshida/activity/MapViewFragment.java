/*
 * Shows a list of shops as markers on a Baidu map, plus a marker for the user's own position, and
 * opens a bottom pop menu with a shop's name, address, hours and distance when that shop's marker
 * is tapped. The caller supplies coordinates and shops through the constructor or reInitParam, and
 * init then rebuilds every overlay from those fields, so they must be set before init runs. Marker
 * taps, the relocate buttons and onMapBack all share the marker list and the pop menu view. The
 * pop menu's call and navigate rows get new listeners each time a shop is shown, so they always
 * act on the shop shown last.
 */
package com.brivovo.wanshida.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.OverlayOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.navi.BaiduMapAppNotSupportNaviException;
import com.baidu.mapapi.navi.BaiduMapNavigation;
import com.baidu.mapapi.navi.NaviPara;
import com.brivovo.wanshida.R;
import com.brivovo.wanshida.alertdialog.AbstractBaseAlert;
import com.brivovo.wanshida.alertdialog.IWooAlertFactory;
import com.brivovo.wanshida.alertdialog.WooAlertDialogFactory;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.BaseFragment;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.FilialeInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MapViewFragment extends BaseFragment implements View.OnClickListener {
	private MapView mMapView = null;
	private double myLng;
	private double myLat;
	private LatLng selfPoint = null;
	/**
	 * When true, init zooms to level 14 and centres on the user if the location check passes; when
	 * false, it uses level 12 and centres on the first shop.
	 */
	private boolean isNear = false;
	/**
	 * When true, every shop marker starts with the selected icon and the first shop's pop menu
	 * opens at once; reInitParam leaves this flag unchanged.
	 */
	private boolean isSingleView = false;

	BaiduMap mBaiduMap = null;
	Marker mySelfMarker = null;
	/**
	 * One marker per shop, in shopList order; it is rebuilt on each init and set to null in
	 * onDestroy.
	 */
	List<Marker> shopMarkers = null;
	/**
	 * These icon descriptors are created once per fragment instance and shared by every marker
	 * that uses them.
	 */
	BitmapDescriptor mark_shop_normal = BitmapDescriptorFactory
			.fromResource(R.drawable.mark_shop_normal);
	BitmapDescriptor mark_shop_selected = BitmapDescriptorFactory
			.fromResource(R.drawable.mark_shop_selected);
	BitmapDescriptor mark_shop_my_normal = BitmapDescriptorFactory
			.fromResource(R.drawable.mark_me_normal);
	private ImageView img_relocate_bottom;
	private ImageView img_relocate_top;
	private RelativeLayout rl_popmenu;
	private RelativeLayout rl_callshop;
	private RelativeLayout rl_nav;
	private List<FilialeInfo> shopList;

	/**
	 * With this constructor the coordinates stay 0.0 and shopList stays null until reInitParam is
	 * called, so init would then draw only the self marker at (0, 0).
	 */
	public MapViewFragment() {
	}

	public MapViewFragment(double lng, double lat, List<FilialeInfo> shops,
			boolean isNearList, boolean isSingleShop) {
		myLng = lng;
		myLat = lat;
		shopList = shops;
		isNear = isNearList;
		isSingleView = isSingleShop;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.map_view_fragment, container,
				false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// The views are looked up through the activity, so they resolve only once this fragment's
		// inflated layout is part of the activity's view hierarchy.
		img_relocate_bottom = (ImageView) getActivity().findViewById(
				R.id.img_relocate_bottom);
		img_relocate_bottom.setOnClickListener(this);
		img_relocate_top = (ImageView) getActivity().findViewById(
				R.id.img_relocate_top);
		img_relocate_top.setOnClickListener(this);
		rl_popmenu = (RelativeLayout) getActivity().findViewById(
				R.id.rl_popmenu);
		rl_callshop = (RelativeLayout) getActivity().findViewById(
				R.id.rl_callshop);
		// At first these rows use this fragment's onClick, which ignores their ids; they do
		// nothing until showPopMenu installs listeners for a specific shop.
		rl_callshop.setOnClickListener(this);
		rl_nav = (RelativeLayout) getActivity().findViewById(R.id.rl_nav);
		rl_nav.setOnClickListener(this);

		mMapView = (MapView) getActivity().findViewById(R.id.bmapView);
		// init needs mMapView, so it must run after the map view lookup.
		init();
	}

	/**
	 * 
	 * 重新设置对应的参数
	 */
	public void reInitParam(double lng, double lat, List<FilialeInfo> shops,
			boolean isNearList) {
		// This only stores the values and redraws nothing; call init afterwards to rebuild the
		// markers.
		myLng = lng;
		myLat = lat;
		shopList = shops;
		isNear = isNearList;
	}

	public void init() {
		// Does nothing unless the fragment is attached to an activity.
		if (this.isAdded()) {
			// clear() removes the markers from any earlier init, so calling init again does not
			// stack duplicates.
			mBaiduMap = mMapView.getMap();
			// clear all overlays
			mBaiduMap.clear();

			hideZoomControl();

			selfPoint = new LatLng(myLat, myLng);
			// zoom for show mark
			MapStatusUpdate msu = null;
			if (isNear) {
				msu = MapStatusUpdateFactory.zoomTo(14.0f);
				mBaiduMap.setMapStatus(msu);
			} else {
				msu = MapStatusUpdateFactory.zoomTo(12.0f);
				mBaiduMap.setMapStatus(msu);
			}

			// add shop marks
			shopMarkers = new ArrayList<Marker>();
			Marker tmpmarker = null;
			if (shopList != null) {
				for (int i = 0; i < shopList.size(); i++) {
					FilialeInfo filialeInfo = shopList.get(i);
					LatLng point = new LatLng(filialeInfo.getShopIng(),
							filialeInfo.getShopLat());
					OverlayOptions ooA = null;
					if (isSingleView) {
						ooA = new MarkerOptions().position(point)
								.icon(mark_shop_selected).zIndex(9)
								.draggable(false);
						tmpmarker = (Marker) mBaiduMap.addOverlay(ooA);
					} else {
						ooA = new MarkerOptions().position(point)
								.icon(mark_shop_normal).zIndex(9)
								.draggable(false);
						tmpmarker = (Marker) mBaiduMap.addOverlay(ooA);
					}
					// The branch id is stored on the marker so the click handler can match a
					// tapped marker back to its FilialeInfo.
					Bundle bundle = new Bundle();
					bundle.putString("shopid", filialeInfo.branchID);
					tmpmarker.setExtraInfo(bundle);
					shopMarkers.add(tmpmarker);
				}
			}

			// add self mark
			OverlayOptions ooA = new MarkerOptions().position(selfPoint)
					.icon(mark_shop_my_normal).zIndex(9).draggable(false);
			// The self marker is added after the shop markers and is kept apart from shopMarkers,
			// so the click handler can recognise it by identity.
			mySelfMarker = (Marker) (Marker) mBaiduMap.addOverlay(ooA);
			if (isNear) {
				// If the stored position passes the activity's location check, the map centres on
				// the user; otherwise it falls back to the first shop.
				if (MenuFilialeInfoActivity.isMyLocationSuc(myLat, myLng)) {
					moveMySelfToCenter();
				} else {
					moveFirstFilialeToCenter();
				}
			} else {
				// if SINGLE SHOP mode, show pop menu and mark
				if (isSingleView) {
					moveFirstFilialeToCenter();
					if (shopList.size() > 0) {
						showPopMenu(shopList.get(0));
					}
				} else // else move to center
				{
					moveFirstFilialeToCenter();
				}
			}

			mBaiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {
				@Override
				public boolean onMarkerClick(final Marker marker) {
					// Taps on the self marker are ignored; for a shop marker, every icon is first
					// reset to normal, so only the tapped one ends up selected.
					if (marker != mySelfMarker) {
						Iterator<Marker> iteratorMark = shopMarkers.iterator();
						while (iteratorMark.hasNext()) {
							Marker tmpmarker = iteratorMark.next();
							tmpmarker.setIcon(mark_shop_normal);
						}
						for (Iterator<FilialeInfo> iterator = shopList
								.iterator(); iterator.hasNext();) {
							FilialeInfo filialeInfo = (FilialeInfo) iterator
									.next();
							String choiceshopid = marker.getExtraInfo()
									.getString("shopid");
							// Each shop whose branchID equals the marker's stored id opens the pop
							// menu; with two shops sharing an id, the second match's details
							// overwrite the first.
							if (filialeInfo.branchID.equals(choiceshopid)) {
								showPopMenu(filialeInfo);
								marker.setIcon(mark_shop_selected);
							}
						}
					}
					// Returning true consumes the tap, including taps on the self marker.
					return true;
				}
			});
		}
	}

	/**
	 * 隐藏缩放控件
	 */
	private void hideZoomControl() {
		// Scans only the map view's direct children and hides the first ZoomControls it finds; if
		// none is present, nothing changes.
		int count = mMapView.getChildCount();
		View zoom = null;
		for (int i = 0; i < count; i++) {
			View child = mMapView.getChildAt(i);
			if (child instanceof ZoomControls) {
				zoom = child;
				break;
			}
		}
		if (zoom != null)
			zoom.setVisibility(View.GONE);
	}

	private void showPopMenu(final FilialeInfo shopInfo) {
		View view = getActivity().findViewById(R.id.rl_popmenu);
		TextView tv_shopname = (TextView) view.findViewById(R.id.tv_shopname);
		tv_shopname.setText(shopInfo.getName());
		TextView tv_addr = (TextView) view.findViewById(R.id.tv_addr);
		tv_addr.setText(shopInfo.getAdderss());
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(shopInfo.getBusinessHours());
		// The listener is replaced on every call, so navigation always targets the shop whose
		// details are on screen.
		rl_nav.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startNavi(shopInfo.getShopIng(), shopInfo.getShopLat());
			}
		});
		TextView tv_bottom_distance = (TextView) view
				.findViewById(R.id.tv_bottom_distance);
		tv_bottom_distance.setText(shopInfo.getDistanceFormat());
		// As with navigation, this listener is rebound each time, so the dial prompt uses the
		// phone number of the shop shown last.
		rl_callshop.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				IWooAlertFactory factory = new WooAlertDialogFactory();
				AbstractBaseAlert alert = factory.createOkCancelAlert(
						(BaseActivity) mActivity, "是否拨打"
								+ shopInfo.getPhone() + "（一键呼叫号码）",
						new AbstractBaseAlert.OnPressOKButtonListener() {

							@Override
							public void onOKButtonPressed() {
								// ACTION_DIAL with a tel: URI opens the dialer pre-filled with the
								// number; the user still has to place the call.
								Uri uri = Uri.parse("tel:"
										+ shopInfo.getPhone());
								Intent intent = new Intent(Intent.ACTION_DIAL,
										uri);
								startActivity(intent);
							}
						});
				alert.show();
			}
		});
		// The top relocate button appears together with the pop menu; closePop hides both again.
		view.setVisibility(View.VISIBLE);
		img_relocate_top.setVisibility(View.VISIBLE);
	}

	/**
	 * 发起导航
	 */
	public void startNavi(double endLon, double endLat) {
		// 构建 导航参数
		LatLng pt1 = new LatLng(myLat, myLng);
		// The route starts at the fragment's stored user position, not at a freshly read location.
		LatLng pt2 = new LatLng(endLon, endLat);
		NaviPara para = new NaviPara();
		para.startPoint = pt1;
		para.startName = "从这里开始";
		para.endPoint = pt2;
		para.endName = "到这里结束";

		try {
			// If the Baidu map app cannot handle navigation, the exception path shows a dialog
			// whose confirm button calls getLatestBaiduMapApp.
			BaiduMapNavigation.openBaiduMapNavi(para, getActivity());

		} catch (BaiduMapAppNotSupportNaviException e) {
			e.printStackTrace();
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			builder.setMessage("您尚未安装百度地图app或app版本过低，点击确认安装？");
			builder.setTitle("提示");
			builder.setPositiveButton("确认",
					new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
							BaiduMapNavigation
									.getLatestBaiduMapApp(getActivity());
						}
					});

			builder.setNegativeButton("取消",
					new android.content.DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							dialog.dismiss();
						}
					});

			builder.create().show();
		}
	}

	@Override
	public void onDestroy() {
		// The map view is destroyed before super.onDestroy, and the shared icons are then
		// recycled.
		mMapView.onDestroy();
		super.onDestroy();
		mark_shop_normal.recycle();
		mark_shop_my_normal.recycle();
		shopMarkers = null;
	}

	@Override
	public void onPause() {
		// Pause and resume are forwarded to the MapView, which the map SDK requires to stay in
		// step with the fragment lifecycle.
		mMapView.onPause();
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	public void onClick(View v) {
		// Both relocate buttons do the same thing: they centre on the user, or show a toast when
		// the stored position fails the location check.
		if (v.getId() == R.id.img_relocate_bottom
				|| v.getId() == R.id.img_relocate_top) {
			if (MenuFilialeInfoActivity.isMyLocationSuc(myLat, myLng)) {
				moveMySelfToCenter();
			} else {
				Utility.showToast(mActivity, "无法获取用户位置");
			}
		}

	}

	private void moveFirstFilialeToCenter() {
		// With a null shopList nothing moves; with an empty list the map centres on the user
		// instead.
		if (shopList != null) {
			if (shopList.size() > 0) {
				FilialeInfo tmpshop = shopList.get(0);
				LatLng point = new LatLng(tmpshop.getShopIng(),
						tmpshop.getShopLat());
				MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(point);
				mBaiduMap.animateMapStatus(u);
			} else {
				MapStatusUpdate u = MapStatusUpdateFactory
						.newLatLng(selfPoint);
				mBaiduMap.animateMapStatus(u);
			}
		}
	}

	private void moveMySelfToCenter() {
		MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(selfPoint);
		mBaiduMap.animateMapStatus(u);
	}

	// 监听nav back if need
	public boolean onMapBack() {
		// Returns false when an open pop menu was closed, meaning the back press was handled here;
		// true tells the caller to go on with its normal back handling.
		boolean result = true;
		if (rl_popmenu.getVisibility() == View.VISIBLE) {
			closePop();
			result = false;
		}
		return result;
	}

	private void closePop() {
		rl_popmenu.setVisibility(View.GONE);
		img_relocate_top.setVisibility(View.GONE);
		Iterator<Marker> iteratorMark = shopMarkers.iterator();
		while (iteratorMark.hasNext()) {
			Marker tmpmarker = iteratorMark.next();
			// Null entries are skipped when the icons are reset.
			if (tmpmarker != null) {
				tmpmarker.setIcon(mark_shop_normal);
			}
		}
	}
}
