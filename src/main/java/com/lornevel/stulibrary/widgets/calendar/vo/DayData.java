/*
 * One day cell: its date, the day-of-month text, a mutable selected flag and two date keys.
 */
package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.LocalDate;

/**
 * 日历中的一天
 */
public class DayData {

    private final LocalDate date;
    private boolean selected;

    public DayData(LocalDate date) {
        this.date = date;
    }

    public LocalDate getDate() {
        return date;
    }

    /**
     * 日期上显示的文字（几号）
     */
    public String getText() {
        return String.valueOf(date.getDayOfMonth());
    }

    /**
     * 判断能否点击用的key，yyyy-MM-dd
     */
    public String getDateKey() {
        // getDateKey and getMarkKey build the same yyyy-MM-dd string from the date, so either can
        // be compared with the other's results.
        return date.toString("yyyy-MM-dd");
    }

    /**
     * 查找标记用的key，与 Mark.id 相同的格式 yyyy-MM-dd
     */
    public String getMarkKey() {
        return date.toString("yyyy-MM-dd");
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
