/*
 * Public fields only; id uses the same format as DayData.getMarkKey.
 */
package com.lornevel.stulibrary.widgets.calendar.vo;

/**
 * 日期标记：id 为日期（yyyy-MM-dd），bgResId 为标记的背景
 */
public class Mark {
    public String id;
    public int bgResId;
}
