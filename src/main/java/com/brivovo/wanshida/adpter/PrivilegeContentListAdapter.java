/*
 * Shows privilege items in rows of privilege_list_item, each with a picture, a title, a date range
 * and a status tag image. getView reads each field from the item at the row's index and skips the
 * title, picture and dates when they are null. Dates have "-" turned into ".", and a range whose
 * start equals its end is shown as a single date. The item's status picks one of three tag
 * drawables. Rows are recycled through a holder kept in the view tag, whose clearImage empties the
 * picture before the row is rebound.
 */
package com.brivovo.wanshida.adpter;

import android.annotation.SuppressLint;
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
import com.brivovo.wanshida.model.PrivilegeItem;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

/**
 * 优惠列表Adapter
 */

public class PrivilegeContentListAdapter extends BaseAdapter {

	private int count = 0;
	private Context context;
	/**
	 * The caller's list is used directly. getCount treats a null list as empty, getItem returns
	 * the element, and getItemId returns the position.
	 */
	private ArrayList<PrivilegeItem> mPrivilegeContentList;
	private ImageLoader imageLoader;
	private LayoutInflater mInflater;

	public PrivilegeContentListAdapter(Context context,
			ArrayList<PrivilegeItem> privilegeList) {
		this.context = context;	
		mPrivilegeContentList = privilegeList;		
		imageLoader = ImageLoader.getInstance();
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	@Override
	public int getCount() {
		return mPrivilegeContentList != null ? mPrivilegeContentList.size() : 0;

	}

	public void setCount(int count) {
		this.count = count;
	}

	
	@Override
	public Object getItem(int position) {
		return mPrivilegeContentList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}


	@Override
	public View getView(int index, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.privilege_list_item, null);
			viewHolder = new ViewHolder();
			viewHolder.img = (ImageView) convertView
					.findViewById(R.id.privilege_img);
			viewHolder.tagImg = (ImageView)convertView.findViewById(R.id.privilege_tagImg_iv);
			viewHolder.content = (TextView) convertView
					.findViewById(R.id.privilege_list_describe);
			viewHolder.dateTv = (TextView) convertView
					.findViewById(R.id.privilege_list_date);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
			// Emptying the reused picture keeps the previous item's image from showing while the
			// new one loads, or when the new item has no picture.
			viewHolder.clearImage();
		}
		
		if (mPrivilegeContentList.get(index).getPrivilegeTitle() != null) {
			viewHolder.content.setText(mPrivilegeContentList.get(index)
					.getPrivilegeTitle());
		}

		if (mPrivilegeContentList.get(index).getPrivilegePic() != null) {
			imageLoader.displayImage(Constant.URL_IMG_HEAD + mPrivilegeContentList.get(index)
					.getPrivilegePic(),viewHolder.img,ApplicationManager.getDisplayImageOptions());
		}
		
		// The date text is set only when both the start and end values are present.
		if (mPrivilegeContentList.get(index).getStartDate() != null
				&& mPrivilegeContentList.get(index).getEndDate() != null) {
			String str;
			// When start and end are equal, the row shows that one value with its dashes turned
			// into dots. Otherwise both converted values are passed as the two arguments to the
			// menu_privilege_date_format string.
			if (mPrivilegeContentList.get(index).getStartDate()
					.equals(mPrivilegeContentList.get(index).getEndDate())) {
				str = mPrivilegeContentList.get(index).getStartDate().replace("-", ".");
			} else {
				str = context.getString(R.string.menu_privilege_date_format);
				str = String.format(str, mPrivilegeContentList.get(index).getStartDate().replace("-", "."),mPrivilegeContentList.get(index).getEndDate().replace("-", "."));
			}
			viewHolder.dateTv.setText(str);
		}

		// Status values 1, 2 and 3 each make the tag visible with its own drawable. Any other
		// value leaves the tag as the layout or an earlier bind of this row left it.
		switch (mPrivilegeContentList.get(index).getStatus()) {
		
		case 1:
			viewHolder.tagImg.setVisibility(View.VISIBLE);
			viewHolder.tagImg.setImageResource(R.drawable.privilege_start);
			break;
		case 2:
			viewHolder.tagImg.setVisibility(View.VISIBLE);
			viewHolder.tagImg.setImageResource(R.drawable.privilege_unstart);
			break;
		case 3:
			viewHolder.tagImg.setVisibility(View.VISIBLE);
			viewHolder.tagImg.setImageResource(R.drawable.privilege_isover);
			break;		
		}

		return convertView;
	}


	class ViewHolder {
		ImageView img;
		ImageView tagImg;
		TextView content;
		TextView title;
		TextView dateTv;
		public void clearImage(){
			img.setImageDrawable(null);
		}
	}

	/**
	 * Parses both dates as yyyy-MM-dd and compares them with the current time: before the start
	 * gives 1, strictly between start and end gives 0, and after the end gives 2. The end parses
	 * to midnight at the start of that day, so during the end day itself the result is already 2.
	 * An unparsable date is logged and the result stays 0.
	 */
	@SuppressLint("SimpleDateFormat")
	private int getPrivilegeType(String startDate, String endDate) {
		int type = 0;

		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			Date now = new Date();
			Date startDateDate = sdf.parse(startDate);
			Date endDateDate = sdf.parse(endDate);
			if (now.before(startDateDate)) {

				type = 1;

			} else if (now.after(startDateDate) && (now.before(endDateDate))) {
				type = 0;
			} else if (now.after(endDateDate)) {
				type = 2;

			}
		} catch (ParseException e) {

			e.printStackTrace();
		}

		return type;
	}
}
