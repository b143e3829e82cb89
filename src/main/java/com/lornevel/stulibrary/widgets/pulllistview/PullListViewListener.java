package com.lornevel.stulibrary.widgets.pulllistview;

/**
 * PullListView 的刷新与加载更多回调
 */
public interface PullListViewListener {
    /**
     * 下拉松开后刷新
     */
    void onRefresh();

    /**
     * 加载更多；state 0 为上拉或点击底部，1 为停在顶部时的加载
     */
    void onLoadMore(int state);
}
