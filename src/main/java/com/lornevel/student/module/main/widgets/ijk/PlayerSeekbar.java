/*
 * Builds a seek bar from stacked child views: a full-width track, a secondary bar, a progress bar,
 * a small head marker and a draggable thumb image, added in that order so the thumb is drawn on
 * top. onMeasure sets progressScale to pixels per progress unit, which setProgress,
 * setSecondaryProgress and setHeadViewPosition multiply by to get pixel offsets. updateProgress
 * divides by it again to report progress to the SeekBar.OnSeekBarChangeListener. Touch input
 * drives the same path with fromUser set to true, between onStartTrackingTouch and
 * onStopTrackingTouch calls that pass a null SeekBar.
 */
package com.lornevel.student.module.main.widgets.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lornevel.library.util.Logger2;
import com.lornevel.library.util.ScreenUtil;
import com.lornevel.student.module.main.AppResources;

/**
 * 自定义播放seekBar
 */
public class PlayerSeekbar extends RelativeLayout {

	/**
	 * Progress units that span the full width; setMaxProgress accepts only positive values, so the
	 * division in onMeasure never divides by zero.
	 */
	private int maxProgress = 1000;
	/**
	 * Stays 1 until the first onMeasure, so progress set earlier is treated as raw pixels.
	 */
	private float progressScale = 1;
	private int barHeight;

	/**
	 * Zero until the posted measurement below runs; until then the thumb's travel in
	 * updateProgress spans the full width.
	 */
	private int thumbWidth;
	private float viewWidth;

	private View secondaryBar;
	private View progressBar;
	private View headView;
	private ImageView thumbView;
	private SeekBar.OnSeekBarChangeListener seekBarListener;

	public PlayerSeekbar(Context context) {
		super(context);
		init(context);
	}

	public PlayerSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public PlayerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {

		barHeight = ScreenUtil.dip2px(getContext(), 2);

		initViews(context);
	}

	private void initViews(Context context) {

		View baseView = new View(context);
		RelativeLayout.LayoutParams baseViewParam = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, barHeight);
		baseViewParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		baseView.setLayoutParams(baseViewParam);
		baseView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.player_color_alpha40_w));
		addView(baseView);

		secondaryBar = new View(context);
		RelativeLayout.LayoutParams secondaryBarParam = new RelativeLayout.LayoutParams(0, barHeight);
		secondaryBarParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		secondaryBar.setLayoutParams(secondaryBarParam);
		secondaryBar.setBackgroundColor(getResources().getColor(AppResources.ColorRes.player_color_alpha70_w));
		addView(secondaryBar);

		progressBar = new View(context);
		RelativeLayout.LayoutParams progressBarParam = new RelativeLayout.LayoutParams(0, barHeight);
		progressBarParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		progressBar.setLayoutParams(progressBarParam);
		progressBar.setBackgroundColor(getResources().getColor(AppResources.ColorRes.player_color_ffd400));
		addView(progressBar);

		headView = new View(context);
		RelativeLayout.LayoutParams headViewParams = new RelativeLayout.LayoutParams(ScreenUtil.dip2px(context, 2), ScreenUtil.dip2px(context, 4));
		headViewParams.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		headView.setLayoutParams(headViewParams);
		headView.setBackgroundColor(getResources().getColor(AppResources.ColorRes.player_color_white));
		headView.setVisibility(View.INVISIBLE);
		addView(headView);

		thumbView = new ImageView(context);
		RelativeLayout.LayoutParams thumbViewParam = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		thumbViewParam.addRule(RelativeLayout.CENTER_VERTICAL, -1);
		thumbView.setLayoutParams(thumbViewParam);
		thumbView.setImageResource(AppResources.DrawableRes.player_tuodong);
		// Posting defers the read until after layout, when the image's measured width is known.
		thumbView.post(new Runnable() {
			@Override
			public void run() {
				thumbWidth = thumbView.getMeasuredWidth();
				Logger2.i("mThumbWidth:" + thumbWidth);
			}
		});
		addView(thumbView);

	}

	public void setHeadViewPosition(long progress) {
		// Zero or negative progress leaves the marker where it was, and hidden if it was never
		// shown.
		if (progress > 0) {
			RelativeLayout.LayoutParams headViewParams = (LayoutParams) headView.getLayoutParams();
			// Adding 0.5 before the int cast rounds to the nearest pixel, e.g. 333 units at scale
			// 0.5 gives 166.5, then 167.
			headViewParams.leftMargin = (int) (progress * progressScale + 0.5);
			headView.setLayoutParams(headViewParams);
			headView.setVisibility(View.VISIBLE);
		}

	}

	public synchronized void setProgress(long progress) {
		updateProgress(progress * progressScale, false);
	}

	public synchronized void setSecondaryProgress(int percent) {
		RelativeLayout.LayoutParams secondParams = (LayoutParams) secondaryBar.getLayoutParams();
		// The value is scaled like setProgress, so it is in the same units as maxProgress, not out
		// of 100 unless maxProgress is 100.
		secondParams.width = (int) (percent*progressScale + 0.5);
		secondaryBar.setLayoutParams(secondParams);
	}

	public void setCurrentProgress(float x) {
		RelativeLayout.LayoutParams progressParams = (LayoutParams) progressBar.getLayoutParams();
		progressParams.width = (int) (x + 0.5);
		progressBar.setLayoutParams(progressParams);
		// The bar width and the thumb's left edge both follow x, so the thumb starts where the
		// filled bar ends.
		thumbView.setTranslationX(x);
	}

	public void setMaxProgress(int maxProgress) {
		if (maxProgress > 0) {
			this.maxProgress = maxProgress;
			// Requests a new measure so onMeasure recomputes progressScale for the new maximum.
			requestLayout();
		}
	}


	public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener l) {
		seekBarListener = l;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		viewWidth = getMeasuredWidth();
		// Example: a 500 px wide view with maxProgress 1000 gives a scale of 0.5 px per unit.
		progressScale = viewWidth / maxProgress;
	}

	/**
	 * 更新 x 滑块-View 显示位置 的SeekPosition
	 * @param x 滑块-View 显示位置
	 * @param fromUser 是否为用户操作触发
	 */
	private void updateProgress(float x, boolean fromUser) {
		if (x >= viewWidth) x = viewWidth;
		if (x <= 0) x = 0;
		// Maps 0..viewWidth onto 0..viewWidth-thumbWidth so the thumb never passes the right edge;
		// with width 500, thumb 20 and x 200, rate is 480*200/500 = 192.
		float rate = (viewWidth - thumbWidth) * x / viewWidth;
		setCurrentProgress(rate);

		if (seekBarListener != null) {
			// Reports the clamped x, not the compressed rate, so x 200 at scale 0.5 gives
			// (int)(400.5) = 400, matching what setProgress was given.
			seekBarListener.onProgressChanged(null, (int) (x / progressScale + 0.5), fromUser);
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// Keeps the parent from taking over the gesture during a drag. This is undone on
				// ACTION_UP or ACTION_CANCEL.
				getParent().requestDisallowInterceptTouchEvent(true);
				if (seekBarListener != null) {
					seekBarListener.onStartTrackingTouch(null);
				}

				updateProgress(event.getX(), true);
				break;
			case MotionEvent.ACTION_MOVE:
				updateProgress(event.getX(), true);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (seekBarListener != null) {
					seekBarListener.onStopTrackingTouch(null);
				}
				getParent().requestDisallowInterceptTouchEvent(false);
				break;
		}
		// Consuming every event, ACTION_DOWN included, is what makes the later MOVE and UP events
		// reach this view.
		return true;
	}
}
