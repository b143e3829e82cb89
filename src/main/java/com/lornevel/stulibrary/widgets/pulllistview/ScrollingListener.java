/*
 * Two callbacks with no arguments, one for each fling direction.
 */
package com.lornevel.stulibrary.widgets.pulllistview;

/**
 * PullListView 上的快速滑动方向
 */
public interface ScrollingListener {
    void onFlingUp();

    void onFlingDown();
}
