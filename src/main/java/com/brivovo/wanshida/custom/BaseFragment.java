/*
 * Fragment base whose mActivity stays null until onActivityCreated has run, so subclasses should
 * not read it earlier.
 */
package com.brivovo.wanshida.custom;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Button;
import android.widget.RelativeLayout;

public class BaseFragment extends Fragment {
	protected Activity mActivity;
	protected Button backBtn;
	protected Button topbarRightBtn;
	protected RelativeLayout topbarLL;
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
	}
}
