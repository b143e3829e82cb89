/*
 * Lays out a set of text tags in rows, wrapping to a new row when a tag would pass the right edge.
 * setTags builds one clickable TextView per item. Clicks only reach the listener; selection
 * changes only through toggleTag, and getSelectedTags reads it back. The tag list and the child
 * views are kept at the same indices. onMeasure and onLayout apply the same wrap rule, so the
 * measured height matches the rows actually laid out.
 */
package com.lornevel.student.module.main.widgets.tag;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 标签流式布局：每个 {@link TagItem} 一个可选中的文字标签，一行放不下时换行。
 * 点击只通知 {@link OnTagClickListener}，选中与否由调用方通过 {@link #toggleTag(int)} 决定。
 */
public class TagView extends ViewGroup {

    /**
     * Parallel to the child views: setTags adds the item and its view in the same order, so
     * tags.get(i) describes getChildAt(i).
     */
    private final List<TagItem> tags = new ArrayList<>();
    private OnTagClickListener onTagClickListener;
    /**
     * Pixel sizes are computed once from density and truncated. At density 1.5, spacing is 15,
     * paddingH is 21 and paddingV is 9.
     */
    private final int spacing;
    private final int paddingH;
    private final int paddingV;

    public TagView(Context context) {
        this(context, null);
    }

    public TagView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        spacing = (int) (10 * density);
        paddingH = (int) (14 * density);
        paddingV = (int) (6 * density);
    }

    public interface OnTagClickListener {
        void onTagClick(TagItem item, int position);
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        this.onTagClickListener = listener;
    }

    /**
     * 替换全部标签，选中状态清空
     */
    public void setTags(List<TagItem> items) {
        // Removing the old views drops their selection, so the new tags start unselected.
        tags.clear();
        removeAllViews();
        if (items == null) {
            return;
        }
        for (int i = 0; i < items.size(); i++) {
            final TagItem item = items.get(i);
            final int position = i;
            tags.add(item);
            TextView tv = new TextView(getContext());
            tv.setText(item.text);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, item.textSize);
            tv.setPadding(paddingH, paddingV, paddingH, paddingV);
            // A resource id of 0 means none, and the TextView keeps its default look.
            if (item.backgroundSelector != 0) {
                tv.setBackgroundResource(item.backgroundSelector);
            }
            if (item.textColorSelector != 0) {
                tv.setTextColor(getResources().getColorStateList(item.textColorSelector));
            }
            tv.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagClick(item, position);
                    }
                }
            });
            addView(tv);
        }
    }

    /**
     * 切换 position 处标签的选中状态
     */
    public void toggleTag(int position) {
        // getChildAt returns null for an index outside the children, so a bad position does
        // nothing.
        View child = getChildAt(position);
        if (child != null) {
            child.setSelected(!child.isSelected());
        }
    }

    /**
     * 选中标签的文字，按标签顺序
     */
    public List<String> getSelectedTags() {
        List<String> selected = new ArrayList<>();
        // Bounded by both counts, so a child added outside setTags without a matching item is
        // skipped.
        for (int i = 0; i < getChildCount() && i < tags.size(); i++) {
            if (getChildAt(i).isSelected()) {
                selected.add(tags.get(i).text);
            }
        }
        return selected;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxWidth = MeasureSpec.getSize(widthMeasureSpec);
        boolean unbounded = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED;
        int lineWidth = getPaddingLeft();
        int lineHeight = 0;
        int height = getPaddingTop();
        int widest = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Each tag is measured at its natural size with no limit, so a long tag is never
            // squeezed to fit.
            child.measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED), MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // A new row starts only when the current row already holds a tag, so a tag wider than
            // the view still gets a row to itself. With width 300, no padding, spacing 20 and
            // 120-wide tags, the second tag ends at 260 and stays on the row, while the third
            // would reach 400 and wraps.
            if (!unbounded && lineWidth > getPaddingLeft() && lineWidth + w + getPaddingRight() > maxWidth) {
                height += lineHeight + spacing;
                lineWidth = getPaddingLeft();
                lineHeight = 0;
            }
            // lineWidth includes a trailing spacing, which the widest calculation takes back off.
            lineWidth += w + spacing;
            lineHeight = Math.max(lineHeight, h);
            widest = Math.max(widest, lineWidth - spacing + getPaddingRight());
        }
        // The last row's height is added here, since rows are only added to the height when a wrap
        // happens.
        height += lineHeight + getPaddingBottom();
        // resolveSize uses the exact size under EXACTLY and caps the content size under AT_MOST.
        setMeasuredDimension(resolveSize(widest, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int maxWidth = r - l;
        int x = getPaddingLeft();
        int y = getPaddingTop();
        int lineHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            int h = child.getMeasuredHeight();
            // Same wrap rule as onMeasure, applied to the width actually given to this view, so
            // rows line up with what was measured when that width equals the measured one.
            if (x > getPaddingLeft() && x + w + getPaddingRight() > maxWidth) {
                x = getPaddingLeft();
                y += lineHeight + spacing;
                lineHeight = 0;
            }
            child.layout(x, y, x + w, y + h);
            x += w + spacing;
            lineHeight = Math.max(lineHeight, h);
        }
    }
}
