/*
 * Gives a TabHost a new, blank View for any tag, built with the stored context, so every tab has
 * some content to show.
 */
package com.brivovo.wanshida.activity;

import android.content.Context;
import android.view.View;
import android.widget.TabHost.TabContentFactory;

/**
 * Empty tab content; the tabs of MainTabFragment only switch fragments.
 */
public class DummyTabContent implements TabContentFactory {
	private Context mContext;

	public DummyTabContent(Context context) {
		mContext = context;
	}

	@Override
	public View createTabContent(String tag) {
		return new View(mContext);
	}
}
