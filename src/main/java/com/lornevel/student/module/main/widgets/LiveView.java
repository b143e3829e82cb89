/*
 * Compound view for one course's time line: it inflates its own layout and, for each data object,
 * shows either a live icon with a "正在上课" time range or a plain date range. Both setters first hide
 * all four child views and then show only what the running class's status calls for, so a reused
 * view keeps nothing from earlier data; the course count stays hidden.
 */
package com.lornevel.student.module.main.widgets;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.stulibrary.util.StringUtil;

public class LiveView extends LinearLayout {
    private TextView dateText;
    private TextView courseCountText;
    private ImageView liveIcon;
    private TextView liveTimeText;

    private boolean showCourseTimeCount = true;

    public LiveView(Context context) {
        super(context);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LiveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public LiveView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    private void init(Context context) {
        // Inflating with this as root attaches the children directly, so the findViewById calls
        // below resolve against this view.
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_liveview, this);

        dateText = (TextView) findViewById(AppResources.IdRes.tvDate);
        courseCountText = (TextView) findViewById(AppResources.IdRes.tvCourseCount);
        liveIcon = (ImageView) findViewById(AppResources.IdRes.iv_live);
        liveTimeText = (TextView) findViewById(AppResources.IdRes.tvLiveTime);
    }

    public void setIsShowCourseTimeCount(boolean showCourseTimeCount) {
        this.showCourseTimeCount = showCourseTimeCount;
    }

    public void setData(CourseModel.ItemsBean courseModel) {
        // Hiding everything first leaves no view visible from an earlier call.
        liveIcon.setVisibility(View.GONE);
        courseCountText.setVisibility(GONE);
        dateText.setVisibility(GONE);
        liveTimeText.setVisibility(GONE);
        // Status 2 shows the live icon and the class start and end dates after the "正在上课: " label;
        // any other status shows just the date range.
        if (courseModel.runningClass.status == 2) {
            liveTimeText.setVisibility(VISIBLE);
            liveIcon.setVisibility(View.VISIBLE);
            liveTimeText.setText(StringUtil.concat("正在上课: ", courseModel.startDate, "-", courseModel.endDate));
        } else {
            liveIcon.setVisibility(View.GONE);
            dateText.setVisibility(VISIBLE);
            dateText.setText(StringUtil.concat(courseModel.startDate, "-", courseModel.endDate));
        }
    }

    /**
     * Same choice as setData, but the times come from the running class's getters and the label is
     * followed by a space instead of a colon.
     */
    public void setDataByCalendarCourse(CourseDayVO.ItemsBean.CourseListBean bean) {
        liveIcon.setVisibility(View.GONE);
        courseCountText.setVisibility(GONE);
        dateText.setVisibility(GONE);
        liveTimeText.setVisibility(GONE);
        if (bean.getRunningClass().getStatus() == 2) {
            liveTimeText.setVisibility(VISIBLE);
            liveIcon.setVisibility(View.VISIBLE);
            // String concatenation with + writes "null" for a missing start or end time.
            liveTimeText.setText("正在上课 " + bean.getRunningClass().getStartTime() + "-" + bean.getRunningClass().getEndTime());
        } else {
            liveIcon.setVisibility(View.GONE);
            dateText.setVisibility(VISIBLE);
            dateText.setText(bean.getRunningClass().getStartTime() + "-" + bean.getRunningClass().getEndTime());
        }
    }
}
