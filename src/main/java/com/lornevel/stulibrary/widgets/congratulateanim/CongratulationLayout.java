/*
 * Plays a one-shot falling-petal effect inside a FrameLayout: start adds sixteen small oval views
 * above the top edge and gives each its own ValueAnimator for fall, sideways drift and spin. The
 * running list is shared by the animators, start and stop; each animator removes its view and
 * itself on end, and the last uncancelled one to finish fires the AllDoneListener.
 */
package com.lornevel.stulibrary.widgets.congratulateanim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * 庆祝动画：彩色花瓣从顶部飘落，全部落完后回调 {@link AllDoneListener#onAllFinished()}
 */
public class CongratulationLayout extends FrameLayout {

    /**
     * 花瓣数量
     */
    private static final int PETAL_COUNT = 16;
    private static final int[] PETAL_COLORS = {0xFFFF5353, 0xFFFFD400, 0xFF49DDC3, 0xFF009CE6, 0xFFFF682F};

    private final Random random = new Random();
    private final List<Animator> running = new ArrayList<>();
    private AllDoneListener callback;

    public CongratulationLayout(Context context) {
        super(context);
    }

    public CongratulationLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CongratulationLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setCallback(AllDoneListener callback) {
        this.callback = callback;
    }

    /**
     * 开始播放；正在播放时先停下再重新开始
     */
    public void start() {
        stop();
        float density = getResources().getDisplayMetrics().density;
        // Before layout the view reports 0, so the display size is used instead.
        int width = getWidth() > 0 ? getWidth() : getResources().getDisplayMetrics().widthPixels;
        final int height = getHeight() > 0 ? getHeight() : getResources().getDisplayMetrics().heightPixels;
        for (int i = 0; i < PETAL_COUNT; i++) {
            // Diameter between 8 and 15 dp.
            int size = (int) ((8 + random.nextInt(8)) * density);
            ShapeDrawable petal = new ShapeDrawable(new OvalShape());
            petal.getPaint().setColor(PETAL_COLORS[i % PETAL_COLORS.length]);
            final View petalView = new View(getContext());
            petalView.setBackground(petal);
            addView(petalView, new LayoutParams(size, size));
            // Math.max keeps the nextInt bound positive when the view is no wider than the petal;
            // the petal then sits at x 0.
            petalView.setTranslationX(random.nextInt(Math.max(1, width - size)));
            // Starting one diameter above the top hides the petal until it moves.
            petalView.setTranslationY(-size);

            // Sideways drift of up to 40 dp either way over the whole fall.
            final float drift = (random.nextFloat() - 0.5f) * 80 * density;
            final float startX = petalView.getTranslationX();
            ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
            // Each petal falls for 1.5 to just under 3 seconds after a delay under 0.8 s, so they
            // land out of step.
            animator.setDuration(1500 + random.nextInt(1500));
            animator.setStartDelay(random.nextInt(800));
            animator.setInterpolator(new LinearInterpolator());
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float f = (float) animation.getAnimatedValue();
                    // At the end f is 1, so the petal's top reaches the height captured at start
                    // and it has turned once.
                    petalView.setTranslationY(f * height);
                    petalView.setTranslationX(startX + drift * f);
                    petalView.setRotation(f * 360);
                }
            });
            animator.addListener(new AnimatorListenerAdapter() {
                private boolean cancelled;

                @Override
                public void onAnimationCancel(Animator animation) {
                    // Animator.cancel calls onAnimationCancel before onAnimationEnd, so the flag
                    // is set by the time end runs.
                    cancelled = true;
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    removeView(petalView);
                    running.remove(animation);
                    // 被 stop() 取消的不算落完
                    if (!cancelled && running.isEmpty() && callback != null) {
                        callback.onAllFinished();
                    }
                }
            });
            running.add(animator);
        }
        for (Animator animator : new ArrayList<>(running)) {
            animator.start();
        }
    }

    /**
     * 停止播放并清除花瓣，不回调
     */
    public void stop() {
        // Iterates a copy because each cancel runs onAnimationEnd, which removes the animator from
        // running.
        for (Animator animator : new ArrayList<>(running)) {
            animator.cancel();
        }
        running.clear();
        removeAllViews();
    }

    public interface AllDoneListener {
        void onAllFinished();
    }
}
