/*
 * A ListView with a pull-down refresh header and a pull-up load-more footer. The header's visible
 * height is the height in the layout params of the inflated header, which sits inside a wrapper
 * LinearLayout. The footer grows through its wrapper's bottom padding. onTouchEvent resizes either
 * one by damped finger deltas and decides on release whether to start a refresh or a load.
 * startBounce then animates the size back with a Scroller stepped by a self-reposting Runnable.
 * mPullRefreshing and mPullLoading block repeated callbacks until the caller ends them with
 * stopRefresh or stopLoadMore.
 */
package com.zennetra.meiliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Scroller;
import android.widget.TextView;

import com.zennetra.meiliao.R;

/**
 * 下拉刷新、上拉加载更多的ListView。
 * 头部(xlistview_header)是唯一的header view, 底部(xlistview_footer)只在setPullLoadEnable(true)时显示。
 */
public class XListView extends ListView {

	private static final int SCROLL_DURATION = 400;	// 回弹时间
	/**
	 * This is measured in raw pixels of footer padding, not dp.
	 */
	private static final int PULL_LOAD_MORE_DELTA = 50;	// 上拉超过此距离松开即加载
	/**
	 * Finger travel is divided by this ratio: a 90 px move changes the header or footer by 50 px.
	 */
	private static final float OFFSET_RATIO = 1.8f;	// 拉动阻尼

	private static final int STATE_NORMAL = 0, STATE_READY = 1, STATE_LOADING = 2;

	private IXListViewListener mListViewListener;
	private Scroller mScroller;
	/**
	 * This tells the shared mBounce runnable which size to animate; a new startBounce switches it.
	 */
	private boolean mScrollHeader;	// 回弹的是头部还是底部
	/**
	 * -1 means no previous Y is known yet; the next event then sets it.
	 */
	private float mLastY = -1;

	// 头部: mHeaderView是高度可变的容器, 内容贴底显示
	private LinearLayout mHeaderView;
	private View mHeaderContainer;
	private TextView mHeaderHint, mHeaderTime;
	private View mHeaderArrow, mHeaderProgress;
	/**
	 * The header's full natural height is the threshold for "release to refresh" and the height
	 * held while refreshing.
	 */
	private int mHeaderHeight;
	private boolean mPullRefreshing = false;

	// 底部: 拉动时改变容器的下内边距
	private LinearLayout mFooterView;
	private View mFooterContent, mFooterProgress;
	private TextView mFooterHint;
	private boolean mEnablePullLoad, mPullLoading;

	public XListView(Context context) {
		this(context, null);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mScroller = new Scroller(context);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, null);
		// An unspecified measure gives the natural height; if that is 0, a 60dp fallback is used.
		header.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		mHeaderHeight = header.getMeasuredHeight();
		if (mHeaderHeight <= 0) {
			mHeaderHeight = (int) (60 * context.getResources().getDisplayMetrics().density);
		}
		mHeaderHint = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		mHeaderTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		mHeaderArrow = header.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgress = header.findViewById(R.id.xlistview_header_progressbar);
		// ListView measures a header of height 0 at its full size, so the visible height is kept
		// on the inner container, which LinearLayout sizes exactly
		mHeaderView = new LinearLayout(context);
		mHeaderView.setGravity(Gravity.BOTTOM);
		mHeaderView.addView(header, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 0));
		mHeaderContainer = header;
		// The header starts at height 0, in its idle state.
		setHeaderState(STATE_NORMAL);
		// The header is added with no data and is not selectable, so it does not react to item
		// clicks.
		addHeaderView(mHeaderView, null, false);

		mFooterContent = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterHint = (TextView) mFooterContent.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterProgress = mFooterContent.findViewById(R.id.xlistview_footer_progressbar);
		mFooterView = new LinearLayout(context);
		mFooterView.addView(mFooterContent, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer content stays hidden until setPullLoadEnable(true).
		mFooterContent.setVisibility(View.GONE);
		addFooterView(mFooterView, null, false);
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	/** 开关上拉加载: 显示/隐藏底部及其点击 */
	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		if (!enable) {
			mFooterContent.setVisibility(View.GONE);
			mFooterContent.setOnClickListener(null);
			// Clearing the padding also removes any part of the pull-up that was still showing.
			mFooterView.setPadding(0, 0, 0, 0);
		} else {
			// Enabling clears the loading flag, so a load can start again.
			mPullLoading = false;
			setFooterState(STATE_NORMAL);
			mFooterContent.setVisibility(View.VISIBLE);
			mFooterContent.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					startLoadMore();
				}
			});
		}
	}

	public void stopRefresh() {
		// Because mPullRefreshing is cleared first, resetHeaderHeight bounces the header to 0, not
		// to its full height.
		if (mPullRefreshing) {
			mPullRefreshing = false;
			setHeaderState(STATE_NORMAL);
			resetHeaderHeight();
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			// Only the footer's look is reset; its padding is left to the touch and bounce code.
			setFooterState(STATE_NORMAL);
		}
	}

	public void setRefreshTime(String time) {
		mHeaderTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	private void setHeaderState(int state) {
		mHeaderArrow.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mHeaderArrow.setRotation(state == STATE_READY ? 180 : 0);	// 箭头朝上: 松开刷新
		mHeaderProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.INVISIBLE);
		mHeaderHint.setText(state == STATE_READY ? R.string.xlistview_header_hint_ready
				: state == STATE_LOADING ? R.string.xlistview_header_hint_loading
				: R.string.xlistview_header_hint_normal);
	}

	private void setFooterState(int state) {
		mFooterProgress.setVisibility(state == STATE_LOADING ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(state == STATE_LOADING ? View.INVISIBLE : View.VISIBLE);
		mFooterHint.setText(state == STATE_READY ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private int getHeaderVisibleHeight() {
		// The visible height is read back from the layout params, which start at 0.
		return mHeaderContainer.getLayoutParams().height;
	}

	private void setHeaderVisibleHeight(int height) {
		ViewGroup.LayoutParams lp = mHeaderContainer.getLayoutParams();
		lp.height = Math.max(0, height);
		mHeaderContainer.setLayoutParams(lp);
	}

	private void updateHeaderHeight(float delta) {
		setHeaderVisibleHeight((int) delta + getHeaderVisibleHeight());
		if (!mPullRefreshing) {
			// While a refresh runs, the header keeps its loading look however far it is pulled.
			setHeaderState(getHeaderVisibleHeight() > mHeaderHeight ? STATE_READY : STATE_NORMAL);
		}
	}

	private void resetHeaderHeight() {
		int height = getHeaderVisibleHeight();
		// Nothing happens when the header is already hidden, or when it is refreshing at or below
		// its full height.
		if (height == 0 || (mPullRefreshing && height <= mHeaderHeight)) {
			return;
		}
		// With a 100 px header pulled to 150, a refresh bounces from 150 to 100; otherwise it
		// bounces from 150 to 0.
		startBounce(true, height, mPullRefreshing ? mHeaderHeight : 0);
	}

	private void updateFooterHeight(float delta) {
		int bottom = mFooterView.getPaddingBottom() + (int) delta;
		if (!mPullLoading) {
			// For example, an upward finger move of 100 px adds about 55 px of padding, which is
			// more than 50, so the footer shows "ready".
			setFooterState(bottom > PULL_LOAD_MORE_DELTA ? STATE_READY : STATE_NORMAL);
		}
		mFooterView.setPadding(0, 0, 0, Math.max(0, bottom));
	}

	private void resetFooterHeight() {
		int bottom = mFooterView.getPaddingBottom();
		if (bottom > 0) {
			startBounce(false, bottom, 0);
		}
	}

	private void startLoadMore() {
		// Without this guard, a footer click during a load would call onLoadMore again.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(STATE_LOADING);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// This covers a gesture whose ACTION_DOWN never reached this method, so the first delta is
		// 0 and not a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			// With the list at its top, a downward move grows the header, and an upward move
			// shrinks it while it is still showing.
			if (getFirstVisiblePosition() == 0
					&& (getHeaderVisibleHeight() > 0 || deltaY > 0)) {
				updateHeaderHeight(deltaY / OFFSET_RATIO);
			} else if (mEnablePullLoad && getLastVisiblePosition() == getCount() - 1
					&& (mFooterView.getPaddingBottom() > 0 || deltaY < 0)) {
				updateFooterHeight(-deltaY / OFFSET_RATIO);
			}
			break;
		case MotionEvent.ACTION_UP:	// 松手
		case MotionEvent.ACTION_CANCEL:
			// The sentinel is reset so the next gesture starts from its own first touch.
			mLastY = -1;
			if (getFirstVisiblePosition() == 0) {
				if (!mPullRefreshing && getHeaderVisibleHeight() > mHeaderHeight) {
					mPullRefreshing = true;
					setHeaderState(STATE_LOADING);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				}
				resetHeaderHeight();
			}
			if (getLastVisiblePosition() == getCount() - 1) {
				if (mEnablePullLoad && mFooterView.getPaddingBottom() > PULL_LOAD_MORE_DELTA) {
					startLoadMore();
				}
				resetFooterHeight();
			}
			break;
		}
		// The ListView still handles every event, so it scrolls and clicks normally alongside the
		// header and footer changes.
		return super.onTouchEvent(ev);
	}

	// 回弹动画, 每帧取一次Scroller的值
	private Runnable mBounce = new Runnable() {
		@Override
		public void run() {
			// computeScrollOffset returns false once the 400 ms have passed, which ends the chain
			// of posts.
			if (mScroller.computeScrollOffset()) {
				if (mScrollHeader) {
					setHeaderVisibleHeight(mScroller.getCurrY());
				} else {
					mFooterView.setPadding(0, 0, 0, mScroller.getCurrY());
				}
				// About 16 ms between steps gives roughly 60 updates per second.
				postDelayed(this, 16);
			}
		}
	};

	private void startBounce(boolean header, int from, int to) {
		mScrollHeader = header;
		mScroller.startScroll(0, from, 0, to - from, SCROLL_DURATION);
		// Removing any pending step first ensures that only one bounce chain runs.
		removeCallbacks(mBounce);
		post(mBounce);
	}

	/** 下拉刷新、上拉加载的回调 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
