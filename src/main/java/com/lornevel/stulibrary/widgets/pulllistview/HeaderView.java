/*
 * A pull-to-refresh header whose visible height is the layout height of an inner container, not of
 * the header view itself. The inflated header layout sits at the bottom of that container, so a
 * smaller height hides the layout's top part. setVisiableHeight and getVisiableHeight read and
 * write that container height. setState changes the hint text.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.stulibrary.R;

/**
 * PullListView 的下拉刷新头部。可见高度由下拉距离决定（初始为 0），
 * 状态 0 下拉刷新、1 松开刷新、2 正在刷新、3 刷新完成
 */
public class HeaderView extends LinearLayout {
    private final LinearLayout container;
    private final TextView hintView;
    private int state = 0;

    public HeaderView(Context context) {
        super(context);
        // 外层容器的高度即可见高度，里面是固定高度的内容，贴底显示
        container = new LinearLayout(context);
        container.setGravity(Gravity.BOTTOM);
        LayoutInflater.from(context).inflate(R.layout.xlistview_header, container, true);
        addView(container, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        hintView = (TextView) findViewById(R.id.xlistview_header_hint_textview);
        setState(0);
    }

    public void setVisiableHeight(int height) {
        // Negative heights are clamped to 0 because LayoutParams would read -1 as MATCH_PARENT and
        // -2 as WRAP_CONTENT.
        if (height < 0) {
            height = 0;
        }
        LayoutParams params = (LayoutParams) container.getLayoutParams();
        params.height = height;
        container.setLayoutParams(params);
    }

    public int getVisiableHeight() {
        return container.getLayoutParams().height;
    }

    /**
     * Any value other than 1, 2 or 3 shows the pull hint, but the raw value is still stored and
     * getState returns it.
     */
    public void setState(int state) {
        this.state = state;
        if (state == 1) {
            hintView.setText("松开刷新");
        } else if (state == 2) {
            hintView.setText("正在刷新...");
        } else if (state == 3) {
            hintView.setText("刷新完成");
        } else {
            hintView.setText("下拉刷新");
        }
    }

    public int getState() {
        return state;
    }
}
