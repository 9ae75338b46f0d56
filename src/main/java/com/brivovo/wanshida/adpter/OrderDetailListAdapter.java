/*
 * Shows the products of one order, one row for each OrderDetailItemBean, with name, price,
 * description converted from HTML, count and the first product image. Rows are reused through the
 * ViewHolder tag. A reused row's image is cleared before the shared universal image loader loads
 * the new one.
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
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.OrderDetailItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderDetailListAdapter extends BaseAdapter{
    
    private static final String TAG = OrderDetailListAdapter.class.getSimpleName();
    private List<OrderDetailItemBean> list;
    private Context context;
    private ImageLoader loader;
    
    public OrderDetailListAdapter(Context context, List<OrderDetailItemBean> list){
        this.context = context;
        this.list = list;
        loader = ImageLoader.getInstance();
    }

    @Override
    public int getCount() {
        // The list must be non-null because its size is read directly.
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
        ViewHolder holder;
        if(convertView == null){
            convertView = LayoutInflater.from(context).inflate(R.layout.order_details_item, null);
            holder = new ViewHolder();
            holder.titleTV = (TextView)convertView.findViewById(R.id.order_detail_item_title);
            holder.priceTV = (TextView)convertView.findViewById(R.id.order_detail_item_price);
            holder.contentTV = (TextView)convertView.findViewById(R.id.order_detail_item_content);
            holder.countTV = (TextView)convertView.findViewById(R.id.order_detail_item_count);
            holder.image = (ImageView)convertView.findViewById(R.id.order_detail_item_image);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
            // Clears the old picture so the reused row does not show the previous product's image
            // while the new one loads.
            holder.clearImage();
        }
        holder.titleTV.setText(list.get(position).getProductName());
        holder.priceTV.setText("\uffe5" + list.get(position).getProductPrice());
        holder.contentTV.setText(Utility.html2Text(list.get(position).getProductContent()));
        holder.countTV.setText(list.get(position).getProductCount());
        
        // Only the first image path is used, appended to Constant.URL_IMG_HEAD; getImageUrls()
        // must return a non-empty array or the [0] index throws.
        loader.displayImage(Constant.URL_IMG_HEAD + list.get(position).getImageUrls()[0], holder.image, 
                ApplicationManager.getDisplayImageOptions());
        Debug.v(TAG, "订单详情，列表图片:" + Constant.URL_IMG_HEAD + list.get(position).getImageUrls()[0]);
        return convertView;
    }
    
    
    class ViewHolder{
        TextView titleTV;
        TextView priceTV;
        TextView contentTV;
        TextView countTV;
        ImageView image;
        
        void clearImage(){
            image.setImageDrawable(null);
        }
    }
}
