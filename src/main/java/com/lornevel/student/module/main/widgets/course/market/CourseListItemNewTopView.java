/*
 * Shows a course's title and a schedule line under it for one row of the market course list. Every
 * constructor calls initView, which inflates the row layout into this vertical container and
 * caches its three children. setData then fills them from a CourseModel item. It takes the
 * schedule text from the running class when there is one, and from the course's own start and end
 * dates otherwise.
 */
package com.lornevel.student.module.main.widgets.course.market;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.stulibrary.util.StringUtil;
import com.zhy.autolayout.AutoLinearLayout;

public class CourseListItemNewTopView extends AutoLinearLayout {

    private TextView titleView;
    private TextView timeView;
    private ImageView iconView;

    public CourseListItemNewTopView(Context context) {
        super(context);
        initView(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyle, int defStyleRes) {
        super(context, attrs, defStyle, defStyleRes);
        initView(context);
    }

    private void initView(Context context) {
        setOrientation(LinearLayout.VERTICAL);
        LayoutInflater.from(context).inflate(AppResources.LayoutRes.layout_courselistitemnewtopview_market, this);
        titleView = (TextView) findViewById(AppResources.IdRes.tvTitle);
        timeView = (TextView) findViewById(AppResources.IdRes.tvTimeForStudioCourse);
        iconView = (ImageView) findViewById(AppResources.IdRes.iconPlayerView);
    }

    /**
     * A null course returns at once, so the row keeps whatever text and styling it last had.
     */
    public void setData(CourseModel.ItemsBean course) {
        if (course == null) {
            return;
        }

        titleView.setText(course.title);

        // Color and icon are reset on every call because only the status 2 branch changes them;
        // without the reset, a reused row would keep the live color and the icon from an earlier
        // course.
        timeView.setTextColor(getResources().getColor(AppResources.ColorRes.color_sub_title));
        iconView.setVisibility(GONE);

        CourseModel.ItemsBean.RunningClassBean data = course.runningClass;
        if (data != null) {
            // Status 2 gets a prefixed time range, its own color and the play icon. Status 1 puts
            // the date and weekday before the range. Any other status shows only the range:
            // startTime 09:00 and endTime 10:00 give "09:00-10:00".
            if (data.status == 2) {
                timeView.setText(StringUtil.concat("正在上课: ", data.startTime, "-", data.endTime));
                timeView.setTextColor(ActivityCompat.getColor(getContext(), AppResources.ColorRes.color_living_time));
                iconView.setVisibility(VISIBLE);
            } else if (data.status == 1) {
                timeView.setText(StringUtil.concat(data.date, " ", data.week, " ", data.startTime, "-", data.endTime));
            } else {
                timeView.setText(StringUtil.concat(data.startTime, "-", data.endTime));
            }
        } else {
            // With no running class, the course-wide start and end dates are joined with a dash
            // instead.
            timeView.setText(StringUtil.concat(course.startDate, "-", course.endDate));
        }
    }
}
