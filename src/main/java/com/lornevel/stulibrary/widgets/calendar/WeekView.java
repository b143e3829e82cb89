/*
 * A horizontal row of day cells for one calendar week.
 */
package com.lornevel.stulibrary.widgets.calendar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.zhy.autolayout.AutoLinearLayout;

/**
 * 日历中的一周：横向七个日期格（layout_week 的根）
 */
public class WeekView extends AutoLinearLayout {

    public WeekView(Context context) {
        this(context, null);
    }

    public WeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Set after super, so it overrides any orientation given in XML.
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
