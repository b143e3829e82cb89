/*
 * A horizontal tab bar built from TabItem values. setTabs rebuilds every child view and four
 * parallel lists that share one index per tab. Every selection goes through select, whether it
 * comes from a click or from selectTabQuietly. select stores the position, redraws every tab
 * through refresh and then notifies the listener. Unread dots are shown and hidden separately from
 * selection.
 */
package com.lornevel.stulibrary.widgets.tabbar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部标签栏：每项一个图标、一个标题和一个未读红点，平分宽度。
 * 点击某项选中它并回调 onTabSelected(position, true)；selectTabQuietly 由代码选中，回调 fromUser 为 false。
 */
public class TabLayout extends LinearLayout {

    public interface TabSelectListener {
        void onTabSelected(int position, boolean fromUser);
    }

    /**
     * The four lists stay equal in length and order: setTabs appends to items, and createTabView
     * appends to the three view lists, so index i in each list is the same tab.
     */
    private final List<TabItem> items = new ArrayList<>();
    private final List<ImageView> iconViews = new ArrayList<>();
    private final List<TextView> titleViews = new ArrayList<>();
    private final List<View> dotViews = new ArrayList<>();
    private TabSelectListener listener;
    /**
     * -1 means that no tab is selected, so after setTabs every tab is drawn with its normal icon
     * and color until select runs.
     */
    private int selectedPosition = -1;

    public TabLayout(Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }

    public TabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnItemChangedCallback(TabSelectListener listener) {
        this.listener = listener;
    }

    public void setTabs(TabItem... tabs) {
        removeAllViews();
        items.clear();
        iconViews.clear();
        titleViews.clear();
        dotViews.clear();
        selectedPosition = -1;
        for (int i = 0; i < tabs.length; i++) {
            items.add(tabs[i]);
            // Width 0 with weight 1 gives each tab an equal share of the bar; for example, 4 tabs
            // on a 1080px bar get 270px each.
            addView(createTabView(tabs[i], i), new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
        refresh();
    }

    private View createTabView(TabItem item, final int position) {
        FrameLayout tab = new FrameLayout(getContext());
        LinearLayout column = new LinearLayout(getContext());
        column.setOrientation(VERTICAL);
        column.setGravity(Gravity.CENTER);

        ImageView icon = new ImageView(getContext());
        column.addView(icon, new LayoutParams(dp(24), dp(24)));
        TextView title = new TextView(getContext());
        title.setText(item.title);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        column.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tab.addView(column, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        View dot = new View(getContext());
        GradientDrawable red = new GradientDrawable();
        red.setShape(GradientDrawable.OVAL);
        red.setColor(Color.RED);
        dot.setBackground(red);
        dot.setVisibility(GONE);
        // The dot is anchored at the top center and moved 14dp to the right, which puts it just
        // past the right edge of the 24dp icon (12dp from the center).
        FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(dp(8), dp(8), Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        dotParams.leftMargin = dp(14);
        dotParams.topMargin = dp(4);
        tab.addView(dot, dotParams);

        tab.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                select(position, true);
            }
        });
        iconViews.add(icon);
        titleViews.add(title);
        dotViews.add(dot);
        return tab;
    }

    /**
     * 由代码选中一项（不是用户点击），同样回调监听
     */
    public void selectTabQuietly(int position) {
        select(position, false);
    }

    private void select(int position, boolean fromUser) {
        // Out-of-range positions are ignored: the state does not change and no callback is made.
        if (position < 0 || position >= items.size()) {
            return;
        }
        selectedPosition = position;
        refresh();
        // The callback runs after refresh, so the listener already sees the new tab drawn as
        // selected. Selecting the current tab again still calls it.
        if (listener != null) {
            listener.onTabSelected(position, fromUser);
        }
    }

    /**
     * 显示或隐藏第 position 项的未读红点
     */
    public void setUnreadVisible(boolean visible, int position) {
        // refresh never resets a dot, so a dot stays visible until it is hidden here or setTabs
        // rebuilds the views.
        if (position >= 0 && position < dotViews.size()) {
            dotViews.get(position).setVisibility(visible ? VISIBLE : GONE);
        }
    }

    private void refresh() {
        for (int i = 0; i < items.size(); i++) {
            TabItem item = items.get(i);
            boolean selected = i == selectedPosition;
            iconViews.get(i).setImageResource(selected ? item.selectedIconRes : item.iconRes);
            titleViews.get(i).setTextColor(selected ? item.selectedColor : item.normalColor);
            titleViews.get(i).setSelected(selected);
        }
    }

    /**
     * Converts dp to pixels with the display density and truncates the result; at density 2.0,
     * dp(24) is 48px.
     */
    private int dp(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }
}
