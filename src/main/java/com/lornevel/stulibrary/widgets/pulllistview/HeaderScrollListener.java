/*
 * Scroll listener for the pull-to-refresh list that also gets header-height changes and
 * scroll-in-progress callbacks.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

import android.widget.AbsListView;

/**
 * 作为 PullListView 的滚动监听时，另外收到头部高度的变化和滚动中的通知
 */
public interface HeaderScrollListener extends AbsListView.OnScrollListener {
    void onHeaderHeightChanged(float height);

    void onScrolling(PullListView listView);
}
