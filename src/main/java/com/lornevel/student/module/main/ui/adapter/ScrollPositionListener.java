/*
 * Records where a horizontal RecyclerView came to rest, storing an item position and a pixel
 * offset in a shared HorizontalScrollState. Nothing is recorded while scrolling; the work happens
 * only when the scroll state turns idle. Item width and right margin are measured once from a
 * laid-out child and then cached.
 */
package com.lornevel.student.module.main.ui.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.lornevel.student.module.main.request.models.HorizontalScrollState;

/**
 * 记录recyclerview滚动的位置
 */

public class ScrollPositionListener extends RecyclerView.OnScrollListener {
    private HorizontalScrollState scrollState;
    private LinearLayoutManager layoutManager;

    private int itemWidth;
    private int itemMargin;

    public ScrollPositionListener(HorizontalScrollState scrollState, LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.scrollState = scrollState;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        switch (newState) {
            // 停止滚动的时候记录当前位置
            case RecyclerView.SCROLL_STATE_IDLE:
                int scrollOffset = recyclerView.computeHorizontalScrollOffset();

                // Stores the first visible position plus one; when the manager reports a negative
                // value because no item is visible, the previous position is kept.
                scrollState.scrollPosition = layoutManager.findFirstVisibleItemPosition() < 0 ? scrollState.scrollPosition : layoutManager.findFirstVisibleItemPosition() + 1;

                // Measured only once; if no view is laid out at that position, measurement is
                // retried at the next idle.
                if (itemWidth <= 0) {
                    // 获取itemWidth
                    View view = layoutManager.findViewByPosition(scrollState.scrollPosition);
                    if (view != null) {
                        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) view.getLayoutParams();
                        itemWidth = view.getWidth();
                        itemMargin = params.rightMargin;
                    }
                }

                // Example: width 200, margin 10, scroll offset 450 and stored position 3 give 200
                // - 50 + 30 = 180. When the offset is 0 or the width is still unknown, the
                // previous scrollOffset stays.
                if (scrollOffset > 0 && itemWidth > 0) {
                    // 本位置偏移距离
                    scrollState.scrollOffset = itemWidth -
                            (scrollOffset % itemWidth) +
                            (scrollState.scrollPosition * itemMargin);
                }
                break;

            default:
                break;
        }
    }
}
