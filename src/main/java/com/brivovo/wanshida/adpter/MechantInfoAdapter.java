/*
 * Backs a ListView with a list of MechantInfo, showing each item's title and date in a recycled
 * row. The list is held by reference, so whoever owns it changes it and then calls
 * notifyDataSetChanged.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.model.MechantInfo;

import java.util.List;

/**
 * Merchant news rows: title and date.
 */
public class MechantInfoAdapter extends BaseAdapter {
	private Context mContext = null;
	private List<MechantInfo> mList = null;

	public MechantInfoAdapter(Context context, List<MechantInfo> list) {
		this.mContext = context;
		this.mList = list;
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
		// The id is just the position, so ids do not stay stable when the list changes.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// A row is inflated only when the ListView has none to recycle. The holder keeps the row's
		// two TextViews in its tag, so recycled rows skip findViewById.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_mechantinfo_listview_item, null);
			holder = new ViewHolder();
			holder.titleTv = (TextView) convertView.findViewById(R.id.tv_mechant_info_item_title);
			holder.dateTv = (TextView) convertView.findViewById(R.id.tv_mechant_info_item_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The text is set on every call, because a recycled row still shows the previous item.
		holder.titleTv.setText(mList.get(position).getmTitle());
		holder.dateTv.setText(mList.get(position).getmDate());
		return convertView;
	}

	class ViewHolder {
		TextView titleTv;
		TextView dateTv;
	}
}
