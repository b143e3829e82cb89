package com.lornevel.student.module.main.ui.course;

import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.ui.calendar.CourseCalendarActivity;
import com.lornevel.student.module.main.ui.home.HomeActivity;
import com.lornevel.student.module.main.ui.home.HomeHost;
import com.lornevel.student.module.main.widgets.option.MyCourseOptionBar;
import com.lornevel.stulibrary.util.UserInfo;
import com.lornevel.stulibrary.widgets.tabbar.TabLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ezy.ui.layout.LoadingLayout;

import static com.lornevel.student.module.main.ui.course.CourseScreens.text;
import static com.lornevel.student.module.main.ui.course.CourseScreens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** My courses (market): the filter bar narrows the list, a row opens the course, the icon opens the calendar. */
@RunWith(RobolectricTestRunner.class)
public class MyCourseMarketFragmentTest {
    private HomeHost host;

    @Before
    public void setUp() {
        UserInfo.clear();
        host = new HomeHost();
    }

    @After
    public void tearDown() {
        host.close();
    }

    /** Taps the 我的课程 tab; returns the tab's view. */
    private View openMyCourses(HomeActivity home) {
        ((TabLayout) home.findViewById(R.id.tabLayout)).getChildAt(1).performClick();
        host.follow(800);
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (f instanceof MyCourseMarketFragment) {
                return f.getView();
            }
        }
        throw new AssertionError("no 我的课程 tab");
    }

    @Test
    public void filtersNarrowTheListAndARowOpensTheCourse() {
        HomeActivity home = host.login("2018000000001", "123456");
        View tab = openMyCourses(home);
        ListView list = (ListView) tab.findViewById(R.id.listView);
        assertEquals(2, list.getAdapter().getCount());
        MyCourseOptionBar options = (MyCourseOptionBar) tab.findViewById(R.id.optionBar);

        options.findViewById(R.id.tvOptionSubject).performClick();
        withText(options, "英语").performClick();
        host.follow(500);
        assertEquals("英语", ((TextView) options.findViewById(R.id.tvOptionSubject)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("高一英语同步课", ((TextView) list.getChildAt(0).findViewById(R.id.tvTitle)).getText().toString());

        list.getChildAt(0).findViewById(R.id.llMain).performClick();
        CourseDetailActivity detail = (CourseDetailActivity) host.follow(600);
        assertEquals("高一英语同步课", text(detail, R.id.courseTitleView));
    }

    @Test
    public void aStatusWithNoCourseShowsTheEmptyViewAndTheIconOpensTheCalendar() {
        HomeActivity home = host.login("2018000000001", "123456");
        View tab = openMyCourses(home);
        MyCourseOptionBar options = (MyCourseOptionBar) tab.findViewById(R.id.optionBar);
        options.findViewById(R.id.tvOptionCourse).performClick();
        withText(options, "已结束").performClick();
        host.follow(500);
        LoadingLayout loading = (LoadingLayout) tab.findViewById(R.id.loading);
        assertEquals(LoadingLayout.STATE_EMPTY, loading.getState());

        View calendarIcon = ((ViewGroup) tab.findViewById(R.id.rightIconLayout)).getChildAt(0);
        calendarIcon.performClick();
        assertTrue(host.follow(600) instanceof CourseCalendarActivity);
    }
}
