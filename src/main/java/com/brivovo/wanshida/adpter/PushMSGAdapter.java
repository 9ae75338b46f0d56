/*
 * Shows push messages in a list capped at the first ten, each row showing title, content and date.
 * A row layout is inflated only when no recycled view is given. On that first inflation,
 * resetLayout adjusts its padding, margin and text sizes through SupportDisplay, and a holder
 * caches its text views. Every getView call rebinds the three texts and picks black or gray text
 * from the message's isread flag.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.model.PushMSGInfo;
import com.brivovo.wanshida.utils.SupportDisplay;

import java.util.List;

public class PushMSGAdapter extends BaseAdapter{
    private static final String TAG = "PushMSGAdapter";

    /**
     * the context of the Activity.
     */
    private Context mContext = null;

    /**
     * the message list.
     */
    private List<PushMSGInfo> mList = null;
    
    public PushMSGAdapter(Context context, List<PushMSGInfo> list){
    	super();
    	this.mContext = context;
    	this.mList = list;
    }

	@Override
	public int getCount() {
		// Caps the row count at ten: 15 messages give 10 rows and 3 give 3. getItem still reads
		// the full list, but the list view asks only for positions below this count.
		return mList.size() <= 10? mList.size() : 10 ;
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
		ViewHolder holder = null;
    	if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.menu_push_msg_listview_item, null);
            // Layout tuning runs only on fresh inflation, since a recycled view keeps the sizes it
            // was already given.
            resetLayout(convertView);
            
            holder = new ViewHolder();
            holder.titleTv = (TextView) convertView.findViewById(R.id.tv_menu_push_listview_item_title);
            holder.contentTv = (TextView) convertView.findViewById(R.id.tv_menu_push_listview_item_content);
            holder.dateTv = (TextView) convertView.findViewById(R.id.tv_menu_push_listview_itme_date);
            
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
    	
    	holder.titleTv.setText(mList.get(position).getTitle());
    	holder.contentTv.setText(mList.get(position).getContent());
    	holder.dateTv.setText(mList.get(position).getDate());
    	
    	// An isread of 1 turns all three texts gray and 0 turns them black; any other value leaves
    	// the colors the recycled view already had.
    	if(mList.get(position).getIsread() == 1){
    		holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.gray_textcolor));
    		holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.gray_textcolor));
    		holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.gray_textcolor));
    	} else if(mList.get(position).getIsread() == 0){
    		holder.titleTv.setTextColor(mContext.getResources().getColor(R.color.black));
    		holder.contentTv.setTextColor(mContext.getResources().getColor(R.color.black));
    		holder.dateTv.setTextColor(mContext.getResources().getColor(R.color.black));
    	}
		return convertView;
	}
	
	private void resetLayout(View view){
    	RelativeLayout rl_menu_push_listview_item = (RelativeLayout) view.findViewById(R.id.rl_menu_push_listview_item);
    	// Padding is 15 on the left, top and right and 40 at the bottom, each passed through
    	// SupportDisplay.calculateActualControlerSize before use.
    	rl_menu_push_listview_item.setPadding(SupportDisplay.calculateActualControlerSize(15), SupportDisplay.calculateActualControlerSize(15), SupportDisplay.calculateActualControlerSize(15), SupportDisplay.calculateActualControlerSize(40));
    	
    	TextView tv_menu_push_listview_item_title = (TextView) view.findViewById(R.id.tv_menu_push_listview_item_title);
    	// Text sizes 28, 18 and 24 go to the title, date and content in turn, through
    	// SupportDisplay.resetContrlerTextSize.
    	SupportDisplay.resetContrlerTextSize(tv_menu_push_listview_item_title, 28.0f);
        
    	TextView tv_menu_push_listview_itme_date = (TextView) view.findViewById(R.id.tv_menu_push_listview_itme_date);
    	SupportDisplay.resetContrlerTextSize(tv_menu_push_listview_itme_date, 18.0f);
    	
    	TextView tv_menu_push_listview_item_content = (TextView) view.findViewById(R.id.tv_menu_push_listview_item_content);
    	// The cast requires the content view's layout params to be RelativeLayout ones; the top
    	// margin is changed on the params object the view already holds, so no setLayoutParams
    	// call follows.
    	RelativeLayout.LayoutParams param = (android.widget.RelativeLayout.LayoutParams) tv_menu_push_listview_item_content.getLayoutParams();
    	param.topMargin = SupportDisplay.calculateActualControlerSize(15);
    	SupportDisplay.resetContrlerTextSize(tv_menu_push_listview_item_content, 24.0f);
    }

	public class ViewHolder {
		public TextView titleTv;
		
		public TextView contentTv;
		
		public TextView dateTv;
    }

}
