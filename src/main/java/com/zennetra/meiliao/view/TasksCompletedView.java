/*
 * Draws a filled inner circle, a clockwise progress ring around it starting at twelve o'clock, and
 * the percentage centred inside. Sizes and colours come from the styled attributes, with dp-based
 * defaults, and are fixed in the constructor. setProgress clamps the value and requests a redraw,
 * and onDraw reads mProgress.
 */
package com.zennetra.meiliao.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.zennetra.meiliao.R;

/**
 * 圆形进度: 实心内圆 + 外圈进度弧 + 中间的百分比文字。
 */
public class TasksCompletedView extends View {

	private float mRadius;		// 内圆半径
	private float mStrokeWidth;	// 外圈粗细
	private Paint mCirclePaint, mRingPaint, mTextPaint;
	private RectF mOval = new RectF();
	private int mProgress = 0;	// 0..100

	public TasksCompletedView(Context context, AttributeSet attrs) {
		super(context, attrs);
		float density = context.getResources().getDisplayMetrics().density;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TasksCompletedView);
		// The defaults are 30dp for the radius and 6dp for the stroke, converted to pixels with
		// the screen density.
		mRadius = a.getDimension(R.styleable.TasksCompletedView_radius, 30 * density);
		mStrokeWidth = a.getDimension(R.styleable.TasksCompletedView_strokeWidth, 6 * density);
		int circleColor = a.getColor(R.styleable.TasksCompletedView_circleColor, 0x99000000);
		int ringColor = a.getColor(R.styleable.TasksCompletedView_ringColor, 0xffECD41E);
		a.recycle();

		mCirclePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mCirclePaint.setColor(circleColor);
		mCirclePaint.setStyle(Paint.Style.FILL);
		mRingPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mRingPaint.setColor(ringColor);
		mRingPaint.setStyle(Paint.Style.STROKE);
		mRingPaint.setStrokeWidth(mStrokeWidth);
		mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextPaint.setColor(0xffffffff);
		mTextPaint.setTextAlign(Paint.Align.CENTER);
		// The text size follows the radius: a 60 px radius gives 30 px text.
		mTextPaint.setTextSize(mRadius / 2);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// The wanted size covers the ring's outer edge: at density 2 with the defaults, ceil(2 ×
		// (60 + 12)) = 144 px. resolveSize then applies the parent's limits.
		int size = (int) Math.ceil(2 * (mRadius + mStrokeWidth));
		setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		canvas.drawCircle(cx, cy, mRadius, mCirclePaint);
		if (mProgress > 0) {
			// A stroke is centred on its path, so this radius puts the ring's inner edge on the
			// circle and its outer edge at mRadius + mStrokeWidth.
			float r = mRadius + mStrokeWidth / 2;
			mOval.set(cx - r, cy - r, cx + r, cy + r);
			// The arc starts at -90°, which is the top, and sweeps 3.6° per percent; 25% gives a
			// 90° quarter ring.
			canvas.drawArc(mOval, -90, mProgress * 360f / 100, false, mRingPaint);
		}
		String text = mProgress + "%";
		// ascent is negative, so shifting the baseline by half of descent + ascent centres the
		// glyphs vertically on cy.
		float y = cy - (mTextPaint.descent() + mTextPaint.ascent()) / 2;
		canvas.drawText(text, cx, y, mTextPaint);
	}

	/** 设置进度(0..100) */
	public void setProgress(int percent) {
		// Values outside 0..100 are clamped, so 150 shows as 100% and -5 as 0%. postInvalidate
		// lets the update come from a thread other than the UI thread.
		mProgress = Math.max(0, Math.min(100, percent));
		postInvalidate();
	}
}
