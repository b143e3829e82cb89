/*
 * One month as the Monday-start weeks that touch it.
 */
package com.lornevel.stulibrary.widgets.calendar.vo;

import org.joda.time.LocalDate;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个月：从包含1号的那一周到包含最后一天的那一周
 */
public class MonthData {

    private final LocalDate month;
    private final List<WeekData> weeks = new ArrayList<>();

    /**
     * @param anyDay   这个月中的任意一天
     * @param selected 选中的日期
     */
    public MonthData(LocalDate anyDay, LocalDate selected) {
        month = anyDay.withDayOfMonth(1);
        LocalDate last = month.dayOfMonth().withMaximumValue();
        // Begins at the Monday on or before the 1st and stops once a Monday passes the last day: a
        // 31-day month starting on a Thursday gives five weeks, Mondays 3 days before the 1st,
        // then the 5th, 12th, 19th and 26th.
        for (LocalDate week = month.withDayOfWeek(1); !week.isAfter(last); week = week.plusWeeks(1)) {
            weeks.add(new WeekData(week, selected));
        }
    }

    public List<WeekData> getWeeks() {
        return weeks;
    }

    /**
     * 本月1号
     */
    public LocalDate getMonth() {
        return month;
    }
}
