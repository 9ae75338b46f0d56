/*
 * The first exceptView picks the head and body texts from a type number and calls the second. The
 * second inflates exception_layout and fills in its image and two text views. Type 0 means no
 * network; every other type gets the no-data head and image.
 */
package com.brivovo.wanshida.custom;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivovo.wanshida.R;

/**
 * Builds the view shown in place of content that could not be loaded (R.layout.exception_layout).
 */
public class ExceptionContentView {

	/**
	 * 说明文字，按类型编号：0 无网络，1 无数据，2 以后为各页面的无数据说明
	 */
	private static final int[] BODY_TEXTS = { R.string.no_net_body, R.string.no_data_body,
			R.string.no_data_body_forpay, R.string.no_data_gift_list, R.string.no_data_privilege,
			R.string.no_data_collection, R.string.no_data_push_message, R.string.no_data_mechantinfo,
			R.string.no_data_filialeinfo, R.string.no_data_reserve, R.string.no_data_order,
			R.string.no_data_gift_order, R.string.no_data_intergral_detail,
			R.string.no_data_leave_message, R.string.no_data_contact, R.string.no_data_addr };

	/**
	 * type indexes BODY_TEXTS, so it must lie between 0 and 15. For example, type 2 gives
	 * no_data_head with no_data_body_forpay.
	 */
	public static LinearLayout exceptView(Context context, int type) {
		String head = context.getString(type == 0 ? R.string.no_net_head : R.string.no_data_head);
		return exceptView(context, head, context.getString(BODY_TEXTS[type]), type);
	}

	/**
	 * @param type
	 *            0 显示无网络图片，其他显示无数据图片
	 */
	public static LinearLayout exceptView(Context context, String head, String body, int type) {
		// Inflated without a parent, so it only appears once it has been added to a container.
		LinearLayout view = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.exception_layout, null);
		((ImageView) view.findViewById(R.id.excption_iv))
				.setImageResource(type == 0 ? R.drawable.no_net : R.drawable.no_data);
		((TextView) view.findViewById(R.id.msg_tv_bg)).setText(head);
		((TextView) view.findViewById(R.id.msg_tv_small)).setText(body);
		return view;
	}
}
