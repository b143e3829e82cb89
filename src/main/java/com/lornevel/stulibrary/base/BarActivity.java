/*
 * Wraps every subclass layout inside a shared screen with a title bar and a content container,
 * then wires the back button, optional right-hand icons and an optional loading view.
 * setContentView drives the setup in a fixed order: it inflates the shared frame, adds the
 * subclass layout into the container, calls onViewInflated, looks up the bar views, prepares the
 * loading view and finally calls onBarReady. The view fields are filled only by that call, so the
 * bar, title and icon methods must be used after it. Subclasses change behaviour by overriding the
 * empty hook methods instead of setting listeners themselves.
 */
package com.lornevel.stulibrary.base;

import android.content.Intent;
import android.support.annotation.DrawableRes;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lornevel.library.util.ScreenUtil;
import com.lornevel.stulibrary.R;

import ezy.ui.layout.LoadingLayout;

/**
 * bar 基类
 * <p>
 * 包含一个{@link TextView}做title，
 * 左侧一个{@link ImageView}做返回按钮，右侧有文本和图标按钮
 * <p>
 * </p>
 * 返回按钮由{@link #backClickListener}处理。{@link #shouldInterceptBack()}返回true时拦截，在{@link #onBackIntercepted()}处理拦截。
 *
 */
public class BarActivity extends BaseActivity {
    /**
     * 标题栏文本
     */
    protected TextView titleView;
    /**
     * 标题栏左侧的图片按钮
     */
    private ImageView backButton;

    /**
     * 内容容器
     */
    private FrameLayout container;

    /**
     * 标题栏容器
     */
    private RelativeLayout barLayout;
    /**
     * {@link LoadingLayout} to show loading and error message in custom view
     */
    protected LoadingLayout loadingLayout;

    /**
     * TextView on right of title bar
     */
    protected TextView rightTextView;

    /**
     * 标题栏右侧的图片按钮父容器
     */
    protected LinearLayout rightIconLayout;

    /**
     * Only a view whose id is back does anything here; a click from any other view falls through
     * silently.
     */
    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.back) {

                if (!shouldInterceptBack()) {
                    BarActivity.this.onBackPressed();
                } else {
                    onBackIntercepted();
                }

            }
        }
    };

    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        try {
            // The shared frame becomes the real content view; the layoutResID passed in is never
            // set as window content directly.
            super.setContentView(R.layout.activity_bar);
            FrameLayout container = (FrameLayout) findViewById(R.id.container);

            // Inflating with the container as parent but attachToRoot false resolves the child's
            // layout params as FrameLayout params before addView attaches it.
            View activityView = getLayoutInflater().inflate(layoutResID, container, false);
            container.addView(activityView);
            // onViewInflated runs before initBarViews, so on the first call titleView,
            // rightTextView, rightIconLayout and loadingLayout are still null inside it.
            onViewInflated();
            initBarViews();
            initLoadingLayout();

            onBarReady();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        }
    }

    protected void onViewInflated() {

    }

    private void initBarViews() {
        backButton = (ImageView) findViewById(R.id.back);
        backButton.setOnClickListener(backClickListener);

        titleView = (TextView) findViewById(R.id.title);

        // This fills the field; the local of the same name in setContentView only shadows it.
        container = (FrameLayout) findViewById(R.id.container);
        barLayout = (RelativeLayout) findViewById(R.id.bar_layout);
        rightTextView = (TextView) findViewById(R.id.tv_right);
        rightIconLayout = (LinearLayout) findViewById(R.id.rightIconLayout);
    }

    /**
     * 布局和标题栏初始化完成后调用
     */
    protected void onBarReady() {
    }

    protected void initLoadingLayout() {
        // When no view with id loading exists, the retry hook and onLoadingReady are never called,
        // and each loading method below does nothing.
        loadingLayout = (LoadingLayout) findViewById(R.id.loading);
        if (loadingLayout != null) {

            // The listener handed to this call only forwards to onLoadingRetry.
            loadingLayout.a(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLoadingRetry();
                }
            });

            onLoadingReady();
        }
    }

    protected void onLoadingReady() {
    }

    protected void onLoadingRetry() {
    }

    public void hideBar() {
        // barLayout is set in initBarViews, so this and showBar need setContentView to have run
        // first.
        barLayout.setVisibility(View.GONE);
    }

    public void showBar() {
        barLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Each call replaces all existing icons. A zero id is skipped but still uses up its index, so
     * the click hooks get the array index, not the child index: for res = {0, A, B} the buttons
     * are children 0 and 1 but report positions 1 and 2.
     */
    public void setRightIcons(@DrawableRes int... res) {
        rightIconLayout.removeAllViews();
        rightIconLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        for (int i = 0; i < res.length; i++) {
            final int position = i;
            @DrawableRes int resId = res[i];
            if (resId == 0) {
                continue;
            }
            // With no left padding, the 10 dp gap appears only on the top, right and bottom, so
            // neighbouring icons are spaced by one padding, not two.
            final int padding = ScreenUtil.dp2px(this, (int) 10);
            ImageButton imageButton = new ImageButton(this);
            // A transparent colour replaces the ImageButton's default button background.
            imageButton.setBackgroundColor(ActivityCompat.getColor(this, R.color.transparent));
            imageButton.setPadding(0, padding, padding, padding);
            imageButton.setImageResource(resId);
            imageButton.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            rightIconLayout.addView(imageButton);
            imageButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // onRightIconClick runs before onRightIconSelected; both get the array index
                    // captured in position.
                    onRightIconClick(v, position);
                    onRightIconSelected(rightIconLayout, v, position);

                }
            });

        }
    }

    @Nullable
    public View getRightIconView(int pos) {
        if (rightIconLayout.getChildCount() <= pos) {
            return null;
        }
        if (rightIconLayout.getChildAt(pos) == null) {
            return null;
        }
        return rightIconLayout.getChildAt(pos);

    }


    /**
     * right icon button does
     *
     * @param v
     * @param pos 图标在传入数组中的下标
     */
    protected void onRightIconClick(View v, int pos) {

    }

    protected void onRightIconSelected(LinearLayout parent, View clickedChild, int pos) {

    }

    /**
     * should intercept back button
     *
     * @return intercepted
     */
    protected boolean shouldInterceptBack() {
        return false;
    }

    /**
     * back intercepted. {@link #shouldInterceptBack()} 返回 true 时点击返回按钮调用此方法，
     * 不会调用 {@link #onBackPressed()}
     */
    public void onBackIntercepted() {

    }

    /**
     * set title
     */
    public void setTitle(String title) {
        // Overloads rather than overrides the Activity setTitle taking a CharSequence, so only
        // calls with a String argument reach titleView, and only after setContentView.
        titleView.setText(title);
    }

    /**
     * show loading
     */
    public void showLoading() {
        if (loadingLayout != null) {
            loadingLayout.NO();
        }
    }

    /**
     * hide loading
     */
    public void hideLoading() {
        if (loadingLayout != null) {
            loadingLayout.NP();
        }
    }

    public void showLoadingMessage(String message) {
        if (loadingLayout != null) {
            loadingLayout.do_(message);
            loadingLayout.NP();
        }
    }


    public void showEmptyState() {
        if (loadingLayout != null) {
            loadingLayout.NN();
        }
    }

    public void showErrorState() {
        if (loadingLayout != null) {
            loadingLayout.NQ();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes results straight to FragmentActivity, which also routes them to fragments that
        // started the request.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
