/*
 * Changes only the drop-down rows of the stock string ArrayAdapter; the closed spinner still uses
 * the resource layout given to the constructor.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.brivovo.wanshida.R;

/**
 * String spinner adapter whose drop-down rows use layout array_spinner_item.
 */
public class SpinnerArrayAdapter extends ArrayAdapter<String> {

	public SpinnerArrayAdapter(Context context, int resource, String[] objects) {
		super(context, resource, objects);
	}

	@Override
	public View getDropDownView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated against the parent without attaching, so the row keeps the layout params of
			// array_spinner_item; rows passed back in are reused.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.array_spinner_item, parent, false);
		}
		TextView tv = (TextView) convertView.findViewById(R.id.spinner_item_textview);
		// getItem returns the string at this position in the array given to the constructor.
		tv.setText(getItem(position));
		return convertView;
	}
}
