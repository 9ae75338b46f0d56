/*
 * Binds collected items to a list of at most ten rows. Each row has a remote image, a title, an
 * optional price and a description converted from HTML. getView reuses row views through the
 * ViewCache tag and loads images through the shared universal image loader instance with the app's
 * display options.
 */
package com.brivovo.wanshida.adpter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.MenuCollectItemBean;
import com.brivovo.wanshida.utils.SDCardImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MenuCollectAdapter extends BaseAdapter {
    
    private LayoutInflater inflater;
    private List<MenuCollectItemBean> list;
    private SDCardImageLoader sdloader;
    private ImageLoader imageLoader;
    
    public MenuCollectAdapter(Activity context, List<MenuCollectItemBean> list) {
        this.list = list;
        inflater = LayoutInflater.from(context);
        sdloader = SDCardImageLoader.getInstance(Utility.getScreenW(context), 
                Utility.getScreenH(context));
        imageLoader = ImageLoader.getInstance();
    }
    
    @Override
    public int getCount() {
        // Caps the row count: a null list gives 0, 7 items give 7 and 15 items give 10, so entries
        // past index 9 are never shown.
        return (list != null) ? (list.size() <= 10) ? list.size()  : 10 : 0;
    }
    
    @Override
    public Object getItem(int position) {
        return list.get(position);
    }
    
    @Override
    public long getItemId(int position) {
        return position;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewCache viewCache;
        if (convertView == null) {
            viewCache = new ViewCache();
            convertView = inflater.inflate(R.layout.menu_collect_item, null);
            viewCache.pictureIV = (ImageView) convertView.findViewById(R.id.collect_item_img);
            viewCache.titleTV = (TextView) convertView.findViewById(R.id.collect_item_title);
            viewCache.priceTV = (TextView) convertView.findViewById(R.id.collect_item_price);
            viewCache.describeTV = (TextView) convertView.findViewById(R.id.collect_item_detail);
            convertView.setTag(viewCache);
        } else {
            viewCache = (ViewCache) convertView.getTag();
        }
        String imageUrl = list.get(position).getPicUrl();
        // The loader fills the ImageView from the URL using the options shared through
        // ApplicationManager.
        imageLoader.displayImage(imageUrl, viewCache.pictureIV, ApplicationManager.getDisplayImageOptions());
        
        viewCache.titleTV.setText(list.get(position).getTitle());
        // Rows with a price show it on a single line, and their description is also limited to one
        // line. Rows without a price hide the price view and allow two lines of description.
        if (list.get(position).isShowPrice()) {
            viewCache.priceTV.setVisibility(View.VISIBLE);
            viewCache.priceTV.setSingleLine();
            viewCache.describeTV.setSingleLine();
            viewCache.priceTV.setText("\uffe5" + Utility.formatMoney(list.get(position).getPrice()));
        } else {
            viewCache.priceTV.setVisibility(View.GONE);
            viewCache.describeTV.setMaxLines(2);
        }
        viewCache.describeTV.setText(Utility.html2Text(list.get(position).getContent()));
        return convertView;
    }
    
    class ViewCache {
        private ImageView pictureIV;
        private TextView titleTV;
        private TextView priceTV;
        private TextView describeTV;
    }
}
