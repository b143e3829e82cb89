/*
 * Declares the same two methods and parameters as AbsListView.OnScrollListener without extending
 * it.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

import android.widget.AbsListView;

/**
 * PullListView 转发的滚动事件
 */
public interface OnCustomScrollListener {
    void onScrollStateChanged(AbsListView view, int scrollState);

    void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount);
}
