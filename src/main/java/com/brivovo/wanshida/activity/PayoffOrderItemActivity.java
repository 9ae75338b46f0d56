/*
 * Lists the products of a cart passed in the intent as a ShopcartContent under the key
 * "cart2diinner". Each row shows a product's title, price, count, plain-text content and image.
 * onCreate reads the extra before findView, setView and getContent, because the adapter and the
 * click handler read shopCarProductList. Tapping a row opens ProductDetailActivity with that
 * product's details. The top-left button finishes the screen.
 */
package com.brivovo.wanshida.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.brivovo.wanshida.custom.Utility;
import com.brivovo.wanshida.model.ShopCartProductBean;
import com.brivovo.wanshida.model.ShopcartContent;
import com.brivovo.wanshida.utils.SDCardImageLoader;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class PayoffOrderItemActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener {
	private static PayoffOrderItemActivity instance;
	private Button topbar_left_btn;
	private TextView topbar_title_tv;
	private ShopcartContent content;
	private ListView order_listview;
	private List<ShopCartProductBean> shopCarProductList;

	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_payoff_orderproduct);
		instance = this;
		content = (ShopcartContent) getIntent().getSerializableExtra(
				"cart2diinner");
		// The adapter and onItemClick both index this list directly by row position, so row 0 is
		// element 0.
		shopCarProductList = content.getList();
		findView();
		setView();
		getContent();

	}

	private void findView() {

		topbar_left_btn = (Button) this.findViewById(R.id.topbar_left_btn);
		topbar_left_btn.setVisibility(View.VISIBLE);

		topbar_title_tv = (TextView) this.findViewById(R.id.topbar_title_tv);
		topbar_title_tv.setText(this.getResources().getString(
				R.string.payoff_orderproduct));

		order_listview = (ListView) this.findViewById(R.id.order_listview);
	}

	private void setView() {
		topbar_left_btn.setOnClickListener(this);
		order_listview.setOnItemClickListener(this);
	}

	/**
	 * Builds a new adapter on each call and attaches it to the list view.
	 */
	void getContent() {
		MyListAdapter adp = new MyListAdapter();
		order_listview.setAdapter(adp);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.topbar_left_btn:
			// 返回
			back();
			break;
		default:
			break;
		}
	}

	private void back() {
		finish();
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int position,
			long arg3) {
		Intent intent = new Intent(this, ProductDetailActivity.class);
		ShopCartProductBean shopCartProductBean = shopCarProductList.get(position);
		
		// The detail screen receives fromType 0 together with the product's id, title, content and
		// price.
		intent.putExtra("fromType", 0);
		intent.putExtra("productId", shopCartProductBean.getProductid());
		intent.putExtra("product_title", shopCartProductBean.getTitle());
		intent.putExtra("product_content", shopCartProductBean.getContent());
		intent.putExtra("product_price", shopCartProductBean.getPrice());
		startActivity(intent);
	}

	class MyListAdapter extends BaseAdapter {
		/**
		 * This initializer runs when getContent constructs the adapter, after onCreate has set
		 * instance, so the screen size can be read from it.
		 */
		private SDCardImageLoader sdLoader = SDCardImageLoader.getInstance(
				Utility.getScreenW(PayoffOrderItemActivity.instance),
				Utility.getScreenH(PayoffOrderItemActivity.instance));

		private ImageLoader imageLoader;

		public MyListAdapter() {
			imageLoader = ImageLoader.getInstance();
		}

		@Override
		public int getCount() {

			// Row count follows the cart list, so a cart with no products shows an empty list.
			return shopCarProductList.size();
		}

		@Override
		public Object getItem(int position) {
			return shopCarProductList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Holder holder;

			// A holder is built only when a row view is inflated; recycled views carry theirs in
			// the tag, so the lookups happen once per view.
			if (convertView == null) {
				convertView = LayoutInflater.from(PayoffOrderItemActivity.this).inflate(
						R.layout.activity_payoff_orderproduct_item, null);
				holder = new Holder();
				holder.orderproduct_title = (TextView) convertView
						.findViewById(R.id.orderproduct_title);
				holder.orderproduct_price = (TextView) convertView
						.findViewById(R.id.orderproduct_price);
				holder.shopcart_scroll_item_content = (TextView) convertView
						.findViewById(R.id.shopcart_scroll_item_content);
				holder.orderproduct_number = (TextView) convertView
						.findViewById(R.id.orderproduct_number);
				holder.img_orderproduct = (ImageView) convertView
						.findViewById(R.id.img_orderproduct);
				convertView.setTag(holder);
			}
			holder = (Holder) convertView.getTag();
			ShopCartProductBean shopCartProductBean = shopCarProductList
					.get(position);

			holder.orderproduct_title.setText(shopCartProductBean.getTitle());
			holder.orderproduct_price
					.setText("￥" + shopCartProductBean.getPrice());
			holder.orderproduct_number.setText(""
					+ shopCartProductBean.getCount());
			// Product content is converted from HTML to plain text before it is displayed.
			holder.shopcart_scroll_item_content.setText(Utility
					.html2Text(shopCartProductBean.getContent()));
			String imageUrl = shopCartProductBean.getPicUrl();
			// Loads the picture from the product's URL, using the display options shared through
			// ApplicationManager.
			imageLoader.displayImage(imageUrl, holder.img_orderproduct,
					ApplicationManager.getDisplayImageOptions());

			return convertView;
		}

		class Holder {
			ImageView img_orderproduct;
			TextView orderproduct_title;
			TextView orderproduct_price;
			TextView shopcart_scroll_item_content;
			TextView orderproduct_number;
		}

	}
}
