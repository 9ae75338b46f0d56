/*
 * Binds a list of order beans to rows of the order_list_item layout for a list view, reusing each
 * row's child views through a holder stored in the row's tag. The caller passes the context and
 * list when constructing it, and may call setSearchStatus to switch every row between two
 * arrangements. With -1 a row shows the order date and the status block. With any other value it
 * shows the date plus a shortened time, and the pay-type block instead. The mode is read each time
 * a row is bound, so a change only shows on rows bound after it, such as after
 * notifyDataSetChanged.
 */
package com.brivovo.wanshida.adpter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.model.OrderListItemBean;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class OrderListAdapter extends BaseAdapter {
	/**
	 * Only the caller's list reference is stored, so the count and the rows follow the caller's
	 * later changes to that list once the view is refreshed.
	 */
	private List<OrderListItemBean> list;
	private Context context;
	private ImageLoader imageLoader;
	private int searchStatus = -1 ;// 默认为普通订单
	
	public OrderListAdapter(Context context,
			List<OrderListItemBean> list) {
		this.context = context;
		this.list = list;
		imageLoader = ImageLoader.getInstance();
	}

	/**
	 * 标记订单类型，-1 为普通订单，其他值为订单查询
	 * 
	 * @param searchStatus
	 */
	public void setSearchStatus(int searchStatus) {
		this.searchStatus = searchStatus;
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
		// A new row is inflated and its child views are looked up once. A recycled row gets them
		// back from its tag, so findViewById is not repeated on every bind.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.order_list_item, null);
			holder = new ViewHolder();
			holder.img_product = (ImageView) convertView
					.findViewById(R.id.img_product);
			holder.tv_order_no = (TextView) convertView
					.findViewById(R.id.tv_order_no);
			holder.tv_order_price = (TextView) convertView
					.findViewById(R.id.tv_order_price);
			holder.tv_order_status = (TextView) convertView
					.findViewById(R.id.tv_order_status);
			holder.tv_order_time = (TextView) convertView
					.findViewById(R.id.tv_order_time);
			holder.tv_paytype = (TextView) convertView
					.findViewById(R.id.tv_paytype);
			holder.ll_order_pay_type = (LinearLayout) convertView
					.findViewById(R.id.ll_order_pay_type);
			holder.ll_order_status = (LinearLayout) convertView
					.findViewById(R.id.ll_order_status);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Only the first image path is shown, prefixed with Constant.URL_IMG_HEAD, so the bean's
		// image array needs at least one entry.
		final OrderListItemBean orderListItemBean = list.get(index);
		String imageUrl = Constant.URL_IMG_HEAD
				+ orderListItemBean.getOrderImageUrls()[0];
		imageLoader.displayImage(imageUrl, holder.img_product,ApplicationManager.getDisplayImageOptions());
		holder.tv_order_no.setText(orderListItemBean.getOrder_id());
		holder.tv_order_price.setText("￥"+orderListItemBean.getOrderPrice());
		holder.tv_order_status.setText(OrderListItemBean
				.getOrderStateDesc(orderListItemBean.getState()));
		holder.tv_paytype.setText(OrderListItemBean.getPayTypeDesc(orderListItemBean.getPayment()));
		//普通订单
		if(searchStatus == -1){
			holder.tv_order_time.setText(orderListItemBean.getOrderDate());
			holder.ll_order_pay_type.setVisibility(View.GONE);
			holder.ll_order_status.setVisibility(View.VISIBLE);
		}else{
			String orderTime = orderListItemBean.getOrderTime();
			// Keeps the first five characters of the time, so a value like "14:30:00" becomes
			// "14:30". An empty time is passed through unchanged.
			if(!TextUtils.isEmpty(orderTime))
				orderTime = orderTime.substring(0, 5);
			holder.tv_order_time.setText(orderListItemBean.getOrderDate()+" "+orderTime);
			holder.ll_order_pay_type.setVisibility(View.VISIBLE);
			holder.ll_order_status.setVisibility(View.GONE);
		}	
		return convertView;
	}
	
	/**
	 * Holds one inflated row's child views. One instance is created per new row and kept as that
	 * row's tag.
	 */
	class ViewHolder{
		ImageView img_product;
		TextView tv_order_no;
		TextView tv_order_price;
		TextView tv_order_status;
		TextView tv_order_time;
		TextView tv_paytype;
		LinearLayout ll_order_pay_type;
		LinearLayout ll_order_status;
	}
}
