/*
 * Holds one row of a tree-shaped city and area list. Each row keeps a link to its parent row, a
 * leaf flag and an expanded flag that toggle flips, and it hands the building of its View to the
 * NLevelView it was constructed with.
 */
package com.brivovo.wanshida.tools.nlevellistview;

import android.view.View;

/**
 * One row of an n-level city/area list: it knows its parent, whether it is expanded, and builds
 * its row through the NLevelView it was given.
 */
public class NLevelItem implements NLevelListItem {
	private NLevelItem parent;
	private String cityName;
	private String areaName;
	private boolean isLeaf;
	/**
	 * Rows start collapsed and only toggle changes this, so a row's first toggle expands it.
	 */
	private boolean isExpanded = false;
	private NLevelView nLevelView;

	public NLevelItem(NLevelItem parent, String cityName, String areaName, boolean isLeaf, NLevelView nLevelView) {
		this.parent = parent;
		this.cityName = cityName;
		this.areaName = areaName;
		this.isLeaf = isLeaf;
		this.nLevelView = nLevelView;
	}

	@Override
	public NLevelListItem getParent() {
		return parent;
	}

	@Override
	public void toggle() {
		isExpanded = !isExpanded;
	}

	@Override
	public boolean isExpanded() {
		return isExpanded;
	}

	@Override
	public boolean isLeaf() {
		return isLeaf;
	}

	@Override
	public View getView() {
		return nLevelView.getView(this);
	}

	@Override
	public String getAreaName() {
		return areaName;
	}

	@Override
	public String getCityName() {
		return cityName;
	}
}
