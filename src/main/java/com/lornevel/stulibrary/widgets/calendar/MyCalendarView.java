/*
 * A calendar widget that shows either a month grid or a single week row, driven by a
 * CalendarManager that holds the current unit, selection and navigation state. Every state change
 * (setManager, refresh, selectDate, a day tap, previous, next) goes through refreshView, which
 * redraws the header and binds the manager's weeks into reusable week rows. A WeekSwipeController
 * gets every touch event and a hook on each draw to handle swipes. The click whitelist and date
 * marks are kept here and only show up on the next refresh.
 */
package com.lornevel.stulibrary.widgets.calendar;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.library.util.Logger2;
import com.lornevel.stulibrary.R;
import com.lornevel.stulibrary.widgets.calendar.manager.CalendarManager;
import com.lornevel.stulibrary.widgets.calendar.manager.WeekSwipeController;
import com.lornevel.stulibrary.widgets.calendar.vo.DayData;
import com.lornevel.stulibrary.widgets.calendar.vo.Mark;
import com.lornevel.stulibrary.widgets.calendar.vo.MonthData;
import com.lornevel.stulibrary.widgets.calendar.vo.WeekData;
import com.zhy.autolayout.AutoLinearLayout;
import com.zhy.autolayout.AutoRelativeLayout;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Queue;

import org.joda.time.LocalDate;

@SuppressLint({"SimpleDateFormat", "NewApi"})
public class MyCalendarView extends AutoLinearLayout {

    // Holds week rows that were removed from weeksLayout so later renders can reuse them instead
    // of inflating new ones.
    private final ViewRecycler recycler = new ViewRecycler();
    private final LayoutInflater inflater;
    private String[] weekNames = new String[]{"一", "二", "三", "四", "五", "六", "日"};
    /**
     * 日历管理类
     */
    private CalendarManager calendarManager;
    /**
     * 上一个月
     */
    private TextView preMonthView;
    /**
     * 下一个月
     */
    private TextView nextMonthView;
    /**
     * 当前月
     */
    private TextView currentMonthView;
    /**
     * 日期选择器监听
     */
    private DateSelectListener dateSelectListener;
    /**
     * 周一、周二。。。
     */
    private boolean initialized;
    /**
     * 周 监听类
     */
    private WeekSwipeController weekSwipeController;
    /**
     * 天数布局容器
     */
    private AutoLinearLayout weeksLayout;
    /**
     * 从右侧滑入的动画
     */
    private Animation rightInAnimation;
    /**
     * 从左侧滑入的动画
     */
    private Animation leftInAnimation;

    /**
     * 可以点击的日期
     */
    private ArrayList<String> canClickDates = new ArrayList<>();

    /**
     * 有标记的日期
     */
    private Map<String, Mark> marks = new HashMap<>();

    /**
     * 日期格式化
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 只可点击可以点击的日期
     */
    private boolean hasCanClickDate = true;
    private Typeface typeface; // 字体

    @SuppressLint("NewApi")
    public MyCalendarView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The typeface is loaded once and applied to every day label in bindWeek.
        typeface = Typeface.createFromAsset(context.getAssets(), "fonts/font_h.ttf");
        inflater = LayoutInflater.from(context);
        // The controller is created before the layout is inflated, so touch and draw callbacks
        // never see it as null.
        weekSwipeController = new WeekSwipeController(MyCalendarView.this);
        inflate(context, R.layout.layout_calendar, this);
        setOrientation(LinearLayout.VERTICAL);
        this.setBackgroundColor(Color.parseColor("#464965"));
        initAnimations();
    }

    public MyCalendarView(Context context) {
        // A view built in code is not inflated from XML, so the framework does not call
        // onFinishInflate; calling it here looks up the child views and does a first refresh.
        this(context, null);
        this.onFinishInflate();
    }

    public MyCalendarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.calendarViewStyle);
    }

    private void initAnimations() {
        rightInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_right_in);
        leftInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.push_left_in);
    }

    /**
     * 设置manager
     */
    public void setManager(CalendarManager manager) {
        // A null manager is ignored, so the previous manager and the current display stay as they
        // are.
        if (manager != null) {
            this.calendarManager = manager;
            refreshView();
        }
    }

    // 提供对外接口
    public void refresh() {
        refreshView();
    }

    // The calendarManager must already be set. The string is compared with LocalDate.toString() in
    // ISO yyyy-MM-dd form, so comparing the text gives the same order as comparing the dates. A
    // later date slides in from the right, an earlier one from the left, and an equal date gets no
    // animation.
    public void selectDate(String date) {               // 外部跳转到具体日期
        if (date.compareTo(calendarManager.getSelectedDay().toString()) > 0) {
            weeksLayout.setAnimation(rightInAnimation);
            rightInAnimation.start();
        } else if (date.compareTo(calendarManager.getSelectedDay().toString()) < 0) {
            weeksLayout.setAnimation(leftInAnimation);
            leftInAnimation.start();
        }
        // If the string does not fit yyyy-MM-dd, the stack trace is printed and no navigation
        // happens. The second parse below then fails the same way, so the listener is not notified
        // either.
        try {
            calendarManager.goToDate(LocalDate.fromDateFields(dateFormat.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        try {
            notifyDateSelected(LocalDate.fromDateFields(dateFormat.parse(date)));
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    public CalendarManager getManager() {
        return calendarManager;
    }

    @Override
    @SuppressLint("WrongCall")
    protected void dispatchDraw(Canvas canvas) {
        // Runs before the children are drawn, on every frame, so the controller can update its
        // swipe state first.
        weekSwipeController.onDraw();
        super.dispatchDraw(canvas);
    }

    /**
     * 获得当前状态
     */
    public CalendarManager.State getState() {
        return calendarManager != null ? calendarManager.getState() : null;
    }

    public void setDateSelectListener(DateSelectListener listener) {
        dateSelectListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // The controller alone decides whether a gesture is taken away from the day cells.
        return weekSwipeController.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // super is called only for its side effects; the controller's result decides whether the
        // event is used.
        super.onTouchEvent(event);
        return weekSwipeController.onTouchEvent(event);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // These views come from R.layout.layout_calendar, which the constructor inflated into this
        // view.
        weeksLayout = (AutoLinearLayout) findViewById(R.id.weeks);
        preMonthView = (TextView) findViewById(R.id.tvPreMonth);
        nextMonthView = (TextView) findViewById(R.id.tvNextMonth);
        currentMonthView = (TextView) findViewById(R.id.tvCurrentMonth);
        refreshView();
    }

    // The week names are written once, and only after a manager exists. The R.id.days layout must
    // have at least seven TextView children; weekNames[0] goes into the first child.
    private void initWeekNames() {
        if (!initialized && getManager() != null) {
            AutoLinearLayout week = (AutoLinearLayout) findViewById(R.id.days);
            for (int i = 0; i < 7; i++) {
                ((TextView) week.getChildAt(i)).setText(weekNames[i]);
            }
            initialized = true;
        }
    }

    /**
     * 更新日期UI
     */
    public synchronized void refreshView() {
        // Without a manager there is nothing to render. A manager set later triggers its own
        // refresh.
        if (calendarManager == null) return;
        initWeekNames();
        // preMonthView is null until onFinishInflate has run, so an early call only updates the
        // week names.
        if (preMonthView != null) {
            // Both arrows are hidden first. They are shown again only in MONTH state and only
            // where the manager reports an adjacent unit, so WEEK state never shows them.
            preMonthView.setVisibility(View.GONE);
            nextMonthView.setVisibility(View.GONE);
            if (calendarManager.getState() == CalendarManager.State.MONTH) {
                if (calendarManager.hasPrev()) {
                    preMonthView.setVisibility(View.VISIBLE);        // 显示
                    preMonthView.setText(calendarManager.getPreviousText());
                }
                if (calendarManager.hasNext()) {
                    nextMonthView.setVisibility(View.VISIBLE);       // 显示
                    nextMonthView.setText(calendarManager.getNextText());
                }
            }

            currentMonthView.setText(calendarManager.getHeaderText());
            if (calendarManager.getState() == CalendarManager.State.MONTH) {
                // The cast depends on the state: MONTH must come with a MonthData unit, and any
                // other state with a WeekData unit.
                renderMonth((MonthData) (calendarManager.getCurrentUnit()));
            } else {
                renderWeek((WeekData) calendarManager.getCurrentUnit());
            }
        }
    }

    /**
     * 渲染月视图
     */
    private void renderMonth(MonthData month) {
        List<WeekData> weeks = month.getWeeks();
        final int weeksInMonth = weeks.size();
        // Rows 0..n-1 are reused or created and then rebound. For example, when a 5-week month
        // follows a 6-week month, rows 0-4 are rebound and row 5 is removed.
        for (int i = 0; i < weeksInMonth; i++) {
            WeekView view = getOrCreateWeekView(i);
            bindWeek(weeks.get(i), view);
        }
        // 清空缓存
        final int count = weeksLayout.getChildCount();
        if (weeksInMonth < count) {
            // Rows are removed from the end backwards so the lower indices stay valid while
            // children are detached.
            for (int i = count - 1; i >= weeksInMonth; i--) {
                removeWeekView(i);
            }
        }
    }

    /**
     * 渲染周视图
     */
    private void renderWeek(WeekData week) {
        // Only row 0 is used. Any further rows from an earlier month render are moved into the
        // recycler.
        bindWeek(week, getOrCreateWeekView(0));
        // 清空缓存
        final int count = weeksLayout.getChildCount();
        if (count > 1) {
            for (int i = count - 1; i > 0; i--) {
                removeWeekView(i);
            }
        }
    }

    /**
     * 绑定一周数据
     */
    private void bindWeek(WeekData week, WeekView weekView) {
        // Assumes the week has at least seven days and weekView has seven day cells in the same
        // order.
        List<DayData> days = week.getDays();
        for (int i = 0; i < 7; i++) {
            final DayData dayData = days.get(i);                                                     // 天数据
            AutoRelativeLayout dayLayout = (AutoRelativeLayout) weekView.getChildAt(i);              // 日期RelativeLayout
            TextView dayView = (TextView) dayLayout.findViewById(R.id.tvDayView);                             // 日期view
            TextView dayTypeView = (TextView) dayLayout.findViewById(R.id.tv_day_type);                       // 日期标记view

            // Every visual property is reset on each bind, because a recycled row can still carry
            // the state of another week.
            dayTypeView.setVisibility(View.INVISIBLE);
            dayView.setTypeface(typeface);
            dayView.setText(dayData.getText());
            dayView.setTextSize(15);
            dayView.setTextColor(Color.WHITE);
            dayView.setVisibility(View.VISIBLE);

            // Today's cell shows the "今天" label in a smaller size instead of its day number.
            if (dayData.getDate().equals(calendarManager.getToday())) {
                dayView.setTextSize(12);
                dayView.setText("今天");
            }
            boolean enabled = true;
            // Marks are looked up by the mark key, while the click whitelist uses the date key.
            // The two keys can differ.
            String date = dayData.getMarkKey();                                                         // 显示标记时使用
            String dayDataDate = dayData.getDateKey();                                      // 判断用户是否能点击使用

            // In MONTH state, days outside the active month are hidden and cannot be clicked. In
            // WEEK state every day is shown.
            if ((dayData.getDate().getYear() == calendarManager.getActiveMonth().getYear() && dayData.getDate().getMonthOfYear() == calendarManager.getActiveMonth().getMonthOfYear())
                    || (calendarManager.getState() == CalendarManager.State.WEEK)) {              // 判断是否是本月，如果不是本月用户不能点击

                // 标记小点点
                if (marks.containsKey(date)) {
                    dayTypeView.setBackgroundResource(marks.get(date).bgResId);
                    dayTypeView.setVisibility(View.VISIBLE);
                }
            } else {
                dayView.setVisibility(View.INVISIBLE);
                dayTypeView.setVisibility(View.INVISIBLE);
                enabled = false;
            }

            // When hasCanClickDate is true (the default), only days whose date key is in
            // canClickDates can be clicked. With the default empty list, every day is disabled
            // until setCanClickDates is called.
            if (hasCanClickDate && !canClickDates.contains(dayDataDate)) {                              // 不在可点击日期中则不可点击
                dayView.setTextColor(Color.parseColor("#61647a"));
                enabled = false;
            }

            dayLayout.setSelected(dayData.isSelected());
            if (dayData.isSelected()) {
                dayView.setTextColor(Color.parseColor("#464965"));
                dayView.setBackground(getResources().getDrawable(R.drawable.bg_btn_calendar));
            } else {
                // Clears a selection background that a recycled cell might still have.
                dayView.setBackgroundColor(0);
            }
            dayView.setEnabled(enabled);
            if (enabled) {
                dayView.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // dayData is captured per cell, so each listener acts on its own day even
                        // after the row is rebound. A day in another month first pages the month:
                        // the year is compared first, then the month.
                        LocalDate newDate = dayData.getDate();
                        if (calendarManager.getState() == CalendarManager.State.MONTH) {
                            if (newDate.getYear() > calendarManager.getActiveMonth().getYear()) {
                                next();
                            } else if (newDate.getYear() < calendarManager.getActiveMonth().getYear()) {
                                previous();
                            } else if (newDate.getMonthOfYear() > calendarManager.getActiveMonth().getMonthOfYear()) {
                                next();
                            } else if (newDate.getMonthOfYear() < calendarManager.getActiveMonth().getMonthOfYear()) {
                                previous();
                            }
                        }
                        // Redraw and notify happen only when the manager accepts the selection.
                        if (calendarManager.selectDay(newDate)) {
                            refreshView();
                            if (dateSelectListener != null) {
                                dateSelectListener.onDateSelected(newDate);
                            }
                        }
                    }
                });
            } else {
                // Removes a listener left over from an earlier bind of this recycled cell.
                dayView.setOnClickListener(null);
            }
        }
    }

    /**
     * 跳转之前的一个月或一周
     */
    public void previous() {
        // The view redraws and animates only when the manager actually moved to another unit.
        if (calendarManager.prev()) {
            refreshView();
            weeksLayout.setAnimation(leftInAnimation);
            leftInAnimation.start();
        }
    }

    /**
     * 跳转到之后的一个月或一周
     */
    public void next() {
        if (calendarManager.next()) {
            refreshView();
            weeksLayout.setAnimation(rightInAnimation);
            rightInAnimation.start();
        }
    }

    public AutoLinearLayout getWeeksView() {
        return weeksLayout;
    }

    // Appends rows until index exists. For example, with 4 rows and index 5, two rows are added
    // and then row 5 is returned.
    private WeekView getOrCreateWeekView(int index) {
        int count = weeksLayout.getChildCount();
        if (count < index + 1) {
            for (int i = count; i < index + 1; i++) {
                View weekView = getView();
                weeksLayout.addView(weekView);
            }
        }
        return (WeekView) weeksLayout.getChildAt(index);
    }

    private View getView() {
        View view = recycler.obtain();
        if (view == null) {
            // Passing this as parent with attachToRoot false gives the row its layout params. The
            // caller adds it to weeksLayout.
            view = inflater.inflate(R.layout.layout_week, this, false);
        } else {
            // A recycled row is made visible again before it is added back.
            view.setVisibility(View.VISIBLE);
        }
        return view;
    }

    private void removeWeekView(int index) {
        View view = weeksLayout.getChildAt(index);
        if (view != null) {
            weeksLayout.removeViewAt(index);
            // The removed row is queued for reuse. The queue has no size limit.
            recycler.addView(view);
        }
    }

    public LocalDate getSelectedDate() {
        return calendarManager.getSelectedDay();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Lets the controller release its resources when the view leaves the window.
        weekSwipeController.recycle();
    }

    private class ViewRecycler {
        /**
         * FIFO cache. poll returns null when empty, and getView then inflates a new row.
         */
        private final Queue<View> cachedViews = new LinkedList<View>();

        public View obtain() {
            return cachedViews.poll();
        }

        public void addView(View view) {
            cachedViews.add(view);
        }
    }

    /**
     * 日期选择器的监听器
     */
    public interface DateSelectListener {
        public void onDateSelected(LocalDate date);
    }


    /*
       外部接口
     */

    /**
     * 设置可以点击的日期
     */
    public void setCanClickDates(ArrayList<String> canClickDates) {
        // The list is stored by reference, not copied, and nothing is redrawn. Call refresh() for
        // it to take effect.
        this.canClickDates = canClickDates;
    }

    /**
     * 获取可以点击的日期
     */
    public ArrayList<String> getCanClickDates() {
        return canClickDates;
    }

    /**
     * 是否只可以点击可以点击的日期
     */
    public void setIsHasCanClickDate(boolean value) {
        // When false, canClickDates is ignored and only the month rule decides whether a day can
        // be clicked.
        this.hasCanClickDate = value;
    }

    /**
     * 添加日期标记
     */
    public void addMarks(ArrayList<Mark> marks) {
        for (int i = 0; i < marks.size(); i++) {
            addMark(marks.get(i));
        }
    }

    /**
     * 添加日期标记
     */
    public void addMark(Mark mark) {
        // Marks are keyed by id, so a mark with an id already present replaces the older one. The
        // view is not redrawn here.
        this.marks.put(mark.id, mark);
    }


    /**
     * 清空标记
     */
    public void clearMarks() {
        // The cells keep their old dots until the next refresh.
        marks.clear();
    }

    /**
     * 获取标记
     */
    public Map getMarks() {
        // Returns the live map, so changes made by the caller affect rendering directly.
        return marks;
    }

    /**
     * 手动通知日历已经被选择
     */
    public void notifyDateSelected(LocalDate localDate) {
        // The listener is notified before the redraw. The manager's selection is not changed here.
        Logger2.e("CalendarView", "mListener != null:" + (dateSelectListener != null));
        if (dateSelectListener != null) {
            dateSelectListener.onDateSelected(localDate);
        }
        refreshView();
    }

    /**
     * 设置是否支持周之间切换
     */
    public void setIsSupportChangeWeek(boolean isSupportChangeWeek) {
        // Whether swipes between weeks are allowed is decided by the swipe controller.
        weekSwipeController.setIsSupportChangeWeek(isSupportChangeWeek);
    }

    public void setPreMonthSize(int preMonthSize) {
        // Does nothing if called before onFinishInflate. The value is passed to
        // TextView.setTextSize in sp units.
        if (preMonthView != null) preMonthView.setTextSize(preMonthSize);
    }

    public void setPreMonthTextColor(int preMonthTextColor) {
        if (preMonthView != null) preMonthView.setTextColor(preMonthTextColor);
    }

    public void setNextMonthSize(int nextMonthSize) {
        if (nextMonthView != null) nextMonthView.setTextSize(nextMonthSize);
    }

    public void setNextMonthTextColor(int nextMonthTextColor) {
        if (nextMonthView != null) nextMonthView.setTextColor(nextMonthTextColor);
    }

    public void setCurrentMonthSize(int currentMonthSize) {
        if (currentMonthView != null) currentMonthView.setTextSize(currentMonthSize);
    }

    public void setCurrentMonthTextColor(int currentMonthTextColor) {
        if (currentMonthView != null) currentMonthView.setTextColor(currentMonthTextColor);
    }
}
