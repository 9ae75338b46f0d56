/*
 * Caches the six views of a reservation row so that recycled rows skip repeated lookups.
 */
package com.brivovo.wanshida.adpter;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder{
	ImageView stateImg;
	TextView stateTV;
	TextView timeTV;
	TextView personCountTV;
	TextView filiNameTV;
	TextView addressTV;
}
