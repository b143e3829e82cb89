/*
 * Turns touches on MyCalendarView into paging and month/week toggling. Its onInterceptTouchEvent,
 * onTouchEvent and onDraw take the host view's events; once a move passes the touch slop in one
 * direction, dragging is set and interception starts, and on release finishDrag pages horizontally
 * or toggles the view vertically. One VelocityTracker is shared by both event paths until recycle.
 */
package com.lornevel.stulibrary.widgets.calendar.manager;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewGroup;
import android.view.ViewConfiguration;

import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;

/**
 * 日历的手势：左右滑动切换上/下一个月（周视图时为周），支持周切换时上滑收起为周视图、下滑展开为月视图。
 */
public class WeekSwipeController {

    private final MyCalendarView calendarView;
    private final int touchSlop;
    private final int minFlingVelocity;
    private VelocityTracker velocityTracker;
    private float downX;
    private float downY;
    private boolean dragging;
    private boolean horizontal;
    private boolean supportChangeWeek = true;
    /**
     * 一行（一周）的高度，绘制时取得，上下滑动超过它才切换视图
     */
    private int rowHeight;

    public WeekSwipeController(MyCalendarView calendarView) {
        this.calendarView = calendarView;
        ViewConfiguration configuration = ViewConfiguration.get(calendarView.getContext());
        touchSlop = configuration.getScaledTouchSlop();
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
    }

    public void setIsSupportChangeWeek(boolean isSupportChangeWeek) {
        this.supportChangeWeek = isSupportChangeWeek;
    }

    public void onDraw() {
        ViewGroup weeks = calendarView.getWeeksView();
        // Only a positive height is kept, so a draw before layout does not reset a measured value.
        if (weeks != null && weeks.getChildCount() > 0 && weeks.getChildAt(0).getHeight() > 0) {
            rowHeight = weeks.getChildAt(0).getHeight();
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                break;
        }
        // Returning true once a drag starts takes later events from the children, so taps that
        // never pass the slop still reach the day cells.
        return dragging;
    }

    public boolean onTouchEvent(MotionEvent ev) {
        track(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                // Claiming DOWN is needed to receive the MOVE and UP events that follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                startDragIfMoved(ev);
                return true;
            case MotionEvent.ACTION_UP:
                if (dragging) {
                    finishDrag(ev);
                }
                dragging = false;
                clearTracker();
                return true;
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                clearTracker();
                return true;
        }
        return false;
    }

    private void startDragIfMoved(MotionEvent ev) {
        if (dragging) {
            return;
        }
        float dx = Math.abs(ev.getX() - downX);
        float dy = Math.abs(ev.getY() - downY);
        // Horizontal wins whenever dx exceeds dy; vertical drags count only when week switching is
        // supported. Example: with slop 16, a move of 20 across and 5 down starts a horizontal
        // drag.
        if (dx > touchSlop && dx > dy) {
            dragging = true;
            horizontal = true;
        } else if (supportChangeWeek && dy > touchSlop && dy > dx) {
            dragging = true;
            horizontal = false;
        }
    }

    private void finishDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        float velocity = 0;
        if (velocityTracker != null) {
            // Units of 1000 give pixels per second, the same unit as minFlingVelocity.
            velocityTracker.computeCurrentVelocity(1000);
            velocity = horizontal ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity();
        }
        if (horizontal) {
            // 滑过日历宽度的 1/4 或快速滑动才翻页
            boolean far = Math.abs(dx) > calendarView.getWidth() / 4f || Math.abs(velocity) > minFlingVelocity;
            if (far) {
                // Direction comes from the distance, not the velocity: a rightward swipe pages
                // back.
                if (dx > 0) {
                    calendarView.previous();
                } else {
                    calendarView.next();
                }
            }
        } else if (calendarView.getManager() != null) {
            // Max keeps the threshold at least touchSlop while rowHeight is still 0 before the
            // first draw. Example: with rowHeight 120 and slop 16, an upward move of 130 px in
            // month view collapses to week view, and a fast flick under that distance also counts.
            boolean far = Math.abs(dy) > Math.max(rowHeight, touchSlop) || Math.abs(velocity) > minFlingVelocity;
            CalendarManager.State state = calendarView.getManager().getState();
            // Only up in month view or down in week view toggles; the opposite swipe in each state
            // is ignored.
            if (far && ((dy < 0 && state == CalendarManager.State.MONTH) || (dy > 0 && state == CalendarManager.State.WEEK))) {
                calendarView.getManager().toggleView();
                // refresh follows toggleView so the view redraws in the new state.
                calendarView.refresh();
            }
        }
    }

    private void track(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    private void clearTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
        }
    }

    public void recycle() {
        if (velocityTracker != null) {
            velocityTracker.recycle();
            // Nulling the field lets track obtain a fresh tracker if touches arrive after
            // recycling.
            velocityTracker = null;
        }
    }
}
