/*
 * Shows a points history in three kinds of row. Position 0 is a header with the formatted current
 * and historical point totals, the last position uses a bottom marker image, and the rows between
 * use a middle image. Every row after the header also shows a time, a use and a signed amount.
 * getItemViewType picks the kind from the position, and getView inflates or reuses the matching
 * layout and fills it. The header ignores the list entry at position 0 and draws only totalPoint
 * and historyPoint. The two holder fields are reset on every getView call and hold only the
 * current row's views.
 */
package com.brivovo.wanshida.adpter;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.IntegralDetailActivity;
import com.brivovo.wanshida.model.IntegralDatailItemBean;

import java.util.ArrayList;

public class IntegralDetailAdapter extends BaseAdapter {
    
    private static final String TAG = IntegralDetailAdapter.class.getSimpleName();
    
    private ArrayList<IntegralDatailItemBean> lists;
    private LayoutInflater layout;
    private IntegralDetailActivity instance;
    private long totalPoint = 0;
    private long historyPoint = 0;
    /**
     * Shared across getView calls; after the inflate-or-reuse step only the holder that matches
     * the row type is non-null.
     */
    private ViewTopCache topHolder;
    private ViewContentCache contentHolder;
    
    private static final int TYPE_TOP = 0;
    private static final int TYPE_MIDDLE = 1;
    private static final int TYPE_BOTTOM = 2;
    
    private static final int TYPE_COUNT = 3;
    
    public IntegralDetailAdapter(IntegralDetailActivity context, ArrayList<IntegralDatailItemBean> lists, long totalPoint, long historyPoint) {
        this.instance = context;
        this.lists = lists;
        this.totalPoint = totalPoint;
        this.historyPoint = historyPoint;
        layout = LayoutInflater.from(instance);
    }
    
    @Override
    public int getCount() {
        // A null list counts as empty instead of throwing.
        return (lists != null && lists.size() > 0) ? lists.size() : 0;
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
    public int getItemViewType(int position) {
        // Position 0 is tested first, so a one-item list shows only the header. --size lowers only
        // the local copy, so the test compares against the last index. With 4 items, 0 is top, 1
        // and 2 are middle and 3 is bottom.
        int size = lists.size();
        if (position == TYPE_TOP) {
            return TYPE_TOP;
        } else if (position == --size) {
            return TYPE_BOTTOM;
        } else {
            return TYPE_MIDDLE;
        }
    }
    
    @Override
    public int getViewTypeCount() {
        // Three types let the list recycle header rows only into header positions. Middle and
        // bottom rows share one layout and differ only in the image set below.
        return TYPE_COUNT;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Cleared so that a holder left over from the previous row is never used for this one.
        topHolder = null;
        contentHolder = null;
        int type = getItemViewType(position);
        if (convertView == null) {
            switch (type) {
                case TYPE_TOP:
                    convertView = layout.inflate(R.layout.integraldetail_topview, null);
                    topHolder = new ViewTopCache();
                    topHolder.totalIntegralTV = (TextView) convertView.findViewById(R.id.integral_detail_total);
                    topHolder.totalIntegralTVHistory = (TextView) convertView.findViewById(R.id.integral_detail_total_history);
                    topHolder.topLeftIV = (ImageView) convertView.findViewById(R.id.integraldetail_left_img);
                    convertView.setTag(topHolder);
                    break;
                
                default:
                    convertView = layout.inflate(R.layout.integraldetail_item, null);
                    contentHolder = new ViewContentCache();
                    contentHolder.leftImg = (ImageView) convertView.findViewById(R.id.integraldetail_left_img);
                    contentHolder.timeTV = (TextView) convertView.findViewById(R.id.integraldetail_item_time);
                    contentHolder.useTV = (TextView) convertView.findViewById(R.id.integraldetail_item_use);
                    contentHolder.detailTV = (TextView) convertView.findViewById(R.id.integraldetail_item_detail);
                    convertView.setTag(contentHolder);
                    break;
            }
            
        } else {
            switch (type) {
                case TYPE_TOP:
                    topHolder = (ViewTopCache) convertView.getTag();
                    break;
                
                default:
                    contentHolder = (ViewContentCache) convertView.getTag();
                    break;
            }
        }
        switch (type) {
            case TYPE_TOP:
                String totalPointFormat = instance.getResources().getString(R.string.integralDetail_total_text);
                String totalPointFormatHis = instance.getResources().getString(R.string.integralDetail_total_text_his);
                String totalPointFinal = String.format(totalPointFormat, totalPoint);
                String totalPointHistory = String.format(totalPointFormatHis, historyPoint);
                
                SpannableString spannableStrtot = new SpannableString(totalPointFinal);
                // Bolds from index 5 to the end, so the formatted string must be at least 5
                // characters long or setSpan throws.
                spannableStrtot.setSpan(new StyleSpan(Typeface.BOLD), 5, totalPointFinal.length(), 0);
                topHolder.totalIntegralTV.setText(spannableStrtot);
                
                SpannableString spannableStrtotHis = new SpannableString(totalPointHistory);
                spannableStrtotHis.setSpan(new StyleSpan(Typeface.BOLD), 5, totalPointHistory.length(), 0);
                topHolder.totalIntegralTVHistory.setText(spannableStrtotHis);
                
                // Only a zero total swaps the image; otherwise the image from the layout stays.
                if (totalPoint == 0) {
                    topHolder.topLeftIV.setImageResource(R.drawable.integraldetail_left_top_zero);
                }
                break;
            
            case TYPE_MIDDLE:
                contentHolder.leftImg.setImageResource(R.drawable.integraldetail_left_middle);
                break;
            
            case TYPE_BOTTOM:
                contentHolder.leftImg.setImageResource(R.drawable.integraldetail_bottom);
                break;
        }
        if (type != TYPE_TOP) {
            // Time and use are set only when the bean has them.
            if (lists.get(position).getTime() != null) {
                String time = lists.get(position).getTime();
                contentHolder.timeTV.setText(time);
            }
            if (lists.get(position).getUse() != null) {
                contentHolder.useTV.setText(lists.get(position).getUse());
            }
            // Positive amounts show in green with a leading plus, e.g. 30 becomes +30. Zero and
            // negative amounts show in red as they are, e.g. -20 stays -20 and 0 stays 0.
            if (lists.get(position).getAmount() > 0) {
                contentHolder.detailTV.setTextColor(instance.getResources().getColor(R.color.green));
                contentHolder.detailTV.setText("+" + lists.get(position).getAmount());
            } else {
                contentHolder.detailTV.setTextColor(instance.getResources().getColor(R.color.red));
                contentHolder.detailTV.setText(lists.get(position).getAmount() + "");
            }
        }
        return convertView;
    }
    
    /**
     * 保留第一项，其余积分明细倒序排列
     */
    private void changeListOrder(){
        // With 2 items only one follows the first, so reversing would change nothing and the
        // method returns early.
        if(lists == null || lists.size() <= 2){
            return;
        }
        int listSize = lists.size();
        ArrayList<IntegralDatailItemBean> newList = new ArrayList<IntegralDatailItemBean>();
        newList.add(lists.get(0));
        // i runs from 1 to size-1 and takes index size-i, so [A,B,C,D] becomes [A,D,C,B].
        for(int i = 1 ; i < listSize ; i++){
            newList.add(lists.get(listSize - i));
        }
        // clear() empties the list object that was passed to the constructor, which the caller may
        // still hold, before the field switches to the new list.
        lists.clear();
        lists = newList;
        
    }
    
    class ViewTopCache {
        private TextView totalIntegralTV;
        private TextView totalIntegralTVHistory;
        private ImageView topLeftIV;
    }
    
    class ViewContentCache {
        private ImageView leftImg;
        private TextView timeTV;
        private TextView useTV;
        private TextView detailTV;
    }
}
