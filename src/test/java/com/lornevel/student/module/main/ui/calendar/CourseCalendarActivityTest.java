/*
 * Tests the course calendar screen against the test server for student 2018000000001. The first
 * test starts on today, picks an empty day in the same month, comes back through the today button
 * and opens the lesson row. The second test swipes to the next month while offline, expects the
 * no-network warning with a retry, then restores the network and retries. The two helpers fake a
 * left swipe with touch events and find a date's cell in the weeks grid.
 */
package com.lornevel.student.module.main.ui.calendar;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.host.AppHost;
import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.course.ClassDetailActivity;
import com.lornevel.student.module.main.ui.course.CourseScreens;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;

import org.joda.time.LocalDate;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import static com.lornevel.student.module.main.ui.course.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The month calendar marks lesson days; a day lists its lessons or says there is none; a row opens the lesson. */
@RunWith(RobolectricTestRunner.class)
public class CourseCalendarActivityTest {
    private AppHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new AppHost(new File("target/screens-test"));
        CourseScreens.signIn("2018000000001", "123456");
    }

    @After
    public void tearDown() {
        host.close();
    }

    @Test
    public void pickingADayListsItsLessonsAndARowOpensTheLesson() {
        CourseCalendarActivity calendar = host.launch(CourseCalendarActivity.class, new Intent());
        host.follow(600);
        LocalDate today = LocalDate.now();
        // The month header is formatted as "yyyy年 M月", so it has to match today's date whenever
        // the test runs.
        assertEquals(today.toString("yyyy年 M月"), text(calendar, R.id.tvCurrentMonth));

        // today is selected first: lesson 102 of course 1001
        ListView list = (ListView) calendar.findViewById(R.id.listView);
        assertEquals(View.VISIBLE, list.getVisibility());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("第2讲 函数的单调性", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());
        // The tv_day_type marker on a day cell shows that the day has lessons.
        assertEquals(View.VISIBLE, day(calendar, today).findViewById(R.id.tv_day_type).getVisibility());

        // a day of this month without lessons
        LocalDate empty = today.getDayOfMonth() > 10 ? today.minusDays(3) : today.plusDays(3);
        day(calendar, empty).findViewById(R.id.tvDayView).performClick();
        host.follow(200);
        assertEquals("放假啦,今天没有课", text(calendar, R.id.tvWarn));
        // With no lessons the list is hidden and only the warning text is shown.
        assertEquals(View.GONE, list.getVisibility());

        // back to today, and the row opens the lesson
        calendar.findViewById(R.id.tvToday).performClick();
        host.follow(300);
        assertEquals(View.VISIBLE, list.getVisibility());
        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        ClassDetailActivity detail = (ClassDetailActivity) host.follow(600);
        assertEquals("第2讲 函数的单调性", text(detail, R.id.classTitleView));
    }

    @Test
    public void swipingLoadsTheNextMonthAndOfflineOffersARetry() {
        CourseCalendarActivity calendar = host.launch(CourseCalendarActivity.class, new Intent());
        host.follow(600);
        MyCalendarView view = (MyCalendarView) calendar.findViewById(R.id.calender);
        LocalDate next = LocalDate.now().plusMonths(1);

        // Takes the active network away for the swipe and keeps the original object to restore
        // later.
        ConnectivityManager cm = (ConnectivityManager) calendar.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        swipeLeft(view);
        host.follow(300);
        // The month still changes while offline; only the loading fails.
        assertEquals(next.toString("yyyy年 M月"), text(calendar, R.id.tvCurrentMonth));
        assertEquals("无网络，请检查网络设置", text(calendar, R.id.tvWarn));
        assertEquals(View.VISIBLE, calendar.findViewById(R.id.tvRetry).getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry is started by tapping the ll_prompt container, not the tvRetry label itself.
        calendar.findViewById(R.id.ll_prompt).performClick();
        host.follow(600);
        // the lessons of next month are marked
        for (int days : new int[]{-7, -1, 0, 2, 7}) {
            LocalDate lesson = LocalDate.now().plusDays(days);
            if (lesson.getMonthOfYear() == next.getMonthOfYear()) {
                assertEquals(View.VISIBLE, day(calendar, lesson).findViewById(R.id.tv_day_type).getVisibility());
            }
        }
        assertEquals(View.GONE, calendar.findViewById(R.id.tvRetry).getVisibility());
    }

    /**
     * Sends a down, five moves and an up, each 20 units of event time apart. For a width of 1000
     * it starts at x=800, moves to 680, 560, 440, 320 and 200, and lifts at 200 at t+120. The
     * motion stays on the vertical center.
     */
    private static void swipeLeft(View view) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float from = view.getWidth() * 0.8f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, from, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, from - i * view.getWidth() * 0.12f, y, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 120, MotionEvent.ACTION_UP, from - view.getWidth() * 0.6f, y, 0));
    }

    /** The day cell of the date in the shown month. */
    private static View day(CourseCalendarActivity calendar, LocalDate date) {
        ViewGroup weeks = (ViewGroup) calendar.findViewById(R.id.weeks);
        // withDayOfWeek(1) goes to the Monday of the week that holds the 1st, which may be in the
        // previous month. The lookup therefore assumes that each row of weeks starts on a Monday.
        LocalDate firstMonday = date.withDayOfMonth(1).withDayOfWeek(1);
        int index = org.joda.time.Days.daysBetween(firstMonday, date).getDays();
        // Row is index/7 and column is index%7. If the 1st is a Wednesday, the 10th is 11 days
        // after that Monday, which gives row 1, column 4.
        View cell = ((ViewGroup) weeks.getChildAt(index / 7)).getChildAt(index % 7);
        assertNotNull(cell);
        return cell;
    }
}
