/*
 * Fills rows of privilege_detail_item with a picture, title, price, description and count taken
 * from detail beans, and takes its inflater from the PrivilegeDetailActivity passed in. getView
 * inflates each new row and stores its child views in a ViewCache tag, then sets every field from
 * the bean at the position. Each field gets its value when present and an empty value otherwise.
 * When there is no picture URL, the pending picture load is also cancelled.
 */
package com.brivovo.wanshida.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.PrivilegeDetailActivity;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.PrivilegeDetailListItemBean;
import com.brivovo.wanshida.tools.CircularProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class PrivilegeDetalListAdapter extends BaseAdapter {

	private ArrayList<PrivilegeDetailListItemBean> lists;
	private PrivilegeDetailActivity instance;
	private LayoutInflater layout;
	private ImageLoader imageLoader;
	/**
	 * Kept as a field rather than a local. Every getView call reassigns it before use, so it only
	 * points to whichever row was bound last.
	 */
	private ViewCache viewCache;

	public PrivilegeDetalListAdapter(PrivilegeDetailActivity instance,
			ArrayList<PrivilegeDetailListItemBean> lists) {
		this.instance = instance;
		this.lists = lists;
		this.imageLoader = ImageLoader.getInstance();
		this.layout = LayoutInflater.from(this.instance);

	}

	@Override
	public int getCount() {
		return lists != null ? lists.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return lists.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = layout.inflate(R.layout.privilege_detail_item, null);
			viewCache = new ViewCache();
			viewCache.pictureIV = (ImageView) convertView
					.findViewById(R.id.privilege_detai_item_img);
			viewCache.titleTV = (TextView) convertView
					.findViewById(R.id.privilege_detai_item_title);
			viewCache.priceTV = (TextView) convertView
					.findViewById(R.id.privilege_detai_item_price);
			viewCache.describeTV = (TextView) convertView
					.findViewById(R.id.privilege_detai_item_detail);
			viewCache.numberTV = (TextView) convertView
					.findViewById(R.id.privilege_detai_item_number);
			viewCache.progressBar = (CircularProgress) convertView
					.findViewById(R.id.privilege_detai_item_progress);
			convertView.setTag(viewCache);
		} else {
			viewCache = (ViewCache) convertView.getTag();
		}

		// Each field is set when its value is present and cleared otherwise, so a recycled row
		// does not keep the old text or image when the new item lacks one.
		if (null != lists.get(position).getContent()) {
			// The content is passed through Utility.html2Text before display, rather than shown as
			// raw markup.
			viewCache.describeTV.setText(Utility.html2Text(lists
							.get(position).getContent()));
		} else {
			viewCache.describeTV.setText("");
		}
		if (null != lists.get(position).getTitle()) {
			viewCache.titleTV.setText(lists.get(position).getTitle());
		} else {
			viewCache.titleTV.setText("");
		}
		// A price counts as missing when it is null or empty. Otherwise it goes through
		// Utility.formatMoney and gets the yuan sign in front.
		if (lists.get(position).getPrice() != null
				&& !"".equals(lists.get(position).getPrice())) {
			viewCache.priceTV.setText("￥"
					+ Utility.formatMoney(lists.get(position).getPrice()));
		} else {
			viewCache.priceTV.setText("");
		}
		if (lists.get(position).getCount() != null) {
			// Concatenating with "" turns the count into its string form for setText.
			viewCache.numberTV.setText("" + lists.get(position).getCount());
		} else {
			viewCache.numberTV.setText("");
		}
		if (null != lists.get(position).getPicUrl()) {
			imageLoader.displayImage(Constant.URL_IMG_HEAD + lists.get(position).getPicUrl(), viewCache.pictureIV,ApplicationManager.getDisplayImageOptions());
		} else {
			// Cancelling the pending load matters here. Otherwise a load started for this row's
			// previous item could finish later and put that old picture back into the cleared
			// view.
			imageLoader.cancelDisplayTask(viewCache.pictureIV);
			viewCache.pictureIV.setImageDrawable(null);
		}
		return convertView;
	}

	class ViewCache {
		private ImageView pictureIV;
		private TextView titleTV;
		private TextView priceTV;
		private TextView describeTV;
		private TextView numberTV;
		private CircularProgress progressBar;
	}
}
