/*
 * Interface for a node in a nested expandable list, covering parent link, expand toggle, leaf
 * test, row view and two name strings.
 */
package com.brivovo.wanshida.tools.nlevellistview;

import android.view.View;

public interface NLevelListItem {

	public NLevelListItem getParent();

	public void toggle();

	public boolean isExpanded();

	public boolean isLeaf();

	public View getView();

	public String getAreaName();

	public String getCityName();

}
