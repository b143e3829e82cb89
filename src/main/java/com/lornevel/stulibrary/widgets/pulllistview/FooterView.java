/*
 * A centred TextView whose text is picked from the state value, with 12 dp padding above and
 * below, and whose bottom margin the list adjusts during a pull.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

import android.content.Context;
import android.view.Gravity;
import android.util.TypedValue;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * PullListView 的加载更多底部。状态 0 查看更多、1 松开加载、2 正在加载、3 没有更多了；
 * 上拉时文本的底边距随手指增大
 */
public class FooterView extends LinearLayout {
    private final TextView hintView;
    private int state = 0;

    public FooterView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        hintView = new TextView(context);
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics());
        hintView.setPadding(0, padding, 0, padding);
        addView(hintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        setState(0);
    }

    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            hintView.setText("松开加载更多");
        } else if (state == 2) {
            hintView.setText("正在加载...");
        } else if (state == 3) {
            hintView.setText("没有更多了");
        } else {
            // Any other value, including negatives, shows the state-0 text but is still stored as
            // given.
            hintView.setText("查看更多");
        }
    }

    public int getState() {
        return state;
    }

    public int getBottomMargin() {
        return ((LayoutParams) hintView.getLayoutParams()).bottomMargin;
    }

    public void setBottomMargin(int height) {
        // Negative heights clamp to 0, so an overshooting pull cannot give a negative margin.
        if (height < 0) {
            height = 0;
        }
        LayoutParams params = (LayoutParams) hintView.getLayoutParams();
        params.bottomMargin = height;
        // Reassigning the params requests a new layout so the margin change shows.
        hintView.setLayoutParams(params);
    }

    public void hide() {
        // GONE hides only the hint and frees its space; the footer view itself stays in the list.
        hintView.setVisibility(GONE);
    }

    public void show() {
        hintView.setVisibility(VISIBLE);
    }
}
