/*
 * Adapts a list of ShopHuodong to rows that show each item's name, reusing rows the ListView hands
 * back.
 */
package com.brivovo.wanshida.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.model.ShopHuodong;

import java.util.List;

/**
 * "Nearby activities" rows of the More tab: the activity name.
 */
public class ShopHuodongAdapter extends BaseAdapter {
	private List<ShopHuodong> mList = null;
	private BaseActivity mActivity = null;

	public ShopHuodongAdapter(List<ShopHuodong> list, BaseActivity activity) {
		this.mList = list;
		this.mActivity = activity;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			// Inflated with a null parent, so the root layout params of more_activitys_item are
			// not applied.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.more_activitys_item, null);
		}
		// Looked up on every call rather than cached, then always overwritten, so a recycled row
		// never keeps its previous name.
		TextView nameTv = (TextView) convertView.findViewById(R.id.more_activitys_tv);
		nameTv.setText(mList.get(position).getName());
		return convertView;
	}
}
