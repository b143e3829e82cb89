/*
 * Builds the seven DayData of the Monday-to-Sunday week around a given day, flagging the one equal
 * to selected.
 */
package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 一周（周一到周日）七天
 */
public class WeekData {

    private final LocalDate firstDay;
    private final List<DayData> days = new ArrayList<>();

    /**
     * @param anyDay   这一周中的任意一天
     * @param selected 选中的日期，落在本周时标记为选中
     */
    public WeekData(LocalDate anyDay, LocalDate selected) {
        firstDay = anyDay.withDayOfWeek(1);
        for (int i = 0; i < 7; i++) {
            DayData day = new DayData(firstDay.plusDays(i));
            // equals with a null selected is false, so then no day is flagged.
            day.setSelected(day.getDate().equals(selected));
            days.add(day);
        }
    }

    public List<DayData> getDays() {
        return days;
    }

    public LocalDate getFrom() {
        return firstDay;
    }

    public LocalDate getTo() {
        // The Sunday, six days after the Monday.
        return firstDay.plusDays(6);
    }
}
