/*
 * Builds the row View shown for a given NLevelItem.
 */
package com.brivovo.wanshida.tools.nlevellistview;

import android.view.View;

public interface NLevelView {

	public View getView(NLevelItem item);
}
