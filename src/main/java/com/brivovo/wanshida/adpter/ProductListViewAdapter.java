/*
 * Shows product pool beans in rows of product_listview_item with a picture, name and content text.
 * When the bean asks for it, a row also shows a price, a sales count and hot and popular badges.
 * Rows are recycled through a holder tag, and clearImg resets the picture to default_icon, hides
 * both badges and blanks the sales text before the row is rebound. getView then picks one of two
 * arrangements from isShowPrice, and finally loads the picture from the bean's URL as given.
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
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ProductListPoolBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class ProductListViewAdapter extends BaseAdapter{
	private Context context;
	private ImageLoader loader;
	private List<ProductListPoolBean> list;
	
	public ProductListViewAdapter(Context context,List<ProductListPoolBean> list) {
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
			holder.hotIv = (ImageView)convertView.findViewById(R.id.hot_iv);
			holder.popularIv = (ImageView)convertView.findViewById(R.id.popular_iv);
			holder.titleTV = (TextView)convertView.findViewById(R.id.product_listview_item_title);
			holder.totalsales =(TextView)convertView.findViewById(R.id.product_listview_item_total_sales);
			holder.priceTV = (TextView)convertView.findViewById(R.id.product_listview_item_price);
			holder.contentTV = (TextView)convertView.findViewById(R.id.product_listview_item_content);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder)convertView.getTag();
			// Resetting first means a badge or sales count only shows when this bind turns it back
			// on.
			holder.clearImg();
		}
		
		holder.titleTV.setText(list.get(index).getName());
		if(list.get(index).isShowPrice()){
			holder.priceTV.setVisibility(View.VISIBLE);
			// In price mode the price and content are kept to one line, while the other branch
			// allows two content lines. Each branch sets its own limit, so a recycled row drops
			// the other mode's limit.
			holder.priceTV.setSingleLine();
			holder.contentTV.setSingleLine();
			String priceStr = list.get(index).getPrice();
			// An empty or null price gives null text, which leaves the view empty. Otherwise the
			// string is parsed as a double and formatted, so "12.5" becomes "￥" followed by
			// formatMoney(12.5). A non-numeric price throws NumberFormatException here.
			if(priceStr == null || priceStr.length() == 0)
				priceStr = null;
			else
				priceStr = "￥"+Utility.formatMoney(Double.parseDouble(priceStr));
			holder.priceTV.setText(priceStr);
			
			
			holder.totalsales.setVisibility(View.VISIBLE);
			// A null or empty total-sales value is shown as a count of 0.
			if("".equals(list.get(index).getTotalSales())||list.get(index).getTotalSales()==null){
				holder.totalsales.setText("销量:0");
			}else{
				holder.totalsales.setText("销量:"+list.get(index).getTotalSales());	
			}
			if(list.get(index).isPopular()){
				holder.popularIv.setVisibility(View.VISIBLE);
			}else{
				holder.popularIv.setVisibility(View.GONE);
			}
			
			if(list.get(index).isHot()){
				holder.hotIv.setVisibility(View.VISIBLE);
			}else{
				holder.hotIv.setVisibility(View.GONE);
			}
			// A price above 100000 hides the sales count and both badges again, overriding what
			// was just set. For example, "150000" hides them while "99999" keeps them.
			String rawPrice = list.get(index).getPrice();
			if(rawPrice != null && rawPrice.length() != 0 && Double.parseDouble(rawPrice)>100000){
				holder.totalsales.setVisibility(View.GONE);
				holder.popularIv.setVisibility(View.GONE);
				holder.hotIv.setVisibility(View.GONE);	
			}
		}else{
			holder.priceTV.setVisibility(View.GONE);
			holder.contentTV.setMaxLines(2);
			holder.totalsales.setVisibility(View.GONE);
			holder.popularIv.setVisibility(View.GONE);
			holder.hotIv.setVisibility(View.GONE);
		}
		holder.contentTV.setText(list.get(index).getContent());
		String url = list.get(index).getPicUrl();
		// The URL is used exactly as the bean gives it. Unlike the order and privilege adapters,
		// no URL_IMG_HEAD prefix is added.
		loader.displayImage(url, holder.image,ApplicationManager.getDisplayImageOptions());
		
		return convertView;
	}

	class ViewHolder{
		ImageView image;
		ImageView hotIv;
		ImageView popularIv;
		TextView titleTV;
		TextView totalsales;
		TextView priceTV;
		TextView contentTV;
		void clearImg(){
			image.setImageResource(R.drawable.default_icon);
			hotIv.setVisibility(View.GONE);
			popularIv.setVisibility(View.GONE);
			totalsales.setText(null);
		}
	}
}
