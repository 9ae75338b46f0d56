/*
 * Shows gift categories as a list in which each first-level category row holds a non-scrolling
 * grid of its second-level categories. The outer getView binds the first-level name and builds a
 * new GridViewAdapter for that row's second-level list, passing along the first-level id and gift
 * type. Tapping a grid cell opens GiftListActivity with both category ids. The inner adapter uses
 * the outer class's context and TAG.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.GiftListActivity;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.GiftCategoryBean;
import com.brivovo.wanshida.model.GiftCategotyClass2Bean;
import com.brivovo.wanshida.tools.NoScrollGridView;

import java.util.List;

public class GiftCategoryListViewAdapter extends BaseAdapter {
	private final String TAG = GiftCategoryListViewAdapter.class
			.getSimpleName();
	private Context context;
	/**
	 * Backing list of first-level categories; getCount calls size() on it directly, so it must not
	 * be null.
	 */
	private List<GiftCategoryBean> list;

	public GiftCategoryListViewAdapter(Context context,
			List<GiftCategoryBean> list) {
		this.context = context;
		this.list = list;
	}

	@Override
	public int getCount() {

		return list.size();
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {

		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gift_fragment_listview_item, null);
			holder = new ViewHolder();
			holder.class1Name = (TextView) convertView
					.findViewById(R.id.giftfragment_listview_item_class1name);
			holder.gridView = (NoScrollGridView) convertView
					.findViewById(R.id.giftfragment_listview_item_gridview);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// The first-level name is shown with a middle dot in front of it.
		holder.class1Name.setText("·" + list.get(position).getClass1Name());
		// A null or empty second-level list hides the grid, so the row shows the name alone.
		// Otherwise a fresh grid adapter replaces whatever a recycled row held.
		if (list.get(position).getClass2List() != null
				&& list.get(position).getClass2List().size() > 0) {
			holder.gridView.setVisibility(View.VISIBLE);
			GridViewAdapter adapter = new GridViewAdapter(list.get(position)
					.getClass2List(), list.get(position).getClass1id(),
					list.get(position).getGiftType());
			holder.gridView.setAdapter(adapter);
		} else
			holder.gridView.setVisibility(View.GONE);
		return convertView;
	}

	/**
	 * Binds one first-level category's second-level entries to grid cells; class1id and giftType
	 * are fixed per adapter and are added to every launch from its cells.
	 */
	class GridViewAdapter extends BaseAdapter {
		private List<GiftCategotyClass2Bean> class2List;
		private String class1id;
		private int giftType;

		public GridViewAdapter(List<GiftCategotyClass2Bean> class2List,
				String class1id, int giftType) {
			this.class2List = class2List;
			this.class1id = class1id;
			this.giftType = giftType;
		}

		@Override
		public int getCount() {

			return class2List.size();
		}

		@Override
		public Object getItem(int position) {

			return null;
		}

		@Override
		public long getItemId(int position) {

			return 0;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			// A new cell view is inflated on every call and convertView is ignored, so no view
			// holder is needed here.
			View view = LayoutInflater.from(context).inflate(
					R.layout.giftfragment_gridview_item, null);
			TextView class2Name = (TextView) view
					.findViewById(R.id.giftfragment_gridview_item_text);
			class2Name.setText(class2List.get(position).getClass2Name());
			// The listener captures the final position so that it sends that cell's own class2 id
			// and name.
			class2Name.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Debug.v(TAG, "class1id:" + class1id + ",class2id:"
							+ class2List.get(position).getClass2id());

					Intent intent = new Intent(context, GiftListActivity.class);
					// fromType is always 1 from this screen. GiftListActivity also receives both
					// category ids, the cell name under categotyName, and the gift type.
					intent.putExtra("fromType", 1);
					intent.putExtra("class1_id", class1id);
					intent.putExtra("class2_id", class2List.get(position)
							.getClass2id());
					intent.putExtra("categotyName", class2List.get(position)
							.getClass2Name());
					intent.putExtra("giftType", giftType);
					context.startActivity(intent);
				}
			});
			return view;
		}
	}

	class ViewHolder {
		TextView class1Name;
		NoScrollGridView gridView;

	}

}
