/*
 * Binds gift order records to rows showing order id, date, gift name, count, delivery type,
 * points, exchange code, remark, state text and an image. Rows are recycled through a ViewHolder
 * tag and cleared of their old image before the Universal Image Loader fills them. Numeric state
 * strings are turned into labels by one of two tables, chosen by gift type. The image base URL is
 * chosen by a different test on the same field.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.model.GiftOrderListItem;
import com.brivovo.wanshida.tools.CircularProgress;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class GiftOrderListAdapter extends BaseAdapter {
	private List<GiftOrderListItem> list;
	private ImageLoader loader;
	private Context context;

	public GiftOrderListAdapter(List<GiftOrderListItem> list, Context context) {
		this.list = list;
		this.context = context;
		loader = ImageLoader.getInstance();
	}

	@Override
	public int getCount() {

		// A null list counts as empty, so the view shows no rows instead of failing.
		return list == null ? 0 : list.size();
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
		ViewHolder holder = null;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.gift_order_list_item, null);
			holder = new ViewHolder();
			holder.orderIDTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_id);
			holder.orderDateTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_date);
			holder.giftNameTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_title);
			holder.giftCountTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_count);
			holder.sendTypeTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_sendtype);
			holder.integralCount = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_jifencount);
			holder.exchangeCodeTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_exchangecode);
			holder.remarkTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_remark);
			holder.stateTV = (TextView) convertView
					.findViewById(R.id.gift_order_list_item_state);
			holder.image = (ImageView) convertView
					.findViewById(R.id.gift_order_list_item_image);
			holder.progressBar = (CircularProgress) convertView
					.findViewById(R.id.gift_order_list_item_progressbar);
			convertView.setTag(holder);
		}else{
			holder = (ViewHolder) convertView.getTag();
			holder.clearImage();
		}

		holder.orderIDTV.setText(list.get(position).getOrderID());
		holder.orderDateTV.setText(list.get(position).getOrderDate());
		holder.giftNameTV.setText(list.get(position).getGiftName());
		holder.giftCountTV.setText(list.get(position).getGiftCount());
		// Delivery type "1" selects the first label; any other value, including an empty string,
		// selects the second.
		if (list.get(position).getTypeOfSend().equals("1"))
			holder.sendTypeTV.setText("到店自提");
		else
			holder.sendTypeTV.setText("商家配送");
		holder.integralCount.setText(list.get(position).getIntegralCount());
		// TextUtils.isEmpty treats null and "" alike, so the exchange code line is hidden for both
		// and is otherwise shown with a fixed prefix.
		if (!TextUtils.isEmpty(list.get(position).getExchangeCode())) {
			holder.exchangeCodeTV.setVisibility(View.VISIBLE);
			holder.exchangeCodeTV.setText("兑换码："
					+ list.get(position).getExchangeCode());
		} else
			holder.exchangeCodeTV.setVisibility(View.GONE);
		holder.remarkTV.setText(list.get(position).getRemark());
		// Only gift type 0 uses getStringState; every other type uses getStringStateWooGift. For
		// example, state "3" gets the same label as "2" for type 0, but the same label as "5" for
		// type 2.
		if(list.get(position).getGiftType()==0){
			holder.stateTV.setText(getStringState(list.get(position).getState()));
		}else{
			holder.stateTV.setText(getStringStateWooGift(list.get(position).getState()));
		}
		
		String url;
		// Unlike the state choice, types 0 and 2 both take URL_IMG_HEAD here, so a type 2 order
		// gets the first image base together with the second state table.
		if(list.get(position).getGiftType()==0||list.get(position).getGiftType()==2){
			url = Constant.URL_IMG_HEAD + list.get(position).getImageUrl();
		}else{
			url = Constant.URL_IMG_HEAD_WOO_GIFT
					+ list.get(position).getImageUrl();
		}
		loader.displayImage(url,
				holder.image, ApplicationManager.getDisplayImageOptions());
		return convertView;
	}

	/**
	 * 将数字订单状态转换为文字
	 * @param state 订单状态标志符
	 */
	private String getStringState(String state) {
		// Returns an empty string when state is null, not numeric (for example " 4" with a space,
		// since parseInt does not trim), or outside 1 to 10. Codes 2 and 3 share one label, as do
		// 5, 8, 9 and 10.
		String str = "";
		try {
			int s = Integer.parseInt(state);
			switch (s) {
			case 1:
				str = "未确认";
				break;
			case 2:
				str = "处理中";
				break;
			case 3:
				str = "处理中";
				break;
			case 4:
				str = "已确认";
				break;
			case 5:
				str = "已完结";
				break;
			case 6:
				str = "已取消";
				break;
			case 7:
				str = "配送中";
				break;
			case 8:
				str = "已完结";
				break;
			case 9:
				str = "已完结";
				break;
			case 10:
				str = "已完结";
				break;

			default:
				break;
			}
		} catch (NumberFormatException e) {
			// A parse failure is only logged, and str stays empty.
			e.printStackTrace();
		}
		return str;
	}
	/**
	 * 将数字订单状态转换为文字--第三方礼品接口
	 * @param state 订单状态标志符
	 */
	private String getStringStateWooGift(String state) {
		// Same parsing rules as getStringState with a different table. Codes 2 and 4 share a
		// label, 3 and 5 share one, and 7, 8 and 9 share one. Code 10 gives the label that code 6
		// gives in the other table.
		String str = "";
		try {
			int s = Integer.parseInt(state);
			switch (s) {
			case 1:
				str = "未确认";
				break;
			case 2:
				str = "处理中";
				break;
			case 3:
				str = "已确认";
				break;
			case 4:
				str = "处理中";
				break;
			case 5:
				str = "已确认";
				break;
			case 6:
				str = "配送中";
				break;
			case 7:
				str = "已完成";
				break;
			case 8:
				str = "已完成";
				break;
			case 9:
				str = "已完成";
				break;
			case 10:
				str = "已取消";
				break;
			default:
				break;
			}
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
		return str;
	}
	class ViewHolder {
		ImageView image;
		CircularProgress progressBar;

		TextView orderIDTV;
		TextView orderDateTV;
		TextView giftNameTV;
		TextView giftCountTV;
		TextView sendTypeTV;
		TextView integralCount;
		TextView exchangeCodeTV;
		TextView remarkTV;
		TextView stateTV;

		/**
		 * Used only on recycled rows, so an earlier order's image does not show while the new one
		 * loads.
		 */
		void clearImage() {
			image.setImageDrawable(null);
		}
	}

}
