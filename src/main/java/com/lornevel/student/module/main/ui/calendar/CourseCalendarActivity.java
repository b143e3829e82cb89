/*
 * Shows a month calendar with a list of the courses on the selected day. When the calendar moves
 * to a month, its label is turned into yyyyMM and a course-days request runs. The result replaces
 * the cached days, marks each course date on the calendar and, after the first load, a Today tap
 * or a refreshable error, re-notifies the selected date. When a date is selected, the list is
 * filled only from the cached days of the last loaded month. No per-day request is made, and the
 * activity shows either the list or a message view.
 */
package com.lornevel.student.module.main.ui.calendar;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.lornevel.library.util.DateUtils;
import com.lornevel.library.util.Logger2;
import com.lornevel.library.http.ResponseCallback;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.CourseRequest2;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.GradeVO;
import com.lornevel.student.module.main.widgets.NoCourseView;
import com.lornevel.stulibrary.base.BaseActivity;
import com.lornevel.stulibrary.util.CommonUtil;
import com.lornevel.stulibrary.util.NetworkUtil;
import com.lornevel.stulibrary.util.SpUtil;
import com.lornevel.stulibrary.widgets.calendar.MyCalendarView;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager;
import com.lornevel.stulibrary.widgets.calendar.vo.Mark;

import java.util.ArrayList;

import org.joda.time.LocalDate;

public class CourseCalendarActivity extends BaseActivity {

    /**
     * Holds the course days of the last successful month load. Each loadDayCourses call filters
     * this cache.
     */
    private ArrayList<CourseDayVO.ItemsBean> days = new ArrayList<>();
    /**
     * This same list object is handed to the adapter and reused on every date selection.
     */
    private ArrayList<CourseDayVO.ItemsBean.CourseListBean> dayCourses = new ArrayList<>();

    private ImageView backButton;
    private TextView todayButton;
    private MyCalendarView calendarView;
    private CalendarManager calendarManager;
    private NoCourseView noCourseView;
    private ListView courseListView;
    private CourseCalendarAdapter courseAdapter;

    /**
     * Uses the same yyyy-MM-dd format as selectedDay and as the trimmed course dates it is
     * compared with.
     */
    private String todayString;

    /**
     * firstLoad, scrollToToday and errorShown each make the next successful month load re-notify
     * the selected date once. Afterwards, all three are cleared together.
     */
    private boolean firstLoad = true;
    private String selectedDay;
    private String currentMonth;

    private boolean scrollToToday = false;
    private boolean errorShown = false;

    public static void start(Context context) {
        Intent intent = new Intent(context, CourseCalendarActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources.LayoutRes.activity_coursecalendar);
        initViews();
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
        }
    };

    private void initViews() {
        GradeVO gradeVO = JSON.parseObject(SpUtil.getString("KEY_GRADE"), GradeVO.class);
        if (gradeVO != null) {
        }
        backButton = (ImageView) findViewById(AppResources.IdRes.ivBack);
        todayButton = (TextView) findViewById(AppResources.IdRes.tvToday);
        calendarView = (MyCalendarView) findViewById(AppResources.IdRes.calender);
        calendarView.setIsSupportChangeWeek(false);
        calendarView.setIsHasCanClickDate(false);
        calendarView.setPreMonthSize(11);
        calendarView.setNextMonthSize(11);
        calendarView.setCurrentMonthSize(11);
        noCourseView = (NoCourseView) findViewById(AppResources.IdRes.noCourseView);
        courseListView = (ListView) findViewById(AppResources.IdRes.listView);

        LocalDate date = LocalDate.now();
        todayString = CommonUtil.formatDate(date, "yyyy-MM-dd");

        // The calendar starts on today in month view and spans from six months before today to six
        // months after.
        calendarManager = new CalendarManager(date, CalendarManager.State.MONTH,
                date.minusMonths(6), date.plusMonths(6));
        // Listeners are attached to the manager before the view takes it, so no callback triggered
        // from the manager can arrive before they exist.
        bindListeners();
        calendarView.setManager(calendarManager);
    }

    public void bindListeners() {
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        todayButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (calendarView != null) {
                    // The flag is set before selecting today, so the month response that follows
                    // re-notifies the selection.
                    scrollToToday = true;
                    calendarView.selectDate(todayString);
                }
            }
        });
        calendarView.setDateSelectListener(new MyCalendarView.DateSelectListener() {
            @Override
            public void onDateSelected(LocalDate date) {
                selectedDay = CommonUtil.formatDate(date, "yyyy-MM-dd");
                Logger2.e("CourseCalendarActivity", " monthChange day=" + selectedDay);
                // The progress indicator shown here is hidden again at once by loadDayCourses,
                // because filtering the cached days is local.
                showProgress();
                loadDayCourses(selectedDay);
            }
        });

        calendarManager.setMonthChangeListener(new CalendarManager.MonthChangeListener() {
            @Override
            public void onMonthChanged(String month, LocalDate monthDay) {
                // A label of the form yyyy年M月, possibly containing spaces, becomes yyyy年M月1日. It
                // is then parsed with the pattern yyyy年M月d日 and reformatted as yyyyMM, so month 3
                // comes out as "03".
                month = month.replaceAll(" ", "") + "1日";
                currentMonth = CommonUtil.formatDate(
                        LocalDate.fromDateFields(DateUtils.parseDate(month, "yyyy年M月d日")), "yyyyMM");
                showProgress();
                Logger2.e("CourseCalendarActivity", " monthChange month=" + currentMonth);
                loadMonthCourses(currentMonth);
            }
        });
        // The refresh action on the message view reloads the current month. currentMonth is null
        // until the first month change.
        noCourseView.setOnGoToSearchCourseClickListener(new NoCourseView.OnGoToSearchCourseClickListener() {
            @Override
            public void onGoToSearchCourseClick() {
                loadMonthCourses(currentMonth);
            }
        });
    }

    public void loadMonthCourses(String month) {
        // Showing a message with refresh sets errorShown, so the next successful load re-selects
        // the date.
        if (!NetworkUtil.isNetworkAvailable()) {
            hideProgress();
            showMessage(getResources().getString(AppResources.StringRes.NoNetWork), true);
        } else {
            showProgress();
            CourseRequest2.getInstance().loadCourseDays(month,
                    new ResponseCallback() {

                        @Override
                        public void onSuccess(Object data) {
                            showDays((CourseDayVO) data);
                        }

                        @Override
                        public void onFailure(String erromsg) {
                            // Like the offline branch, this sets errorShown through showMessage,
                            // which lets the next successful response restore the selection.
                            hideProgress();
                            showMessage(getResources().getString(AppResources.StringRes.Network_Erro),
                                    true);
                        }

                        public void showDays(CourseDayVO courseDayVO) {
                            hideProgress();
                            // A null response or null items leaves the cached days and calendar
                            // marks from the previous load untouched.
                            if (courseDayVO == null) {
                                // 直接结束这次请求
                                return;
                            }
                            if (courseDayVO.getItems() != null) {
                                Logger2.e("CourseCalendarActivity", "CourseDayVO:" + courseDayVO.toString());
                                // The cache and the marks are both cleared first, so the calendar
                                // never shows dates from the month loaded before.
                                days.clear();
                                days.addAll(courseDayVO.getItems());
                                calendarView.clearMarks();
                                // 第一次加载或者刚刚返回今天时,选中上课的那一天,第一次加载解决不了,所以第一次的时候手动设置一下
                                Logger2.e("CourseCalendarActivity", "isFirst:" + (firstLoad || scrollToToday
                                        || errorShown));
                                // Whichever flags are set, the re-notification runs at most once,
                                // and all three flags are then reset so later month changes do not
                                // re-select.
                                if (firstLoad || scrollToToday || errorShown) {
                                    Logger2.e("CourseCalendarActivity", "mManager:"
                                            + (calendarManager != null));
                                    if (calendarManager != null) {
                                        calendarView.notifyDateSelected(calendarManager.getSelectedDate());
                                    }
                                    scrollToToday = false;
                                    firstLoad = false;
                                    errorShown = false;
                                }
                                // One mark is built per cached day, keyed by its course date
                                // string. The loop reads getItems() by the same index, because
                                // days was just copied from it.
                                ArrayList<Mark> marks = new ArrayList<>();
                                for (int i = 0; i < days.size(); i++) {
                                    Mark mark = new Mark();
                                    mark.bgResId = AppResources.DrawableRes.bg_calendar_mark;
                                    mark.id = courseDayVO.getItems().get(i)
                                            .getCourseDate();
                                    marks.add(mark);
                                }
                                calendarView.addMarks(marks);
                                calendarView.refresh();

                            }
                        }
                    });
        }
    }

    /**
     * Every cached entry whose trimmed date equals day is appended, so duplicate entries for one
     * date are merged into one list. The filter runs before the network check, so when offline the
     * no-network message is shown even if cached courses match.
     */
    public void loadDayCourses(String day) {
        hideProgress();
        dayCourses.clear();
        for (int i = 0; i < days.size(); i++) {
            if (day.equals(days.get(i).getCourseDate().trim())) {
                dayCourses.addAll(days.get(i).getCourseList());
            }
        }
        Logger2.e("CourseCalendarActivity", " mDatasDay.size()=" + dayCourses.size());

        if (!NetworkUtil.isNetworkAvailable()) {
            hideProgress();
            showMessage(getResources().getString(AppResources.StringRes.NoNetWork), true);
        } else {
            if (dayCourses.size() > 0) {
                // 有课
                if (courseAdapter == null) {
                    // The adapter is created once around dayCourses. Later selections pass that
                    // same list again instead of creating a new adapter.
                    courseAdapter = new CourseCalendarAdapter(this, dayCourses);
                    courseListView.setAdapter(courseAdapter);
                } else {
                    courseAdapter.z(dayCourses);
                }
                courseListView.smoothScrollToPosition(0);
                noCourseView.setVisibility(View.GONE);
                courseListView.setVisibility(View.VISIBLE);
            } else {
                // A message without refresh clears errorShown, so an empty day cancels a pending
                // re-selection.
                showMessage("放假啦,今天没有课", false);
            }
        }
    }

    private void showMessage(String message, boolean showRefresh) {
        // errorShown follows the refresh flag of the most recent message shown, whether it is an
        // error or the empty-day notice.
        errorShown = showRefresh;
        noCourseView.setWarning(message, showRefresh);
        noCourseView.setVisibility(View.VISIBLE);
        courseListView.setVisibility(View.GONE);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
