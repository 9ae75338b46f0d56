/*
 * Callback that receives the index of a clicked round item.
 */
package com.brivovo.wanshida.tools;

public interface IRoundClickListener {
	void onRoundClick(int index);
}
