/*
 * Stores itself in the static instance field, logs its creation and at once starts
 * AppStartActivity; new intents are only logged.
 */
package com.brivovo.wanshida.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.brivovo.wanshida.custom.Debug;

public class OriginActivity extends Activity{
	public static OriginActivity instance ;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this ;
		
		Debug.e("OriginActivity", "onCreate");
		Intent in = new Intent(this,AppStartActivity.class);
		startActivity(in);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Debug.e("OriginActivity", "onNewIntent");

	}
}
