/*
 * Keeps the calendar's navigation state: the selected day, month or week mode, and active, the
 * first day of the shown unit, all within minDate and maxDate. The view reads getCurrentUnit, the
 * header texts and hasPrev or hasNext after calling prev, next, selectDay, goToDate or toggleView.
 * The month listener fires only inside getCurrentUnit, so a month change is announced once the
 * view next asks for a unit.
 */
package com.lornevel.stulibrary.widgets.calendar.manager;

import com.lornevel.stulibrary.widgets.calendar.vo.MonthData;
import com.lornevel.stulibrary.widgets.calendar.vo.WeekData;

import org.joda.time.LocalDate;

/**
 * 日历管理类：选中的日期、当前显示的月或周、可切换的范围（minDate 到 maxDate 所在的月）。
 * 当前显示的月第一次被使用（getCurrentUnit）时通知 MonthChangeListener。
 */
public class CalendarManager {

    public enum State {
        MONTH, WEEK
    }

    public interface MonthChangeListener {
        /**
         * @param month    月份文字，与 getHeaderText 相同，如 "2018年 3月"
         * @param monthDay 该月1号
         */
        void onMonthChanged(String month, LocalDate monthDay);
    }

    private static final String HEADER_PATTERN = "yyyy年 M月";
    private static final String SIDE_PATTERN = "M月";

    /**
     * Set once when the manager is created and not updated afterwards.
     */
    private final LocalDate today = LocalDate.now();
    private final LocalDate minDate;
    private final LocalDate maxDate;
    private State state;
    private LocalDate selected;
    /**
     * 月视图：当前月1号；周视图：当前周的周一
     */
    private LocalDate active;
    /**
     * Last month sent to the listener; null until the first getCurrentUnit call, which therefore
     * always notifies.
     */
    private LocalDate notifiedMonth;
    private MonthChangeListener monthChangeListener;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        this.selected = selected;
        this.state = state;
        this.minDate = minDate;
        this.maxDate = maxDate;
        setActive(selected);
    }

    private void setActive(LocalDate date) {
        // withDayOfWeek(1) is the ISO Monday, so a week unit runs Monday to Sunday.
        active = state == State.MONTH ? date.withDayOfMonth(1) : date.withDayOfWeek(1);
    }

    public void setMonthChangeListener(MonthChangeListener listener) {
        this.monthChangeListener = listener;
    }

    public State getState() {
        return state;
    }

    /**
     * 月视图与周视图互相切换，周视图显示选中日期所在的周（选中日期不在当前月时显示当前月的第一周）
     */
    public void toggleView() {
        if (state == State.MONTH) {
            state = State.WEEK;
            LocalDate month = active;
            // If selected lies in the shown month, the week shown is selected's; otherwise it is
            // the week of the 1st, whose Monday may fall in the previous month.
            setActive(isSameMonth(selected, month) ? selected : month);
        } else {
            state = State.MONTH;
            // Either branch lands on the month of the week's Monday, since selected is used only
            // when it shares that month; a week starting in the previous month therefore opens
            // that earlier month.
            setActive(isSameMonth(selected, active) ? selected : active);
        }
    }

    public LocalDate getToday() {
        return today;
    }

    public LocalDate getSelectedDay() {
        return selected;
    }

    public LocalDate getSelectedDate() {
        return selected;
    }

    /**
     * 当前显示的月（1号）
     */
    public LocalDate getActiveMonth() {
        // A week that spans two months reports selected's month when selected is in it, otherwise
        // the Monday's month.
        if (state == State.WEEK && isInActiveWeek(selected)) {
            return selected.withDayOfMonth(1);
        }
        return active.withDayOfMonth(1);
    }

    /**
     * 当前显示的单元：月视图为 MonthData，周视图为 WeekData
     */
    public Object getCurrentUnit() {
        LocalDate month = getActiveMonth();
        if (!month.equals(notifiedMonth)) {
            notifiedMonth = month;
            if (monthChangeListener != null) {
                monthChangeListener.onMonthChanged(month.toString(HEADER_PATTERN), month);
            }
        }
        if (state == State.MONTH) {
            return new MonthData(active, selected);
        }
        return new WeekData(active, selected);
    }

    public String getHeaderText() {
        return getActiveMonth().toString(HEADER_PATTERN);
    }

    public String getPreviousText() {
        return getActiveMonth().minusMonths(1).toString(SIDE_PATTERN);
    }

    public String getNextText() {
        return getActiveMonth().plusMonths(1).toString(SIDE_PATTERN);
    }

    public boolean hasPrev() {
        if (state == State.MONTH) {
            // Compares first-of-month dates: with minDate on the 15th, the shown month can step
            // back to minDate's month but not beyond.
            return active.isAfter(minDate.withDayOfMonth(1));
        }
        // With the Monday itself as the test, stepping back stops at the week that contains
        // minDate.
        return active.isAfter(minDate);
    }

    public boolean hasNext() {
        if (state == State.MONTH) {
            // Before maxDate plus one day means on or before maxDate, so the next month opens when
            // its 1st is no later than maxDate.
            return active.plusMonths(1).withDayOfMonth(1).isBefore(maxDate.plusDays(1));
        }
        // Likewise a next week opens when its Monday is no later than maxDate.
        return active.plusWeeks(1).isBefore(maxDate.plusDays(1));
    }

    public boolean prev() {
        if (!hasPrev()) {
            return false;
        }
        // Only active moves; selected stays put.
        active = state == State.MONTH ? active.minusMonths(1) : active.minusWeeks(1);
        return true;
    }

    public boolean next() {
        if (!hasNext()) {
            return false;
        }
        active = state == State.MONTH ? active.plusMonths(1) : active.plusWeeks(1);
        return true;
    }

    /**
     * 选中一天；范围外的日期不能选中，返回 false
     */
    public boolean selectDay(LocalDate date) {
        if (date == null || !isInRange(date)) {
            return false;
        }
        selected = date;
        // In month view a selection outside the shown month leaves active alone; in week view the
        // shown week follows the selection.
        if (state == State.WEEK && !isInActiveWeek(date)) {
            setActive(date);
        }
        return true;
    }

    /**
     * 跳到某天：选中它并显示它所在的月或周；范围外的日期不做处理
     */
    public void goToDate(LocalDate date) {
        if (date == null || !isInRange(date)) {
            return;
        }
        selected = date;
        setActive(date);
    }

    private boolean isInRange(LocalDate date) {
        return !date.isBefore(minDate) && !date.isAfter(maxDate);
    }

    private boolean isInActiveWeek(LocalDate date) {
        return !date.isBefore(active) && date.isBefore(active.plusWeeks(1));
    }

    private static boolean isSameMonth(LocalDate a, LocalDate b) {
        return a.getYear() == b.getYear() && a.getMonthOfYear() == b.getMonthOfYear();
    }
}
