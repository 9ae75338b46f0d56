/*
 * Binds reservation records to list rows. Each row shows a state icon and label, the date with
 * weekday and time, the party size, the shop name and the address. Rows are recycled through the
 * package-level ViewHolder, and parseState turns each record's numeric state string into the label
 * and icon.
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
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ReservationListItem;

import java.util.List;

/**
 * 用于预约记录的adapter
 */
public class ReservationListAdapter extends BaseAdapter{
	
	private Context context;
	private List<ReservationListItem> list;
	
	public ReservationListAdapter(Context context,List<ReservationListItem> list){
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
		ViewHolder holder;
		// A new row looks up its six views once and stores them in the tag; recycled rows read
		// them back from the tag.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.reservation_list_item, null);
			holder = new ViewHolder();
			holder.stateImg = (ImageView)convertView.findViewById(R.id.reservation_list_item_img);
			holder.stateTV = (TextView)convertView.findViewById(R.id.reservation_list_state);
			holder.timeTV = (TextView)convertView.findViewById(R.id.reserve_list_item_time);
			holder.personCountTV = (TextView)convertView.findViewById(R.id.reserve_list_item_person_count);
			holder.filiNameTV = (TextView)convertView.findViewById(R.id.reserve_list_item_filiname);
			holder.addressTV = (TextView)convertView.findViewById(R.id.reserve_list_item_address);
			convertView.setTag(holder);
		}else{
			holder =  (ViewHolder) convertView.getTag();
		}
		
		parseState(list.get(position).getState(), holder.stateImg,holder.stateTV);
		// The time line joins the reserve date, the weekday text from Utility.parseWeekday and the
		// reserve time, with three spaces between each part.
		holder.timeTV.setText(list.get(position).getReserveDate()+"   "+Utility.parseWeekday(list.get(position).getWeekday())+"   "+list.get(position).getReserveTime());
		// The person count is followed by the character 人, e.g. 4 becomes "4人".
		holder.personCountTV.setText(list.get(position).getPersonCount()+"人");
		holder.filiNameTV.setText(list.get(position).getShopName());
		holder.addressTV.setText(list.get(position).getAddress());
		
		return convertView;
	}

	private void parseState(String stateString, ImageView imageView, TextView textView) {
		// Integer.parseInt throws NumberFormatException for a null or non-numeric state, which
		// makes getView fail for that row.
		int state = Integer.parseInt(stateString);
		// States 1 to 5 map to waiting for confirmation, success, arrived at shop, expired and
		// cancelled; any other value leaves the label and icon that a recycled row already showed.
		switch (state) {
		case 1:
			// 等待确认
			textView.setText("等待确认");
			imageView.setImageResource(R.drawable.reservation_wait_confirm);
			break;
			
		case 2:
			// 预约成功
			textView.setText("预约成功");
			imageView.setImageResource(R.drawable.reservation_success);
			break;
			
		case 3:
			// 已到店
			textView.setText("已到店");
			imageView.setImageResource(R.drawable.reservation_arrive_shop);
			break;
			
		case 4:
			// 已过期
			textView.setText("已过期");
			imageView.setImageResource(R.drawable.reservation_outof_data);
			break;
			
		case 5:
			// 已取消
			textView.setText("已取消");
			imageView.setImageResource(R.drawable.reservation_cancel);
			break;

		default:
			break;
		}
	}
}
