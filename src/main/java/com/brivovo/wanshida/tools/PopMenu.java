/*
 * Wraps a PopupWindow holding a ListView of text items, built once in the constructor from an
 * inflated layout and shown below an anchor view at fixed offsets. Items live in itemList, which
 * the inner adapter reads on each request. A tap on a row forwards its position to the item
 * listener, but only once one has been set, and then dismisses the window. Every dismissal,
 * however caused, notifies the dismiss listener if one is set.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.brivovo.wanshida.R;

import java.util.ArrayList;
import java.util.List;

public class PopMenu {
	private PopupWindow popupWindow;
	private Context context;
	private ListView listView;
	private List<String> itemList;
	private OnPopItemClickListener onPopItemClickListener;
	/**
	 * 0 means no custom background; any other value is used as a drawable resource for the list.
	 */
	private int listViewBackgroundResid = 0;
	/**
	 * Becomes true only when an item listener is set; until then a tap just dismisses the window.
	 */
	private boolean isPopClickble;
	/**
	 * Item text padding in pixels, applied only when both values are nonzero.
	 */
	private int itemPaddingLeft;
	private int itemPaddingTop;
	private PopDismissListener dismissListener;
	/**
	 * popWidth is the window width; xoff and yoff are the offsets handed to showAsDropDown.
	 */
	private int popWidth;
	private int xoff;
	private int yoff;

	public interface PopDismissListener {
		public void onPopDismiss();
	}

	public interface OnPopItemClickListener {
		public void onPopItemClick(int position);

	}

	public PopMenu(Context context, int listViewBackgroundResid,
			int itemPaddingLeft, int itemPaddingTop, int popWidth, int xoff,
			int yoff) {
		this.context = context;
		this.listViewBackgroundResid = listViewBackgroundResid;
		this.itemPaddingLeft = itemPaddingLeft;
		this.itemPaddingTop = itemPaddingTop;
		this.popWidth = popWidth;
		this.xoff = xoff;
		this.yoff = yoff;
		initPopup();
	}

	/** 初始化Popup */
	private void initPopup() {
		// 5 is only the starting capacity; the list grows as items are added.
		itemList = new ArrayList<String>(5);
		View popView = LayoutInflater.from(context).inflate(
				R.layout.common_pop_layout, null);
		listView = (ListView) popView
				.findViewById(R.id.gift_search_pop_listview);
		listView.setAdapter(new PopAdapter());
		listView.setFocusableInTouchMode(true);
		listView.setFocusable(true);
		if (listViewBackgroundResid != 0) {
			listView.setBackgroundResource(listViewBackgroundResid);
			// The fixed 10 px list padding is applied only together with a custom background.
			listView.setPadding(10, 10, 10, 10);
		}

		popupWindow = new PopupWindow(popView, this.popWidth,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setContentView(popView);
		// A background drawable, with outside touch enabled in showAsDropDown, lets a touch
		// outside the window close it.
		popupWindow.setBackgroundDrawable(new BitmapDrawable());
		isPopClickble = false;
		popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (dismissListener != null) {
					dismissListener.onPopDismiss();
				}

			}
		});
		// 设置弹窗动画
		popupWindow.setAnimationStyle(R.style.PopUpWindowAnimationPreview);
	}

	/**
	 * 添加popup窗口的item
	 * 
	 * @param strings
	 */
	public void addItems(String[] strings) {
		for (String string : strings) {
			itemList.add(string);
		}
	}

	/**
	 * 添加单个item
	 * 
	 * @param string
	 */
	public void addItem(String string) {
		itemList.add(string);
	}

	/**
	 * 显示popup窗口
	 * 
	 * @param parent
	 */
	public void showAsDropDown(View parent) {
		// Focus and outside touch are set after the window is shown, so update is called to apply
		// them to the open window.
		popupWindow.showAsDropDown(parent, xoff, yoff);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
	}

	/**
	 * 关闭popup窗口
	 */
	public void dismiss() {
		popupWindow.dismiss();
	}

	/**
	 * 设置item点击监听事件
	 * 
	 * @param onPopItemClickListener
	 */
	public void setOnPopItemClickListener(
			OnPopItemClickListener onPopItemClickListener) {
		this.onPopItemClickListener = onPopItemClickListener;
		isPopClickble = true;
	}

	private void onPopItemClick(int position) {
		// Checks both the flag and a non-null listener before forwarding the position.
		if (isPopClickble && this.onPopItemClickListener != null) {
			onPopItemClickListener.onPopItemClick(position);
		}
	}

	public void setOnPopDismissListener(PopDismissListener listener) {
		dismissListener = listener;
	}

	private final class PopAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return itemList.size();
		}

		@Override
		public Object getItem(int position) {
			return itemList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder holder;
			// New rows keep a ViewHolder in their tag so recycled rows skip the findViewById
			// lookup.
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(
						R.layout.common_pop_item, null);
				holder = new ViewHolder();
				holder.groupItem = (TextView) convertView
						.findViewById(R.id.gift_search_pop_item_text);
				if (itemPaddingLeft != 0 && itemPaddingTop != 0) {
					holder.groupItem.setPadding(itemPaddingLeft,
							itemPaddingTop, itemPaddingLeft, itemPaddingTop);
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.groupItem.setText(itemList.get(position));
			// The click listener is rebound on every call so a recycled row reports its current
			// position, not the one it was created for; the item listener runs before the window
			// is dismissed.
			holder.groupItem.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					onPopItemClick(position);
					popupWindow.dismiss();
				}
			});
			return convertView;
		}

		private final class ViewHolder {
			TextView groupItem;
		}
	}
}
