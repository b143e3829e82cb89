/*
 * A clickable header row with an icon, a title, a divider and an arrow, used to expand or collapse
 * the section below it. Each constructor reads the icon and title from XML attributes first, then
 * init inflates the layout and applies them. Each click on the header flips the expanded flag,
 * swaps the arrow image and reports the new state to the one registered OpenCloseListener. The
 * owning view decides what to show or hide.
 */
package com.lornevel.stuanswer.widgets.parsing;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tracking.ClickTracker;
import com.lornevel.stuanswer.AppResources;
import com.zhy.autolayout.AutoRelativeLayout;

public class AnalysisHeaderView extends AutoRelativeLayout {

    Context context;

    /**
     * Starts true, so the first click reports false (closed) and sets the down arrow; the arrow's
     * first image comes from the layout, not from code.
     */
    boolean expanded = true;

    ImageView iconView;
    TextView titleView;

    /**
     * Filled by readAttributes before init uses them, and replaced later by setHeader.
     */
    int iconResId;
    String title;

    private View dividerView;


    /**
     * readAttributes must run before init, because init pushes iconResId and title into the views
     * it inflates. Every constructor takes an AttributeSet, so this view is built with attributes
     * such as those from XML.
     */
    public AnalysisHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        readAttributes(attrs);
        init(context);
    }

    public AnalysisHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        readAttributes(attrs);
        init(context);
    }

    public AnalysisHeaderView(Context context, AttributeSet attrs, int defStyleAttr,
            int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        readAttributes(attrs);
        init(context);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs,
                AppResources.StyleableRes.AnalysisHeaderView);

        // Falls back to ic_analysis_words when header_icon is not set; title stays null when
        // header_title is not set, which leaves the title text empty.
        iconResId = typedArray.getResourceId(AppResources.StyleableRes.AnalysisHeaderView_header_icon,
                AppResources.DrawableIds.ic_analysis_words);
        title = typedArray.getString(AppResources.StyleableRes.AnalysisHeaderView_header_title);

        // The TypedArray must be recycled after the reads and not used again.
        typedArray.recycle();
    }

    private void init(Context context) {
        this.context = context;

        View rootView = inflate(context, AppResources.LayoutRes.view_analysis_header, this);

        iconView = (ImageView) rootView.findViewById(AppResources.IdRes.iv_header_icon);
        iconView.setImageResource(iconResId);
        titleView = (TextView) rootView.findViewById(AppResources.IdRes.tv_header_title);
        titleView.setText(title);

        // Looking up from this gives the same result as rootView, since inflating with this as
        // root returns this.
        dividerView = this.findViewById(AppResources.IdRes.v_line);

        final ImageView arrowView = (ImageView) rootView
                .findViewById(AppResources.IdRes.iv_header_arrow);
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                ClickTracker.trackClick(v);

                // Toggling happens after tracking, and the arrow is updated before the listener
                // runs, so the arrow already matches the state passed on.
                expanded = !expanded;
                arrowView.setImageResource(expanded ? AppResources.DrawableIds.ic_arrow_up
                        : AppResources.DrawableIds.ic_arrow_down);

                // Only one listener is kept, and clicks before one is set change only the arrow.
                if (openCloseListener != null) {
                    openCloseListener.onOpenCloseChanged(expanded);
                }
            }
        });
    }

    public void hideDivider(){
        dividerView.setVisibility(View.GONE);
    }

    /**
     * Stores the new icon and title and, when the views were found, shows them at once; the stored
     * values are what init would apply.
     */
    public void setHeader(int resId, String text) {
        this.iconResId = resId;
        this.title = text;
        if (iconView != null) {
            iconView.setImageResource(iconResId);
        }
        if (titleView != null) {
            titleView.setText(title);
        }
    }


    OpenCloseListener openCloseListener;

    /**
     * Replaces any earlier listener; passing null stops the notifications.
     */
    public void setOnOpenCloseListener(OpenCloseListener listener) {
        openCloseListener = listener;
    }

    public interface OpenCloseListener {
        void onOpenCloseChanged(boolean open);
    }

}
