/*
 * Builds the pull-down header from the xlistview_header layout, keeps its arrow, progress bar,
 * hint text and last-update text, and redraws them for each state that IPullDownElastic passes in.
 * changeElasticState picks which of arrow or progress bar shows, how the arrow is turned and which
 * hint string is set. getElasticHeight gives the height the container uses both to size the header
 * and to hide it.
 */
package com.zennetra.meiliao.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;

import com.zennetra.meiliao.R;

/**
 * PullDownScrollView的下拉头部, 与XListView共用xlistview_header布局。
 */
public class PullDownElasticImp implements IPullDownElastic {

	private Context mContext;
	private View mElasticLayout;
	private View mArrow, mProgressBar;
	private TextView mTips, mLastUpdate;

	public PullDownElasticImp(Context context) {
		mContext = context;
		// With a null parent, the layout's root gets no layout params here; the container that
		// adds getElasticLayout() must give its own, as PullDownScrollView does.
		mElasticLayout = LayoutInflater.from(context).inflate(R.layout.xlistview_header, null);
		mArrow = mElasticLayout.findViewById(R.id.xlistview_header_arrow);
		mProgressBar = mElasticLayout.findViewById(R.id.xlistview_header_progressbar);
		mTips = (TextView) mElasticLayout.findViewById(R.id.xlistview_header_hint_textview);
		mLastUpdate = (TextView) mElasticLayout.findViewById(R.id.xlistview_header_time);
	}

	@Override
	public void changeElasticState(int state, boolean back) {
		switch (state) {
		case RELEASE_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			// A 180-degree turn flips the arrow to show that releasing now starts a refresh.
			mArrow.setRotation(180);
			setTips(mContext.getString(R.string.xlistview_header_hint_ready));
			break;
		case PULL_To_REFRESH:
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			mArrow.setRotation(0);	// back: 从"松开刷新"退回
			setTips(mContext.getString(R.string.xlistview_header_hint_normal));
			break;
		case REFRESHING:
			// Stops any animation started through startAnimation before the arrow is hidden in
			// favour of the progress bar.
			clearAnimation();
			showArrow(View.GONE);
			showProgressBar(View.VISIBLE);
			setTips(mContext.getString(R.string.xlistview_header_hint_loading));
			break;
		// Every state other than the three above, DONE included, resets the header to its idle
		// look.
		default:	// DONE
			clearAnimation();
			showArrow(View.VISIBLE);
			showProgressBar(View.GONE);
			mArrow.setRotation(0);
			setTips(mContext.getString(R.string.xlistview_header_hint_normal));
			break;
		}
	}

	@Override
	public View getElasticLayout() {
		return mElasticLayout;
	}

	@Override
	public void setTips(String tips) {
		mTips.setText(tips);
	}

	@Override
	public void setLastUpdateText(String text) {
		mLastUpdate.setText(text);
	}

	@Override
	public void startAnimation(Animation animation) {
		mArrow.startAnimation(animation);
	}

	@Override
	public void clearAnimation() {
		mArrow.clearAnimation();
	}

	@Override
	public int getElasticHeight() {
		// Measuring with UNSPECIFIED on both axes gives the header's natural height before it is
		// ever laid out.
		mElasticLayout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int height = mElasticLayout.getMeasuredHeight();
		// If measuring yields 0, a 60dp fallback is used; for example, at density 3.0 that is 180
		// px.
		return height > 0 ? height
				: (int) (60 * mContext.getResources().getDisplayMetrics().density);
	}

	@Override
	public void showArrow(int visibility) {
		mArrow.setVisibility(visibility);
	}

	@Override
	public void showProgressBar(int visibility) {
		mProgressBar.setVisibility(visibility);
	}

	@Override
	public void showLastUpdate(int visibility) {
		mLastUpdate.setVisibility(visibility);
	}
}
