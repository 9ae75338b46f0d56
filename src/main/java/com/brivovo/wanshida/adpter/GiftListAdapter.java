/*
 * Binds gift list items to rows with an image, title, points count and description, loading each
 * image through the shared Universal Image Loader instance. Rows are recycled through a ViewHolder
 * tag. A recycled row first drops its old image, so the previous item's picture is not shown while
 * the new one loads. The gift type decides both the image base URL and whether the description is
 * shown.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.model.GiftListItemBean;
import com.brivovo.wanshida.tools.CircularProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftListAdapter extends BaseAdapter {
	private List<GiftListItemBean> list;
	private ImageLoader loader;
	private Context context;

	public GiftListAdapter(Context context, List<GiftListItemBean> list) {
		this.list = list;
		this.context = context;
		loader = ImageLoader.getInstance();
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
					R.layout.gift_list_listview_item, null);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView
					.findViewById(R.id.gift_list_item_image);
			holder.progressBar = (CircularProgress) convertView
					.findViewById(R.id.gift_list_item_progressbar);
			holder.title = (TextView) convertView
					.findViewById(R.id.gift_list_item_title);
			holder.integralCount = (TextView) convertView
					.findViewById(R.id.gift_list_item_integral);
			holder.content = (TextView) convertView.findViewById(R.id.gift_list_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.clearImage();
		}

		holder.title.setText(list.get(position).getTitle());
		// The points count is followed by a fixed Chinese unit label.
		holder.integralCount.setText(list.get(position).getIntegralCount()+"积分");
		String url;
		// Gift types 0 and 2 show the description and use URL_IMG_HEAD. Any other type clears the
		// description, which a recycled row would otherwise keep, and uses URL_IMG_HEAD_WOO_GIFT.
		if(list.get(position).getGiftType()==0||list.get(position).getGiftType()==2){
			holder.content.setText(list.get(position).getContent());
			url = Constant.URL_IMG_HEAD + list.get(position).getImageUrl();
		}else{
			holder.content.setText("");
			url = Constant.URL_IMG_HEAD_WOO_GIFT
					+ list.get(position).getImageUrl();
		}
		// The display options come from ApplicationManager, so every list that uses them loads
		// images the same way.
		loader.displayImage(url,
				holder.image, ApplicationManager.getDisplayImageOptions());
		return convertView;
	}

	class ViewHolder {
		ImageView image;
		CircularProgress progressBar;

		TextView title;
		TextView integralCount,content;

		/**
		 * Called only for recycled rows, before the new image request is made.
		 */
		void clearImage() {
			image.setImageDrawable(null);
		}
	}

}
