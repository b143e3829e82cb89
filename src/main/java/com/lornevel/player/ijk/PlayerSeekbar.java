/*
 * Draws a video seek bar from stacked child views instead of a SeekBar: a full-width translucent
 * track, a buffered bar, a progress bar, a small head marker and a draggable thumb, all vertically
 * centred. onMeasure derives scale, pixels per progress unit, from the measured width and
 * maxProgress. setProgress, setSecondaryProgress and setHeadViewPosition multiply by scale to get
 * pixels, while touches arrive in pixels and are divided by it before reaching the listener. The
 * registered SeekBar.OnSeekBarChangeListener gets start, change and stop callbacks with a null
 * SeekBar argument.
 */
package com.lornevel.player.ijk;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.lornevel.player.R;
import com.lornevel.player.util.DisplayUtil;
import com.lornevel.player.util.LogUtil;

/**
 * 视频跳转组件
 *
 */
public class PlayerSeekbar extends RelativeLayout {

    private ImageView thumbView;
    private View headView;
    private View progressView;
    private View secondaryView;
    private SeekBar.OnSeekBarChangeListener seekListener;

    /**
     * Progress units spanning the full width; setMaxProgress replaces it only with a positive
     * value.
     */
    private int maxProgress = 1000;

    /**
     * 控件宽度
     */
    private float viewWidth;

    /**
     * 进度刻度，实际长度=progress*scale
     */
    private float scale = 1;

    /**
     * Track thickness in pixels, shared by the background, buffered and progress bars.
     */
    private int trackHeight;

    /**
     * Thumb width in pixels, 0 until the posted runnable runs after layout; updateProgress
     * subtracts it so the thumb stays inside the bar.
     */
    private int thumbWidth;

    public PlayerSeekbar(Context context) {
        super(context);
        initViews(context);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public PlayerSeekbar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(Context context) {
        trackHeight = getResources().getDimensionPixelSize(R.dimen.player_2dp);
        addChildViews(context);
    }

    private void addChildViews(Context context) {
        View progressBg = new View(context);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, trackHeight);
        params.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        progressBg.setLayoutParams(params);
        progressBg.setBackgroundColor(getResources().getColor(R.color.player_color_alpha40_w));
        addView(progressBg);

        secondaryView = new View(context);
        LayoutParams params2 = new LayoutParams(0, trackHeight);
        params2.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        secondaryView.setLayoutParams(params2);
        secondaryView.setBackgroundColor(getResources().getColor(R.color.player_color_alpha70_w));
        addView(secondaryView);

        progressView = new View(context);
        LayoutParams params3 = new LayoutParams(0, trackHeight);
        params3.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        progressView.setLayoutParams(params3);
        progressView.setBackgroundColor(getResources().getColor(R.color.player_color_ffd400));
        addView(progressView);

        headView = new View(context);
        LayoutParams params4 = new LayoutParams(DisplayUtil.dpToPx(context, 2), DisplayUtil.dpToPx(context, 4));
        params4.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        headView.setLayoutParams(params4);
        headView.setBackgroundColor(getResources().getColor(R.color.player_color_white));
        headView.setVisibility(INVISIBLE);
        addView(headView);

        thumbView = new ImageView(context);
        LayoutParams params5 = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params5.addRule(CENTER_VERTICAL, RelativeLayout.TRUE);
        thumbView.setLayoutParams(params5);
        thumbView.setImageResource(R.drawable.player_tuodong);
        // Measured width is only known after a layout pass, so it is read in a posted runnable
        // rather than right after creating the view.
        thumbView.post(new Runnable() {
            @Override
            public void run() {
                thumbWidth = thumbView.getMeasuredWidth();
                LogUtil.log("mThumbWidth:" + thumbWidth);
            }
        });

        addView(thumbView);
    }

    /**
     * Places the marker at headTime*scale pixels, rounded to nearest; a non-positive time leaves
     * the marker hidden or where it was.
     */
    public void setHeadViewPosition(long headTime) {
        if (headTime > 0) {
            LayoutParams layoutParams = (LayoutParams) headView.getLayoutParams();
            layoutParams.leftMargin = (int) (headTime * scale + 0.5);
            headView.setLayoutParams(layoutParams);
            headView.setVisibility(VISIBLE);
        }

    }

    public synchronized void setProgress(long timeSecond) {
        // Converts seconds to pixels, so 40 with scale 5 gives 200, and reports the change with
        // fromUser false so listeners can tell it from a drag.
        updateProgress(timeSecond * scale, false);
    }

    public synchronized void setSecondaryProgress(int progress) {
        LayoutParams layoutParams = (LayoutParams) secondaryView.getLayoutParams();
        // Buffered width is progress*scale rounded, with no clamping to the view width.
        layoutParams.width = (int) (progress * scale + 0.5);
        secondaryView.setLayoutParams(layoutParams);
    }

    public void setCurrentProgress(float width) {
        LayoutParams layoutParams = (LayoutParams) progressView.getLayoutParams();
        layoutParams.width = (int) (width + 0.5);
        progressView.setLayoutParams(layoutParams);

        // The thumb shifts by the same pixel width, so its left edge sits at the end of the
        // progress bar.
        thumbView.setTranslationX(width);
    }

    public void setMaxProgress(int totalTime) {
        if (totalTime > 0) {
            maxProgress = totalTime;
            // requestLayout leads to onMeasure, which recomputes scale for the new maximum.
            requestLayout();
        }
    }

    public void setOnSeekBarChangeListener(SeekBar.OnSeekBarChangeListener listener) {
        seekListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        viewWidth = getMeasuredWidth();
        // Scale is pixels per unit: a 1000 px bar with maxProgress 200 gives 5. Until the first
        // measure it keeps its initial value of 1.
        scale = viewWidth / maxProgress;
    }

    private void updateProgress(float currentX, boolean refreshThumb) {
        // Pixel position is clamped to the range 0 to viewWidth before it is drawn or reported.
        if (currentX >= viewWidth) {
            currentX = viewWidth;
        }

        if (currentX <= 0) {
            currentX = 0;
        }

        // Example: width 1000, thumb 40, scale 5 and x 200 give a bar width of 960*200/1000 = 192
        // and report progress 200/5 = 40 to the listener.
        float progressWidth = (viewWidth - thumbWidth) * currentX / viewWidth;
        setCurrentProgress(progressWidth);

        if (seekListener != null) {
            // refreshThumb is passed as fromUser: true for touches, false for setProgress.
            seekListener.onProgressChanged(null, (int) (currentX / scale + 0.5), refreshThumb);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents from intercepting the drag until ACTION_UP releases them.
                getParent().requestDisallowInterceptTouchEvent(true);
                if (seekListener != null) {
                    seekListener.onStartTrackingTouch(null);
                }
                updateProgress(event.getX(), true);
                break;
            case MotionEvent.ACTION_UP:
                if (seekListener != null) {
                    seekListener.onStopTrackingTouch(null);
                }
                getParent().requestDisallowInterceptTouchEvent(false);
                break;
            case MotionEvent.ACTION_MOVE:
                updateProgress(event.getX(), true);
                break;
            default:
                break;
        }
        // Consuming every event, including the first ACTION_DOWN, keeps the MOVE and UP events
        // coming to this view.
        return true;
    }
}
