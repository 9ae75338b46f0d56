/*
 * Drives refresh and paging with two small state machines. Touches at the top of the list turn
 * finger travel into header padding and move mState through PULL_TO_REFRESH and
 * RELEASE_TO_REFRESH. Releasing in RELEASE_TO_REFRESH enters REFRESHING and calls onRefresh, and
 * the caller must then call onRefreshComplete to return to DONE, since pull handling is skipped
 * while refreshing. Paging uses mFooterShown, mLoading and mNoMore: startLoadMore sets mLoading
 * before calling onLoadMore, so repeated triggers are ignored until onLoadMoreComplete clears it.
 */
package com.brivovo.wanshida.tools;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.brivovo.wanshida.R;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * ListView with pull-to-refresh and load-more. The pull header (xlistview_header) is always the
 * first row, so adapter items start at position 1; pulling works only once a refresh listener is
 * set. The footer (xlistview_footer) stays empty until setFooterVisible(); then stopping the
 * scroll at the end of the list, or tapping its "load more" text, asks the load-more listener
 * for the next page, and onLoadMoreComplete ends that load.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {
	private static final int DONE = 0;
	private static final int PULL_TO_REFRESH = 1;
	private static final int RELEASE_TO_REFRESH = 2;
	private static final int REFRESHING = 3;
	/** Finger travel per pixel the header comes down. */
	private static final float RATIO = 2f;

	private View mHeaderView;
	private ImageView mArrowIv;
	private ProgressBar mHeaderProgressBar;
	private TextView mTipsTv;
	private TextView mLastUpdatedTv;
	private int mHeaderHeight;
	private int mState = DONE;
	private float mStartY = -1;

	private TextView mLoadMoreTv;
	private View mLoadingView;
	private boolean mFooterShown = false;
	private boolean mLoading = false;
	private boolean mNoMore = false;

	private IOnRefreshListener mRefreshListener;
	private IOnLoadMoreListener mLoadMoreListener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = inflater.inflate(R.layout.xlistview_header, this, false);
		mArrowIv = (ImageView) mHeaderView.findViewById(R.id.head_arrowImageView);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.head_progressBar);
		mTipsTv = (TextView) mHeaderView.findViewById(R.id.head_tipsTextView);
		mLastUpdatedTv = (TextView) mHeaderView.findViewById(R.id.head_lastUpdatedTextView);
		// Measured with no limits so the header's natural height is known before layout. Top
		// padding of minus that height then moves it fully out of sight.
		mHeaderView.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = mHeaderView.getMeasuredHeight();
		mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
		// Added as not selectable. It still counts in getCount, so adapter positions shift by one.
		addHeaderView(mHeaderView, null, false);

		View footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		mLoadMoreTv = (TextView) footerView.findViewById(R.id.listview_footer_loadmore);
		mLoadingView = footerView.findViewById(R.id.listview_footer_loading);
		mLoadMoreTv.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footerView, null, false);
		// Hides both footer views at the start, since mFooterShown is false.
		updateFooter();
		setOnScrollListener(this);
	}

	public void setOnRefreshListener(IOnRefreshListener listener) {
		mRefreshListener = listener;
	}

	public void setOnLoadMoreListener(IOnLoadMoreListener listener) {
		mLoadMoreListener = listener;
	}

	/**
	 * Hides the header again after a refresh and stamps the update time.
	 */
	public void onRefreshComplete() {
		setState(DONE);
		// The time is formatted in the device's default time zone and locale.
		mLastUpdatedTv.setText("最近更新:" + new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
	}

	/**
	 * Ends a load; with noMore the footer says there is nothing left and stops asking for pages.
	 */
	public void onLoadMoreComplete(boolean noMore) {
		mLoading = false;
		mNoMore = noMore;
		updateFooter();
	}

	public void setFooterVisible() {
		mFooterShown = true;
		updateFooter();
	}

	public void setFooterInvisible() {
		mFooterShown = false;
		updateFooter();
	}

	private void updateFooter() {
		// The load-more text and the spinner never show together: a shown footer with a load
		// running shows only the spinner. With mNoMore set the text stays visible, but taps on it
		// are ignored by startLoadMore.
		mLoadMoreTv.setVisibility(mFooterShown && !mLoading ? View.VISIBLE : View.GONE);
		mLoadingView.setVisibility(mFooterShown && mLoading ? View.VISIBLE : View.GONE);
		mLoadMoreTv.setText(mNoMore ? "没有更多数据了" : "点击加载更多");
	}

	private void startLoadMore() {
		// A load needs a listener, a visible footer, no load in progress and more data to come.
		// mLoading is set before the callback, so a second trigger during the load is dropped.
		if (mLoadMoreListener != null && mFooterShown && !mLoading && !mNoMore) {
			mLoading = true;
			updateFooter();
			mLoadMoreListener.onLoadMore();
		}
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Fires only when scrolling stops with the last row, the footer, visible. getCount
		// includes both the header and the footer.
		if (scrollState == SCROLL_STATE_IDLE && getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// While refreshing, pull tracking is skipped but the list still scrolls through super.
		if (mRefreshListener != null && mState != REFRESHING) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// A gesture counts as a pull only if it starts with the header row at the top; -1
				// means no pull is being tracked.
				mStartY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
				break;
			case MotionEvent.ACTION_MOVE:
				// A gesture that began lower down can become a pull once the list reaches the top,
				// and travel is measured from that point.
				if (mStartY < 0 && getFirstVisiblePosition() == 0) {
					mStartY = ev.getY();
				}
				if (mStartY >= 0) {
					// For example, with a 120 px header and the finger 180 px down, pulled is 90,
					// padding is -30 and the state is PULL_TO_REFRESH. At 240 px down, pulled
					// reaches 120 and the state becomes RELEASE_TO_REFRESH.
					int pulled = (int) ((ev.getY() - mStartY) / RATIO);
					if (pulled > 0) {
						setState(pulled >= mHeaderHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
						// Padding keeps growing past 0, so the header moves further down as the
						// finger goes on.
						mHeaderView.setPadding(0, pulled - mHeaderHeight, 0, 0);
					} else {
						// Moving back above the start point hides the header again.
						setState(DONE);
					}
				}
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				mStartY = -1;
				// Lifting the finger before the header is fully pulled cancels the refresh.
				if (mState == RELEASE_TO_REFRESH) {
					setState(REFRESHING);
					mRefreshListener.onRefresh();
				} else {
					setState(DONE);
				}
				break;
			}
		}
		// super always runs, so ordinary scrolling works both during and outside pulls.
		return super.onTouchEvent(ev);
	}

	private void setState(int state) {
		// Repeated states are skipped, so the views are not reset on every MOVE.
		if (state == mState) {
			return;
		}
		mState = state;
		mArrowIv.setVisibility(state == REFRESHING ? View.GONE : View.VISIBLE);
		// The arrow turns 180 degrees in RELEASE_TO_REFRESH and back to 0 in every other state.
		mArrowIv.setRotation(state == RELEASE_TO_REFRESH ? 180 : 0);
		mHeaderProgressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
		switch (state) {
		case RELEASE_TO_REFRESH:
			mTipsTv.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			mTipsTv.setText(R.string.refreshing);
			// Zero padding holds the header fully in view while refreshing.
			mHeaderView.setPadding(0, 0, 0, 0);
			break;
		default:
			mTipsTv.setText(R.string.pull_to_refresh);
			// PULL_TO_REFRESH leaves the padding to onTouchEvent; only DONE hides the header.
			if (state == DONE) {
				mHeaderView.setPadding(0, -mHeaderHeight, 0, 0);
			}
			break;
		}
	}

	public interface IOnRefreshListener {
		void onRefresh();
	}

	public interface IOnLoadMoreListener {
		void onLoadMore();
	}
}
