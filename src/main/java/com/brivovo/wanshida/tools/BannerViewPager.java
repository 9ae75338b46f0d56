/*
 * A ViewPager that shows a looping ad banner. initAdapter stores the ad list, sizes the page
 * indicator and posts to viewPagerHandler. That handler inflates one image page per ad, loads its
 * picture through ImageLoader, wires the click and page listeners, installs ViewPageAdapter and
 * starts autoplay. Autoplay is a message that showHandler reposts to itself: each tick shows
 * currentItemIndex, advances it with a wrap to 0, and reposts after delayTime while mIsContinue
 * stays true. Attaching to the window restarts the pending tick and detaching cancels it.
 */
package com.brivovo.wanshida.tools;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivovo.wanshida.R;
import com.brivovo.wanshida.activity.CommWebViewActivity;
import com.brivovo.wanshida.activity.PrivilegeDetailActivity;
import com.brivovo.wanshida.activity.ProductDetailActivity;
import com.brivovo.wanshida.custom.Constant;
import com.brivovo.wanshida.custom.Debug;
import com.brivovo.wanshida.model.IndexAdInfo;
import com.brivovo.wanshida.utils.StringUtil;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;

@SuppressLint("ClickableViewAccessibility")
public class BannerViewPager extends ViewPager {
	private static final String TAG = "BannerViewPager";
	private String adTitle;
	private List<View> mAdViewList;
	private ViewPageAdapter mAdpter;
	private View mViewPagerItem;
	/**
	 * Set by startAutoPlay and stopAutoPlay and only read by isAutoPlay(). The loop itself is
	 * gated by mIsContinue.
	 */
	private boolean isAutoPlay = true; // 滚动开关（是否自动播放）
	private long delayTime = 5000; // 默认自动滚动间隔时间毫秒ms
	private Context context;
	private ArrayList<IndexAdInfo> mAdInfoList;
	/**
	 * The page the next autoplay tick will show. onPageSelected and setPage also overwrite it, so
	 * manual swipes and autoplay share one position.
	 */
	private int currentItemIndex = 0;
	private int itemsCount;
	private Timer timer;
	private BannerViewPager instance; // 适配器绑定的viewpager对象

	/**
	 * showHandler checks this on each tick. Clearing it lets the pending tick run once without
	 * showing a page or reposting, which ends the loop.
	 */
	private boolean mIsContinue = true;
	private Message msg = new Message();

	/*
	 * imageloader相关数据
	 */
	private ImageLoader imgLoader;
	DisplayImageOptions options;

	private PagerIndicator mPagerIndicator;
	private TextView mAdTV;

	/**
	 * 构造函数
	 * 
	 * @param context
	 */
	public BannerViewPager(Context context) {
		super(context);
		this.context = context;
		// The scroll methods and both handlers act through instance and skip their work while it
		// is null.
		instance = this;
		imgLoader = ImageLoader.getInstance();
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
	}

	/**
	 * This constructor leaves instance, imgLoader and options unset. initAdapter fills them in
	 * before any page is built.
	 */
	public BannerViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	public boolean isContinue() {
		return mIsContinue;
	}

	public void setContinue(boolean mIsContinue) {
		this.mIsContinue = mIsContinue;
	}

	/**
	 * 切换到当前索引对应的页
	 */
	private void scrollToNext() {

		if (instance != null) {
			instance.setCurrentItem(currentItemIndex);

		}
	}

	/**
	 * 切换到上一页
	 */
	public void scrollToPrevious() {

		if (instance != null) {
			instance.setCurrentItem(currentItemIndex--);

		}
	}

	/**
	 * 切换到第一页
	 */
	private void scrollToFirstItem() {
		currentItemIndex = 0;
		if (instance != null) {

			instance.setCurrentItem(currentItemIndex);// 切换到第一张
		}
	}

	/**
	 * 开启轮播
	 */
	public void startAutoPlay() {
		isAutoPlay = true;
		mIsContinue = true;
		if (showHandler == null) {
			showHandler.sendEmptyMessageDelayed(0, delayTime);
		} else {
			// Removing the pending tick first keeps a single loop running. Repeated calls would
			// otherwise stack ticks and advance the pages faster.
			showHandler.removeMessages(0);
			showHandler.sendEmptyMessageDelayed(0, delayTime);
		}
	}

	/**
	 * 停止轮播
	 */
	public void stopAutoPlay() {
		isAutoPlay = false;
		// No message is removed here. The already-queued tick sees the flag and stops.
		mIsContinue = false;
	}

	private void sleep(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	/**
	 * 初始化适配器
	 * 
	 * @param context
	 * @param mAdInfoList
	 * @param pagerIndicator
	 * @param adTv
	 */
	public void initAdapter(Context context,
			ArrayList<IndexAdInfo> mAdInfoList, PagerIndicator pagerIndicator,
			TextView adTv) {
		// Options are rebuilt on every call, so the two-argument constructor path also has display
		// options.
		options = new DisplayImageOptions.Builder()
				.showImageOnLoading(R.drawable.default_icon)
				.showImageForEmptyUri(R.drawable.default_icon)
				.showImageOnFail(R.drawable.default_icon)
				.cacheInMemory(true)
				.cacheOnDisk(true)
				.considerExifParams(true)
				.build();
		mPagerIndicator = pagerIndicator;
		mAdTV = adTv;
		if (context != null) {
			this.context = context;
		}
		if (instance == null) {
			instance = this;
		}
		if (imgLoader == null) {
			imgLoader = ImageLoader.getInstance();
		}

		this.mAdInfoList = mAdInfoList;
		if (mAdInfoList != null) {

			currentItemIndex = 0;

			// itemsCount bounds setPage and the autoplay wrap. For example, with 3 ads the index
			// runs 0, 1, 2, 0.
			itemsCount = mAdInfoList.size();
			if (mPagerIndicator != null) {
				mPagerIndicator.setRoundCount(itemsCount);
			}
			// Page building is deferred to a message on viewPagerHandler instead of running inside
			// this call.
			viewPagerHandler.sendMessage(new Message());// 发消息
		}

	}

	public boolean isAutoPlay() {
		return isAutoPlay;
	}

	public void setPage(int pageIndex) {
		// Indexes at or beyond itemsCount are ignored. Negative values are not checked here.
		if (pageIndex < itemsCount && instance != null) {
			currentItemIndex = pageIndex;
			instance.setCurrentItem(currentItemIndex);

		}
	}

	public void setDelayTime(long delayTime) {
		this.delayTime = delayTime;
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		// Only restarts once an adapter exists. An attach before the pages are built schedules
		// nothing, and startAutoPlay schedules the loop later.
		if (mIsContinue && mAdpter != null) {
			showHandler.removeMessages(0);
			showHandler.sendEmptyMessageDelayed(0, delayTime);
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		// Drops the pending tick so the loop does not keep running off-screen. Reattaching
		// schedules it again.
		showHandler.removeMessages(0);
		super.onDetachedFromWindow();
	}

	// 开启定时循环，似倒计时器行为触发hander执行任务，再次执行子Message
	private Handler showHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);

			if (mIsContinue) {
				if (instance != null) {
					// Each tick shows the stored index and then advances it. After initAdapter the
					// index is 0, so the first tick re-shows page 0 and the first visible change
					// comes after two delays.
					instance.setCurrentItem(currentItemIndex);
					// Wrap rule. If a user swipes to the last page, the next tick shows it and the
					// one after that returns to page 0.
					if (currentItemIndex >= itemsCount - 1) {
						currentItemIndex = 0;
					} else {
						currentItemIndex++;
					}

				}
				showHandler.sendEmptyMessageDelayed(0, delayTime);// 延迟再次发送消息，循环执行
			}

		}
	};
	Handler viewPagerHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {// 控制数据界面
			// Each call builds a fresh view list. With an empty or null list, or a null first
			// item, nothing is attached, any earlier adapter is removed and autoplay is not started.
			mAdViewList = new ArrayList<View>();
			if (mAdInfoList != null && !mAdInfoList.isEmpty() && mAdInfoList.get(0) != null) {
				// The label shows the first ad's title, shortened by StringUtil.subString, until
				// onPageSelected replaces it.
				String title = StringUtil.subString(mAdInfoList.get(0)
						.getAd_title(), 15, "...");
				mAdTV.setText(title);
				for (int i = 0; i < mAdInfoList.size(); i++) {
					try {
						mViewPagerItem = LayoutInflater.from(context).inflate(
								R.layout.product_service_ad_default_view, null);
					} catch (OutOfMemoryError e) {
						// An OutOfMemoryError while inflating ends the handler. No adapter is set,
						// autoplay is not started, and the pages built so far are discarded.
						return;
					}

					ImageView imageView = (ImageView) mViewPagerItem
							.findViewById(R.id.product_service_ad_image);
					String url = "";
					try {
						// The picture URL is Constant.URL_IMG_HEAD plus the ad's picUrl. An
						// exception here is logged and the page is still added.
						url = Constant.URL_IMG_HEAD + mAdInfoList.get(i).getPicUrl();
						imgLoader.displayImage(url, imageView, options);
					} catch (Exception e) {
						e.printStackTrace();
					}
					mViewPagerItem.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							// The click reads the ad at the pager's current item, not the loop
							// index i. Type 1 opens ad_url in a web view, type 2 a product detail,
							// and type 3 a privilege detail. Other types, or a null or empty
							// ad_url, do nothing.
							if (mAdInfoList.get(instance.getCurrentItem())
									.getAd_type() == 1) {
								if (mAdInfoList.get(instance.getCurrentItem())
										.getAd_url() == null
										|| "".equals(mAdInfoList.get(instance
												.getCurrentItem()).getAd_url())) {
									return;
								} else {
									Intent intent = new Intent(context,
											CommWebViewActivity.class);
									intent.putExtra("adurl",mAdInfoList.get(instance
											.getCurrentItem()).getAd_url());
									context.startActivity(intent);
								}
							}else if (mAdInfoList.get(instance.getCurrentItem())
									.getAd_type() == 2) {// 普通商品详情
								if (mAdInfoList.get(instance.getCurrentItem())
										.getAd_url() == null
										|| "".equals(mAdInfoList.get(instance
												.getCurrentItem()).getAd_url())) {
									return;
								} else {
									try {
										String productId = mAdInfoList.get(instance
												.getCurrentItem()).getAd_url();
										Intent intent = new Intent(context,
												ProductDetailActivity.class);
										// ad_url is parsed as an integer product id: "42" passes
										// 42, while "abc" throws NumberFormatException, which is
										// logged and no screen opens.
										intent.putExtra("productId",Integer.valueOf(productId));
										context.startActivity(intent);
									} catch (NumberFormatException e) {
										Debug.e(TAG, "商品id格式错误，不能转化为Int类型");
									}
								}
							}else if (mAdInfoList.get(instance.getCurrentItem())
									.getAd_type() == 3) {// 优惠商品详情
								if (mAdInfoList.get(instance.getCurrentItem())
										.getAd_url() == null
										|| "".equals(mAdInfoList.get(instance
												.getCurrentItem()).getAd_url())) {
									return;
								} else {
									try {
										String privilegeId = mAdInfoList.get(instance
												.getCurrentItem()).getAd_url();
										Intent intent = new Intent(context,
												PrivilegeDetailActivity.class);
										// The privilege id is passed as an unparsed string,
										// together with the ad's title and picture URL.
										intent.putExtra("privilegeId",privilegeId);
										intent.putExtra("privilegeTitle",mAdInfoList.get(instance
												.getCurrentItem()).getAd_title());
										intent.putExtra("privilegePicUrl",mAdInfoList.get(instance
												.getCurrentItem()).getPicUrl());
										context.startActivity(intent);
									} catch (NumberFormatException e) {
										Debug.e(TAG, "优惠活动id格式错误，不能转化为Int类型");
									}
								}
							}
						}
					});
					mAdViewList.add(mViewPagerItem);
				}

				mAdpter = new ViewPageAdapter(mAdViewList);
				// Each run installs a new adapter over the freshly built views, replacing any
				// earlier one.
				instance.setAdapter(mAdpter);
				instance.setOnPageChangeListener(new OnPageChangeListener() {

					@Override
					public void onPageSelected(int position) {
						// Keeps the autoplay index, the indicator and the title label in step with
						// the selected page.
						currentItemIndex = position;
						if (mPagerIndicator != null) {
							mPagerIndicator.setCurrentIndex(position);
						}
						adTitle = StringUtil.subString(mAdInfoList.get(position)
								.getAd_title(), 15, "...");
						mAdTV.setText(adTitle);
					}

					@Override
					public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

					}

					@Override
					public void onPageScrollStateChanged(int state) {

					}
				});
				startAutoPlay();
			} else if (mAdpter != null) {
				// An empty or invalid list clears a previously installed adapter so stale pages
				// are not shown.
				mAdpter = null;
				instance.setAdapter(null);
			}

		};
	};

	/**
	 * Pages over a fixed list of prebuilt views. Each page's key object is the view itself, which
	 * is why isViewFromObject compares by identity.
	 */
	private class ViewPageAdapter extends PagerAdapter {

		private List<View> viewList;

		public ViewPageAdapter(List<View> viewList) {
			this.viewList = viewList;
		}

		@Override
		public void destroyItem(View collection, int position, Object object) {
			((ViewPager) collection).removeView(viewList.get(position));

		}

		@Override
		public void finishUpdate(View container) {
		}

		@Override
		public int getCount() {
			return viewList.size();
		}

		@Override
		public Object instantiateItem(View collection, int position) {
			// Views are added at child index 0. An exception from addView is swallowed and the
			// view is still returned as the page object.
			try {
				((ViewPager) collection).addView(viewList.get(position), 0);
			} catch (Exception e) {// 添加失败时忽略
			}

			return viewList.get(position);
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public void restoreState(Parcelable state, ClassLoader loader) {

		}

		@Override
		public Parcelable saveState() {
			// The adapter saves no state, and restoreState ignores what it is given.
			return null;
		}

		@Override
		public void startUpdate(View container) {
		}

	}
}
