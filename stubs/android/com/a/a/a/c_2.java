// Stand-in for the sticky-header item decoration the code calls by its short name com.a.a.a.c_2 (the
// library is not served by any registry), for a vertical RecyclerView. Each item that starts a group
// (its key from fM differs from the item before it) gets room above it of the header height, and the
// group's header view (fQ) is drawn there. With sticky on, the header of the top item's group stays
// drawn at the top of the list, pushed up by the next group's header.
// Built with c_2.a_2.a(listener).fR(headerHeightPx).ba(sticky).aZ(cacheHeaderViews).Dt().
package com.a.a.a;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.HashMap;
import java.util.Map;

public class c_2 extends RecyclerView.ItemDecoration {

    private final com.a.a.a.b.c_2 listener;
    private final int headerHeight;
    private final boolean sticky;
    private final boolean cacheViews;
    private final Map<String, View> headerCache = new HashMap<String, View>();

    private c_2(a_2 builder) {
        this.listener = builder.listener;
        this.headerHeight = builder.headerHeight;
        this.sticky = builder.sticky;
        this.cacheViews = builder.cacheViews;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildAdapterPosition(view);
        outRect.set(0, startsGroup(position) ? headerHeight : 0, 0, 0);
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        int count = parent.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION) {
                continue;
            }
            String key = listener.fM(position);
            if (key == null) {
                continue;
            }
            int top;
            if (sticky && i == 0) {
                // The top item's header sticks at the top unless the group ends within the header height.
                top = Math.max(parent.getPaddingTop(), child.getTop() - headerHeight);
                if (position + 1 < state.getItemCount() && !key.equals(listener.fM(position + 1))) {
                    top = Math.min(top, child.getBottom() - headerHeight);
                }
            } else if (startsGroup(position)) {
                top = child.getTop() - headerHeight;
            } else {
                continue;
            }
            drawHeader(canvas, position, left, top, right);
        }
    }

    private boolean startsGroup(int position) {
        if (position == RecyclerView.NO_POSITION) {
            return false;
        }
        String key = listener.fM(position);
        if (key == null) {
            return false;
        }
        return position == 0 || !key.equals(listener.fM(position - 1));
    }

    private void drawHeader(Canvas canvas, int position, int left, int top, int right) {
        View header = header(position);
        if (header == null) {
            return;
        }
        int width = right - left;
        if (header.getMeasuredWidth() != width || header.getMeasuredHeight() != headerHeight) {
            header.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(headerHeight, View.MeasureSpec.EXACTLY));
            header.layout(0, 0, width, headerHeight);
        }
        canvas.save();
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
    }

    private View header(int position) {
        int first = position;
        String key = listener.fM(position);
        while (first > 0 && key != null && key.equals(listener.fM(first - 1))) {
            first--;
        }
        if (!cacheViews) {
            return listener.fQ(first);
        }
        View view = headerCache.get(key);
        if (view == null) {
            view = listener.fQ(first);
            if (view != null) {
                headerCache.put(key, view);
            }
        }
        return view;
    }

    /** Builder. */
    public static class a_2 {
        private final com.a.a.a.b.c_2 listener;
        private int headerHeight;
        private boolean sticky;
        private boolean cacheViews;

        private a_2(com.a.a.a.b.c_2 listener) {
            this.listener = listener;
        }

        public static a_2 a(com.a.a.a.b.c_2 listener) {
            return new a_2(listener);
        }

        /** Header height in pixels. */
        public a_2 fR(int height) {
            this.headerHeight = height;
            return this;
        }

        /** Whether the top group's header stays at the top. */
        public a_2 ba(boolean sticky) {
            this.sticky = sticky;
            return this;
        }

        /** Whether header views are kept per group key instead of built for each draw. */
        public a_2 aZ(boolean cacheViews) {
            this.cacheViews = cacheViews;
            return this;
        }

        public c_2 Dt() {
            return new c_2(this);
        }
    }
}
