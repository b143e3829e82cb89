/*
 * A ScrollView that adds one behaviour, ensureChildVisible, on top of overrides that only forward
 * to the superclass. The method takes a descendant's drawing rectangle and maps it into this
 * view's coordinates. It asks the framework how far to scroll to bring that rectangle on screen,
 * then animates a vertical scroll by that amount.
 */
package com.lornevel.stuanswer.widgets;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {

    /**
     * Scratch rectangle reused by ensureChildVisible so no object is allocated per call; each call
     * overwrites it first, so nothing carries over between calls.
     */
    private final Rect tempRect = new Rect();

    public MyScrollView(Context context) {
        super(context);
    }

    public MyScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
    }

    @Override
    public boolean requestChildRectangleOnScreen(View child, Rect rect, boolean immediate) {
        return super.requestChildRectangleOnScreen(child, rect, immediate);
    }

    /* 平滑滚动，使子View完整显示在可见区域内 */
    public void ensureChildVisible(View view) {
        view.getDrawingRect(tempRect);
        // The drawing rect starts in the child's own coordinates; offsetting maps it into this
        // ScrollView's coordinates, which the scroll-delta calculation expects.
        offsetDescendantRectToMyCoords(view, tempRect);
        int scrollDelta = computeScrollDeltaToGetChildRectOnScreen(tempRect);
        // A zero delta means no scroll is needed, so no animation is started; a positive delta
        // scrolls content up to reveal a lower child.
        if (scrollDelta != 0){
            smoothScrollBy(0, scrollDelta);
        }
    }
}
