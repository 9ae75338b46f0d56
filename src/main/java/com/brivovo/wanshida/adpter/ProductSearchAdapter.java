/*
 * Shows product search beans in the same product_listview_item layout used for product lists, but
 * fills only the picture, name, content and price. The layout's sales and badge views are never
 * looked up. Rows are recycled through a holder tag, and clearImg puts default_icon back before a
 * row is rebound. isShowPrice chooses between a one-line price with one-line content, and a hidden
 * price with up to two content lines.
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
import com.brivovo.wanshida.model.ProductSearchBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductSearchAdapter extends BaseAdapter{
	private Context context;
	private ImageLoader loader;
	private List<ProductSearchBean> list;
	
	public ProductSearchAdapter(Context context,List<ProductSearchBean> list) {
		this.context = context;
		this.list = list;
		this.loader = ImageLoader.getInstance();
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
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(
						R.layout.product_listview_item,
						null);
			holder = new ViewHolder();
			holder.image = (ImageView)convertView.findViewById(R.id.product_listview_item_img);
			holder.titleTV = (TextView)convertView.findViewById(R.id.product_listview_item_title);
			holder.priceTV = (TextView)convertView.findViewById(R.id.product_listview_item_price);
			holder.contentTV = (TextView)convertView.findViewById(R.id.product_listview_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// Restoring default_icon first keeps the previous product's picture from appearing
			// while the new URL loads.
			holder.clearImg();
		}
		
		holder.titleTV.setText(list.get(index).getName());
		if(list.get(index).isShowPrice()){
			holder.priceTV.setVisibility(View.VISIBLE);
			holder.priceTV.setSingleLine();
			holder.contentTV.setSingleLine();				
			// Unlike the product list adapter, the price string is shown as it is after the yuan
			// sign, with no parsing or money formatting.
			holder.priceTV.setText("￥"+list.get(index).getPrice());
		}else{
			holder.priceTV.setVisibility(View.GONE);
			holder.contentTV.setMaxLines(2);
		}
		holder.contentTV.setText(list.get(index).getContent());
		String url = list.get(index).getPicUrl();
		// The picture URL is passed to the loader as the bean gives it, with no host prefix added.
		loader.displayImage(url, holder.image,ApplicationManager.getDisplayImageOptions());
		
		return convertView;
	}

	class ViewHolder{
		ImageView image;
		TextView titleTV;
		TextView priceTV;
		TextView contentTV;
		void clearImg(){
			image.setImageResource(R.drawable.default_icon);
		}
	}
}
