/*
 * Reads the URL array and the start index from the intent, then hands the array to a pager
 * adapter. The adapter inflates one page per URL and loads each picture through the shared image
 * loader. The counter text follows the selected page. The array field is shared by the activity
 * and its inner adapter, so it must be set before the adapter is attached.
 */
package com.brivovo.wanshida.activity;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.custom.ApplicationManager;
import com.brivovo.wanshida.custom.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Full-screen pictures of a product or gift: pages through the URLs of extra "image_array",
 * starting at "image_position", with an "n/total" counter. Tapping a picture closes the screen.
 */
public class ImageDetailsActivity extends BaseActivity {
	private String[] imageUrls;
	private TextView pageText;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_details);
		imageUrls = getIntent().getStringArrayExtra("image_array");
		// Falls back to 0, the first picture, when the extra is missing.
		int position = getIntent().getIntExtra("image_position", 0);
		pageText = (TextView) findViewById(R.id.page_text);
		ViewPager viewPager = (ViewPager) findViewById(R.id.view_pager);
		viewPager.setAdapter(new ImageDetailsAdapter());
		viewPager.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {

			@Override
			public void onPageSelected(int position) {
				setPageText(position);
			}
		});
		// Selecting page 0 when it is already current fires no onPageSelected, so the counter is
		// also set directly on the next line.
		viewPager.setCurrentItem(position);
		setPageText(position);
	}

	private void setPageText(int position) {
		// Shown one-based: position 2 of 5 URLs reads "3/5".
		pageText.setText((position + 1) + "/" + imageUrls.length);
	}

	class ImageDetailsAdapter extends PagerAdapter {

		@Override
		public int getCount() {
			return imageUrls.length;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// A page is identified by its inflated view, because instantiateItem returns that same
			// view as the key.
			return view == object;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			View view = LayoutInflater.from(ImageDetailsActivity.this).inflate(R.layout.image_details_item, container, false);
			ImageView imageView = (ImageView) view.findViewById(R.id.photoView);
			ImageLoader.getInstance().displayImage(imageUrls[position], imageView, ApplicationManager.getDisplayImageOptions());
			imageView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					finish();
				}
			});
			// The pager expects instantiateItem to add the page to the container itself;
			// destroyItem removes the same view again.
			container.addView(view);
			return view;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}
}
