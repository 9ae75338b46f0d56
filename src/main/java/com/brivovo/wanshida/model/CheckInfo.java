/*
 * Pairs a selection state string with the View it belongs to, so a selection result can be traced
 * back to its on-screen control.
 */
package com.brivovo.wanshida.model;

import android.view.View;

/**
 * 说明：选择框的选择情况
 * 
 */
@SuppressWarnings("serial")
public class CheckInfo {

	private String result;// 是否选种
	private View view;

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

	public View getView() {
		return view;
	}

	public void setView(View view) {
		this.view = view;
	}

}
