/*
 * Shows a map fragment for one branch office picked by the launching screen, together with the
 * user's position taken from the intent. onCreate sets up the header, then builds the fragment
 * from GlobalData.filialeList and the intent extras and adds it in one transaction. Back handling
 * from both the header button and the system back key goes through mapClose, so the fragment can
 * consume the back press before the screen closes.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.GlobalData;
import com.brivovo.wanshida.model.FilialeInfo;

import java.util.ArrayList;
import java.util.List;

public class BaiduMapViewActivity extends BaseActivity{
	
	private TextView mTitleTV =null;
	
	private FragmentManager fm = getSupportFragmentManager();
	
	private FragmentTransaction mFt;
	
	private MapViewFragment mapViewFragment;
	
	private static final String TAG_MAP_FRAGMENT = "mapfragment";
	
	private Button backBtn,topbarRightBtn;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState != null) {    
			System.out.println(savedInstanceState.toString());
	        savedInstanceState.remove("android:support:fragments");  
	   }  
		setContentView(R.layout.mapviewdemo);
		resetHeader();
		setView();
		// One transaction either shows the existing fragment or adds a new one, and it is
		// committed at the end of onCreate.
		mFt=fm.beginTransaction();
		if (mapViewFragment!=null) {
			mFt.show(mapViewFragment);
		}else {
			//当前选中的行ID
			String branchID = getIntent().getStringExtra("branchID");
			//获取所有分公司信息
			List<FilialeInfo> shopList = GlobalData.filialeList;
			FilialeInfo targetShop = null;
			// Every entry is scanned and the last one whose branchID matches is kept; with no
			// match the fragment gets an empty list, not null.
			for(FilialeInfo i :shopList)
				if(i.branchID.equals(branchID))
					targetShop= i;
			
			List<FilialeInfo> targetList = new ArrayList<FilialeInfo>();
			if(targetShop != null)
				targetList.add(targetShop);
			
			// Missing coordinates default to 0.
			double myLng = getIntent().getDoubleExtra("MyLng", 0);
			double myLat = getIntent().getDoubleExtra("MyLat", 0);
			
			mapViewFragment = new MapViewFragment(myLng,myLat,targetList, false, true);
			mFt.add(R.id.rl_mapfragment, mapViewFragment,TAG_MAP_FRAGMENT);
		}
		mFt.commit();
	}
	
	private void resetHeader() {
		topbarRightBtn = (Button) findViewById(R.id.topbar_right_btn);
		topbarRightBtn.setText("线路导航");
		topbarRightBtn.setTextColor(getResources().getColor(R.color.white));
		// The right header button gets a label and colour but stays invisible while still taking
		// its layout space.
		topbarRightBtn.setVisibility(View.INVISIBLE);
	}
	
	private void setView(){
		mTitleTV = (TextView) findViewById(R.id.topbar_title_tv);
		mTitleTV.setText(getString(R.string.map_title));
		
		
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (mapClose()) {
					BaiduMapViewActivity.this.finish();
				}
				
			}
		});
		
	
	}
	@Override
	public void onBackPressed() {
		if (mapClose()) {
			super.onBackPressed();//调用父类方法，即退出本界面
		}
		
	}
	
	/**
	 * Returns true when the screen may close: when there is no fragment yet, or when the
	 * fragment's onMapBack returns true; a false result means the fragment handled the back press
	 * itself.
	 */
	private boolean mapClose() {
		if (mapViewFragment!=null) {
			return mapViewFragment.onMapBack();
		}
		return true;
	}

}
