/*
 * Lists a user's left messages, each with an optional shop reply and a time. The constructor
 * copies the given list and reverses the copy, so the last entry supplied is shown first while the
 * caller's list keeps its order. getView fills a new or recycled row and hides the reply or time
 * view when there is nothing to show. resetViewCache undoes that hiding before a recycled row is
 * filled again.
 */
package com.brivovo.wanshida.adpter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.LeaveMessageActivity;
import com.brivovo.wanshida.model.MyLeaveMessageBean;

import java.util.ArrayList;
import java.util.Collections;

public class LeaveMessageAdapter extends BaseAdapter {
    
    private ArrayList<MyLeaveMessageBean> lists;
    private LayoutInflater layout;
    private LeaveMessageActivity instance;
    /**
     * Reassigned on every getView call, so it only holds the row being bound.
     */
    private ViewHolder viewHolder;
    
    public LeaveMessageAdapter(LeaveMessageActivity context, ArrayList<MyLeaveMessageBean> lists ) {
        this.instance = context;
        // clone() is a shallow copy: the beans are shared, but later adds or removes on the
        // caller's list do not reach this adapter.
        this.lists = (ArrayList<MyLeaveMessageBean>) lists.clone();
        Collections.reverse(this.lists);
        layout = (LayoutInflater) LayoutInflater.from(instance);
    }

    @Override
    public int getCount() {
        return lists.size();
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
        if(convertView == null ){
            convertView = layout.inflate(R.layout.leave_msg_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.myLeaveMsgTv = (TextView)convertView.findViewById(R.id.leave_msg_mine_tv);
            viewHolder.shopResponseTv = (TextView)convertView.findViewById(R.id.leave_msg_shop_tv);
            viewHolder.shopTimeTv = (TextView)convertView.findViewById(R.id.leave_msg_date_tv);
            convertView.setTag(viewHolder);
        }else{
            viewHolder = (ViewHolder) convertView.getTag();
            // Needed because the branches below set views to GONE. Without restoring VISIBLE, a
            // row that once lacked a reply would stay hidden when it is reused for a message that
            // has one.
            resetViewCache(viewHolder);
        }
        
        if(lists.get(position).getMyLeaveMessage() != null){
            viewHolder.myLeaveMsgTv.setText(lists.get(position).getMyLeaveMessage());
           
        }
        // With a non-empty reply, the row shows the reply after a prefix along with the shop's
        // time, or hides the time if that is empty. With no reply, the reply view is hidden and
        // the user's own time is shown, or hidden when null.
        if(lists.get(position).getShopResponse() != null && !"".equals(lists.get(position).getShopResponse())){
            viewHolder.shopResponseTv.setText("商家回复:"+ lists.get(position).getShopResponse());
            if(lists.get(position).getShopTime() != null && !"".equals(lists.get(position).getShopTime())){
                viewHolder.shopTimeTv.setText(lists.get(position).getShopTime());
            }else{
                viewHolder.shopTimeTv.setVisibility(View.GONE);
            }
        }else{
            viewHolder.shopResponseTv.setVisibility(View.GONE);
            if(lists.get(position).getMyTime() != null){
                viewHolder.shopTimeTv.setText(lists.get(position).getMyTime());
            }else{
                viewHolder.shopTimeTv.setVisibility(View.GONE);
            }
            
        }
        return convertView;
    }
    
    private void resetViewCache(ViewHolder cache){
        cache.myLeaveMsgTv.setText(null);
        cache.shopResponseTv.setText(null);
        cache.shopResponseTv.setVisibility(View.VISIBLE);
        cache.shopTimeTv.setText(null);
        cache.shopTimeTv.setVisibility(View.VISIBLE);
    }
    
    class ViewHolder{
        private TextView myLeaveMsgTv;
        private TextView shopResponseTv;
        private TextView shopTimeTv;
        private TextView myTimeTv;
    }
}
