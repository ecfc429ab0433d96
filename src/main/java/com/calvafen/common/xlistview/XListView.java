/*
 * Adds a zero-height header and a footer to a ListView and drives both from touch and scroll.
 * While the list is at its top, onTouchEvent grows the header by the damped finger movement. On
 * release it either holds the header at mRefreshHeight and calls onRefresh, or collapses it.
 * onScroll calls startLoadMore once the footer is reached. mRefreshing and mLoadingMore stay set
 * until stopRefresh or stopLoadMore, and startLoadMore does nothing while either is set, so a load
 * never starts during a refresh.
 */
package com.calvafen.common.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calvafen.common.utils.CommonUtils;

/**
 * 下拉刷新, 上拉加载更多的ListView. Pulling the list down from its top past the header's height and
 * letting go calls onRefresh until stopRefresh; with load-more on, reaching the end of the list or
 * tapping the footer calls onLoadMore until stopLoadMore.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * The pull is damped, so the header grows slower than the finger moves.
	 */
	private static final float OFFSET_RATIO = 1.8f;

	private IXListViewListener mListener;
	private LinearLayout mHeaderView;
	private TextView mHeaderHint;
	private TextView mHeaderTime;
	private TextView mFooterHint;
	/**
	 * The header height a pull must pass for release to start a refresh; it is also the height
	 * held while the refresh runs.
	 */
	private int mRefreshHeight;
	/**
	 * -1 marks that no pointer is tracked, so the first ACTION_MOVE after a reset takes its own
	 * position as the start and changes nothing.
	 */
	private float mLastY = -1;
	private boolean mPullRefreshEnable = true;
	private boolean mPullLoadEnable;
	private boolean mRefreshing;
	private boolean mLoadingMore;

	public XListView(Context context) {
		super(context);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initView(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initView(context);
	}

	private void initView(Context context) {
		mRefreshHeight = CommonUtils.dip2px(60);
		mHeaderView = new LinearLayout(context);
		mHeaderView.setOrientation(LinearLayout.VERTICAL);
		mHeaderView.setGravity(Gravity.CENTER);
		mHeaderHint = new TextView(context);
		mHeaderHint.setText("Pull down to refresh");
		mHeaderTime = new TextView(context);
		mHeaderTime.setVisibility(View.GONE);
		mHeaderView.addView(mHeaderHint);
		mHeaderView.addView(mHeaderTime);
		// The header starts at height 0, so it takes no space until pulled; its layout height is
		// the whole pull state.
		mHeaderView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
		addHeaderView(mHeaderView, null, false);

		LinearLayout footerView = new LinearLayout(context);
		footerView.setGravity(Gravity.CENTER);
		mFooterHint = new TextView(context);
		int padding = CommonUtils.dip2px(10);
		mFooterHint.setPadding(padding, padding, padding, padding);
		mFooterHint.setText("Load more");
		mFooterHint.setVisibility(View.GONE);
		// Tapping the footer goes through the same checks as reaching the end of the list.
		mFooterHint.setOnClickListener(v -> startLoadMore());
		footerView.addView(mFooterHint);
		addFooterView(footerView, null, false);

		setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		mListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		mPullRefreshEnable = enable;
		if (!enable) {
			setHeaderHeight(0);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		mPullLoadEnable = enable;
		mFooterHint.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void stopRefresh() {
		if (mRefreshing) {
			mRefreshing = false;
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mLoadingMore) {
			mLoadingMore = false;
			mFooterHint.setText("Load more");
		}
	}

	/**
	 * 上次刷新时间
	 */
	public void setRefreshTime(String time) {
		mHeaderTime.setText(time);
		mHeaderTime.setVisibility(View.VISIBLE);
	}

	private int getHeaderHeight() {
		return mHeaderView.getLayoutParams().height;
	}

	private void setHeaderHeight(int height) {
		ViewGroup.LayoutParams params = mHeaderView.getLayoutParams();
		// Negative heights from an upward pull are cut to 0.
		params.height = Math.max(0, height);
		mHeaderView.setLayoutParams(params);
	}

	private void startLoadMore() {
		if (mPullLoadEnable && !mLoadingMore && !mRefreshing) {
			mLoadingMore = true;
			mFooterHint.setText("Loading...");
			if (mListener != null) {
				mListener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				mLastY = ev.getRawY();
				break;
			case MotionEvent.ACTION_MOVE:
				if (mLastY == -1) {
					mLastY = ev.getRawY();
				}
				// Example: a finger moving down 90 pixels grows the header by 90 / 1.8 = 50.
				float deltaY = ev.getRawY() - mLastY;
				mLastY = ev.getRawY();
				// The pull is taken only at the top of the list, and only while the header is
				// already open or the finger moves down, so a normal upward scroll is left to
				// ListView.
				if (mPullRefreshEnable && !mRefreshing && getFirstVisiblePosition() == 0
						&& (getHeaderHeight() > 0 || deltaY > 0)) {
					setHeaderHeight((int) (getHeaderHeight() + deltaY / OFFSET_RATIO));
					mHeaderHint.setText(getHeaderHeight() > mRefreshHeight ? "Release to refresh" : "Pull down to refresh");
					// Keeps the first row in place while the header changes. Returning true here
					// stops the list from also scrolling.
					setSelection(0);
					return true;
				}
				break;
			default:
				// ACTION_UP, ACTION_CANCEL and any other action end the pull. Only ACTION_UP past
				// mRefreshHeight starts a refresh; any other end collapses the header.
				mLastY = -1;
				if (!mRefreshing && getHeaderHeight() > 0) {
					if (getHeaderHeight() > mRefreshHeight && ev.getAction() == MotionEvent.ACTION_UP) {
						mRefreshing = true;
						mHeaderHint.setText("Refreshing...");
						setHeaderHeight(mRefreshHeight);
						if (mListener != null) {
							mListener.onRefresh();
						}
					} else {
						setHeaderHeight(0);
					}
				}
				break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// the end is reached when the footer shows below at least one row
		if (totalItemCount > getHeaderViewsCount() + getFooterViewsCount()
				&& firstVisibleItem + visibleItemCount >= totalItemCount) {
			startLoadMore();
		}
	}
}
