/*
 * A vertical LinearLayout that keeps a pull-down header above its content by a negative top margin
 * and shows it as the user drags down while the content is scrolled to its top.
 * onInterceptTouchEvent claims the gesture. onTouchEvent then moves the header, steps mState
 * through pull, release, refreshing and done, and passes each change to the IPullDownElastic.
 * Releasing past the header height calls the RefreshListener. Touches are ignored until
 * finishRefresh collapses the header. Until setPullDownElastic has been called, every touch passes
 * straight through.
 */
package com.zennetra.meiliao.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

/**
 * 下拉刷新的容器(竖直LinearLayout): 第一个子View是IPullDownElastic的头部(平时藏在顶部之上),
 * 其下是内容(ScrollView)。内容在顶部时向下拖动显示头部, 拉过头部高度松手即刷新。
 */
public class PullDownScrollView extends LinearLayout {

	private IPullDownElastic mElastic;
	private View mHeader;
	private int mHeaderHeight;
	private int mState = IPullDownElastic.DONE;
	private RefreshListener mRefreshListener;
	private float mStartY;
	private int mTouchSlop;

	public PullDownScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setRefreshListener(RefreshListener l) {
		mRefreshListener = l;
	}

	/** 设置下拉头部, 作为第一个子View加入 */
	public void setPullDownElastic(IPullDownElastic elastic) {
		// Removing the old header first keeps exactly one header at child index 0.
		if (mHeader != null) {
			removeView(mHeader);
		}
		mElastic = elastic;
		mHeader = elastic.getElasticLayout();
		mHeaderHeight = elastic.getElasticHeight();
		// The header gets the fixed height it reported, and a top margin of minus that height puts
		// it fully above the visible area; for example, a 120 px header gets a margin of -120.
		addView(mHeader, 0, new LayoutParams(LayoutParams.MATCH_PARENT, mHeaderHeight));
		setHeaderTop(-mHeaderHeight);
		mState = IPullDownElastic.DONE;
		elastic.changeElasticState(mState, false);
	}

	/** 刷新结束: 显示上次更新提示并收起头部 */
	public void finishRefresh(String text) {
		if (mElastic == null) {
			return;
		}
		mState = IPullDownElastic.DONE;
		mElastic.changeElasticState(mState, false);
		mElastic.setLastUpdateText(text);
		mElastic.showLastUpdate(View.VISIBLE);
		setHeaderTop(-mHeaderHeight);
	}

	/**
	 * Changing topMargin and reapplying the params triggers a relayout, so the content below moves
	 * together with the header.
	 */
	private void setHeaderTop(int top) {
		LayoutParams lp = (LayoutParams) mHeader.getLayoutParams();
		lp.topMargin = top;
		mHeader.setLayoutParams(lp);
	}

	// 内容是否已滚到顶部
	private boolean isContentTop() {
		for (int i = 0; i < getChildCount(); i++) {
			View child = getChildAt(i);
			// canScrollVertically(-1) is true when a child can still scroll up, so the content is
			// not at its top; with only the header present, the result is true.
			if (child != mHeader && child.canScrollVertically(-1)) {
				return false;
			}
		}
		return true;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
			return false;
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The start Y recorded here is also the one onTouchEvent measures from after
			// interception, so the drag there already includes the touch slop.
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Only a downward move past the touch slop with the content at its top is taken over;
			// upward moves and small jitters stay with the child.
			return ev.getY() - mStartY > mTouchSlop && isContentTop();
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (mElastic == null || mState == IPullDownElastic.REFRESHING) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			mStartY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// The pull is halved. A 260 px drag gives an offset of 130, which is past a 120 px
			// header and so gives RELEASE_To_REFRESH; a 200 px drag gives 100, which gives
			// PULL_To_REFRESH.
			int offset = Math.max(0, (int) (ev.getY() - mStartY) / 2);	// 阻尼
			setHeaderTop(offset - mHeaderHeight);
			int state = offset >= mHeaderHeight ? IPullDownElastic.RELEASE_To_REFRESH
					: IPullDownElastic.PULL_To_REFRESH;
			if (state != mState) {
				// The second argument is true only when the pull drops back from
				// RELEASE_To_REFRESH.
				mElastic.changeElasticState(state, mState == IPullDownElastic.RELEASE_To_REFRESH);
				mState = state;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// A cancelled gesture counts like a release: past the threshold, the header is pinned
			// fully visible at margin 0 and refreshing starts.
			if (mState == IPullDownElastic.RELEASE_To_REFRESH) {
				mState = IPullDownElastic.REFRESHING;
				mElastic.changeElasticState(mState, false);
				setHeaderTop(0);
				if (mRefreshListener != null) {
					mRefreshListener.onRefresh(this);
				}
			} else {
				mState = IPullDownElastic.DONE;
				mElastic.changeElasticState(mState, false);
				setHeaderTop(-mHeaderHeight);
			}
			break;
		}
		// Returning true keeps the rest of the gesture coming to this view.
		return true;
	}

	/** 下拉刷新回调 */
	public interface RefreshListener {
		void onRefresh(PullDownScrollView view);
	}
}
