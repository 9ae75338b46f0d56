/*
 * Shows the screen that follows a finished reservation and offers two exits. One opens
 * ReservationDetailActivity with the "reserve_id" extra passed on from the launching intent. The
 * other goes back to the first tab of MainTabFragment with a refresh flag. Either choice finishes
 * this screen.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;

/**
 * 预定完成
 */
public class ReservationCompleteActivity extends BaseActivity {
	/**
	 * Set in onCreate and used as the Context for the outgoing intents.
	 */
	private static ReservationCompleteActivity instance;

	private TextView titleTV;
	private Button backBtn;
	private Button seeReservationBtn;
	private Button goShoppingBtn;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.reservation_complete);
		instance = this;

		titleTV = (TextView) findViewById(R.id.topbar_title_tv);
		backBtn = (Button) findViewById(R.id.topbar_left_btn);
		backBtn.setVisibility(View.VISIBLE);
		seeReservationBtn = (Button) findViewById(R.id.reserve_complete_btn);
		goShoppingBtn = (Button) findViewById(R.id.reserve_complete_go_shopping);
		titleTV.setText(getResources().getString(R.string.menu_reserve_title));
		
		backBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		seeReservationBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReservationCompleteActivity.instance, ReservationDetailActivity.class);
				// Passes on whatever "reserve_id" string the intent that launched this screen
				// carried, or null if it had none.
				intent.putExtra("reserve_id", getIntent().getStringExtra("reserve_id"));
				startActivity(intent);
				finish();
			}
		});
		
		goShoppingBtn.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(ReservationCompleteActivity.instance, MainTabFragment.class);
				// CLEAR_TOP drops the activities above an existing MainTabFragment; "tab_index" 0
				// and "fresh" true are read by that screen.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("tab_index", 0);
				intent.putExtra("fresh", true);
				startActivity(intent);
				finish();
			}
		});
		
	}


}
