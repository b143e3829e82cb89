/*
 * Fills the top part of a course list item, inflating its own layout into a vertical
 * AutoLinearLayout. setData fills the course title, class title, time text and icon from a
 * CourseModel item. The running class decides the mode: with action 1 it shows a live or upcoming
 * time range, otherwise the current work's time window and topic count beside a divider. Every
 * constructor runs init, so the view fields are set before any setData call.
 */
package com.lornevel.student.module.main.widgets.course;

import android.annotation.TargetApi;
import android.content.Context;
import android.support.v4.app.ActivityCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseModel;
import com.lornevel.stulibrary.util.StringUtil;
import com.zhy.autolayout.AutoLinearLayout;

public class CourseListItemNewTopView extends AutoLinearLayout {
    private TextView courseNameText;   // 课程的title
    private TextView classNameText;    // 课次的title
    private TextView timeText;         // 时间
    private ImageView playerIconView;  // 播放器或闹钟的图标
    private View timeDivideView;       // 分隔线
    private TextView topicNumText;     // 试题数量

    public CourseListItemNewTopView(Context context) {
        super(context);
        init(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public CourseListItemNewTopView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * 初始化界面
     */
    private void init(Context context) {
        // Orientation is set before inflating so the layout's children stack top to bottom.
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.layout_courselistitemnewtopview, this);
        courseNameText = (TextView) findViewById(R.id.courseNameView);
        classNameText = (TextView) findViewById(R.id.classNameView);
        timeText = (TextView) findViewById(R.id.tvTimeForStudioCourse);
        playerIconView = (ImageView) findViewById(R.id.iconPlayerView);
        timeDivideView = findViewById(R.id.timeDivideView);
        topicNumText = (TextView) findViewById(R.id.topicNumView);
    }

    /**
     * 给控件设置数据
     */
    public void setData(CourseModel.ItemsBean data) {
        if (data != null) {
            // Divider and topic count start hidden on each call and only the non-action-1 branch
            // shows them again, so a reused view does not keep them from an earlier item.
            timeDivideView.setVisibility(GONE);
            topicNumText.setVisibility(GONE);
            courseNameText.setText(data.title);
            if (data.runningClass != null) {
                CourseModel.ItemsBean.RunningClassBean classBean = data.runningClass;
                classNameText.setText(classBean.title);
                // Action 1 with status 2 gets the living prefix, colour and play icon; any other
                // status under action 1 is treated as upcoming, with the grey colour and clock
                // icon.
                if (classBean.action == 1) {
                    if (classBean.status == 2) {
                        timeText.setText(StringUtil.concat("正在上课: ", classBean.startTime, "-", classBean.endTime));
                        timeText.setTextColor(ActivityCompat.getColor(getContext(), R.color.color_living_time));
                        playerIconView.setImageResource(R.drawable.bofang_icon);
                    } else {
                        timeText.setText(StringUtil.concat("即将上课: ", classBean.startTime, "-", classBean.endTime));
                        timeText.setTextColor(ActivityCompat.getColor(getContext(), R.color.color_666666));
                        playerIconView.setImageResource(R.drawable.ic_home_time);
                    }
                } else {
                    CourseModel.ItemsBean.CurrentWorkBean workBean = classBean.currentWork;
                    // Cleared first so a failure below leaves an empty time rather than the
                    // previous item's text.
                    timeText.setText("");
                    if (workBean != null) {
                        StringBuffer buffer = new StringBuffer();
                        buffer.append(workBean.workStartTime).append(" - ");
                        try {
                            // Keeps only the second space-separated token of workEndTime, so start
                            // S and end "D T" give "S - T". A null end time or one with no space
                            // throws, is caught, and the time stays empty.
                            buffer.append(workBean.workEndTime.split(" ")[1]);
                            timeText.setText(buffer.toString());
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // Icon, colour, divider and topic view are set even when currentWork is null.
                    // In that case topicNumText is cleared.
                    timeText.setTextColor(ActivityCompat.getColor(getContext(), R.color.color_666666));
                    playerIconView.setImageResource(R.drawable.ic_home_time);
                    timeDivideView.setVisibility(VISIBLE);
                    topicNumText.setVisibility(VISIBLE);
                    CourseModel.ItemsBean.CurrentWorkBean bean = classBean.currentWork;
                    if (bean != null) {
                        topicNumText.setText(bean.topicCount + "道题");
                    } else {
                        topicNumText.setText("");
                    }
                }
            } else {
                // Without a running class both texts are cleared, while the icon and time colour
                // keep their last values.
                classNameText.setText("");
                timeText.setText("");
            }
        }
    }

}
