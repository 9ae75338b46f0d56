/*
 * Binds a list of FilialeInfo records to list rows. Each row shows the name with its distance,
 * plus the address, phone and business hours, and has a map button and a call button. getView
 * inflates a row only when no recycled view is offered, scales it once through resetLayout and
 * caches its views in a ViewHolder tag. Every call then rebinds the texts and both click listeners
 * for the current position. The map button opens BaiduMapViewActivity with the current location
 * taken from MenuFilialeInfoActivity's static fields, and the call button opens the dialer.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.BaiduMapViewActivity;
import com.brivovo.wanshida.activity.MenuFilialeInfoActivity;
import com.brivovo.wanshida.model.FilialeInfo;
import com.brivovo.wanshida.utils.SupportDisplay;

import java.util.List;

public class FilialeInfoChoiceAdapter extends BaseAdapter {
	/**
	 * Base text size handed to SupportDisplay.resetContrlerTextSize; the name line uses
	 * TEXT_SIZE+4, which is 28, and all other texts use 24.
	 */
	private static final float TEXT_SIZE = 24;
	private Context mContext = null;
	/**
	 * Backing list read by position in getCount, getView and both click listeners; it must not be
	 * null, since getCount calls size() on it directly.
	 */
	private List<FilialeInfo> mList = null;

	public FilialeInfoChoiceAdapter(Context c, List<FilialeInfo> list) {
		this.mContext = c;
		this.mList = list;
	}

	@Override
	public int getCount() {
		return mList.size();
	}

	@Override
	public Object getItem(int arg0) {
		return mList.get(arg0);
	}

	@Override
	public long getItemId(int position) {
		// The row id is the position itself, so ids follow list order rather than the record they
		// show.
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		// Layout scaling and view lookups run only for a fresh inflate, because a recycled row
		// already carries its scaled layout and its ViewHolder in the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.filiale_info_listview_item, null);
			resetLayout(convertView);
			holder = new ViewHolder();
			holder.nameTv = (TextView) convertView.findViewById(R.id.tv_filiale_info_item_name);
			holder.addressTv = (TextView) convertView.findViewById(R.id.tv_filiale_info_item_address);
			holder.phoneTv = (TextView) convertView.findViewById(R.id.tv_filiale_info_item_phone);
			holder.timeTv = (TextView) convertView.findViewById(R.id.tv_filiale_info_item_time);
			holder.mapBtn = (ImageButton) convertView.findViewById(R.id.btn_filiale_info_map);
			holder.callBtn = (ImageButton) convertView.findViewById(R.id.btn_filiale_info_call);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The name line joins the name, " distance :", the raw distance, "----" and the formatted
		// distance into one string.
		holder.nameTv.setText(mList.get(position).getName()+" distance :"+mList.get(position).getDistance()+"----"+mList.get(position).getDistanceFormat());
		holder.addressTv.setText(mList.get(position).getAdderss());
		holder.phoneTv.setText(mList.get(position).getPhone());
		holder.timeTv.setText(mList.get(position).getBusinessHours());
		// Listeners are replaced on every bind because rows are recycled; each one captures the
		// final position, so a click acts on the record the row currently shows.
		holder.mapBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent in = new Intent(mContext, BaiduMapViewActivity.class);
				in.putExtra("Activity_ID","0");
				// The coordinates are read when the button is clicked, not when the row is bound,
				// so they reflect whatever those static fields hold at that moment.
				in.putExtra("MyLat", MenuFilialeInfoActivity.myLat);
				in.putExtra("MyLng", MenuFilialeInfoActivity.myLng);
				// The chosen branch is identified by branchID; Activity_ID is always passed as the
				// string "0" from this adapter.
				in.putExtra("branchID",mList.get(position).branchID);
				mContext.startActivity(in);
			}
		});
		holder.callBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null phone opens nothing; an empty phone still opens the dialer with a bare
				// "tel:".
				String url = mList.get(position).getPhone();
				if (url != null) {
					// Spaces around the number are trimmed before the tel: URI is built;
					// ACTION_DIAL only fills in the dialer and does not place the call.
					Uri uri = Uri.parse("tel:" + url.trim());
					Intent intent = new Intent(Intent.ACTION_DIAL, uri);
					mContext.startActivity(intent);
				}
				
			}
		});
		return convertView;
	}

	class ViewHolder {
		TextView nameTv;
		TextView addressTv;
		TextView phoneTv;
		TextView timeTv;
		ImageButton mapBtn;
		ImageButton callBtn;
	}
	
	public void setmList(List<FilialeInfo> mList) {
		this.mList = mList;
	}
	
	/**
	 * Scales a freshly inflated row. Padding, text sizes, the address width and the 66-unit
	 * buttons all go through SupportDisplay, and the address is kept left of the map button so
	 * long text cannot run under it.
	 */
	private void resetLayout(View view){
		RelativeLayout rl = (RelativeLayout) view.findViewById(R.id.rl_filiale_info_item);
		rl.setPadding(SupportDisplay.calculateActualControlerSize(10), SupportDisplay.calculateActualControlerSize(10), 
				SupportDisplay.calculateActualControlerSize(10), SupportDisplay.calculateActualControlerSize(10));
		TextView titleNameTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_name);
		SupportDisplay.resetContrlerTextSize(titleNameTv, TEXT_SIZE+4);
		TextView addressTitleTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_address_title);
		SupportDisplay.resetContrlerTextSize(addressTitleTv, TEXT_SIZE);
		TextView addressTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_address);
		// The LayoutParams objects are changed in place before the new row is first laid out, so
		// no setLayoutParams call is needed.
		RelativeLayout.LayoutParams addressParam = (RelativeLayout.LayoutParams) addressTv.getLayoutParams();
		addressParam.width = SupportDisplay.calculateActualControlerSize(340);
		addressParam.addRule(RelativeLayout.LEFT_OF,R.id.btn_filiale_info_map);
		SupportDisplay.resetContrlerTextSize(addressTv, TEXT_SIZE);
		TextView phoneTitleTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_phone_title);
		SupportDisplay.resetContrlerTextSize(phoneTitleTv, TEXT_SIZE);
		TextView phoneTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_phone);
		SupportDisplay.resetContrlerTextSize(phoneTv, TEXT_SIZE);
		TextView timeTitleTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_time_title);
		SupportDisplay.resetContrlerTextSize(timeTitleTv, TEXT_SIZE);
		TextView timeTv = (TextView) view.findViewById(R.id.tv_filiale_info_item_time);
		SupportDisplay.resetContrlerTextSize(timeTv, TEXT_SIZE);
		ImageButton mapBtn = (ImageButton) view.findViewById(R.id.btn_filiale_info_map);
		RelativeLayout.LayoutParams mapBtnParam = (RelativeLayout.LayoutParams) mapBtn.getLayoutParams();
		mapBtnParam.width = SupportDisplay.calculateActualControlerSize(66);
		mapBtnParam.height = SupportDisplay.calculateActualControlerSize(66);
		// The map button sits 36 scaled units in from its right edge and the call button 24.
		mapBtnParam.rightMargin = SupportDisplay.calculateActualControlerSize(36);
		ImageButton callBtn = (ImageButton) view.findViewById(R.id.btn_filiale_info_call);
		RelativeLayout.LayoutParams callBtnParam = (RelativeLayout.LayoutParams) callBtn.getLayoutParams();
		callBtnParam.width = SupportDisplay.calculateActualControlerSize(66);
		callBtnParam.height = SupportDisplay.calculateActualControlerSize(66);
		callBtnParam.rightMargin = SupportDisplay.calculateActualControlerSize(24);
	}
}
