/*
 * Binds a day's course entries to list rows. Each row shows the class title, an optional subtitle,
 * teacher names split into two comma-joined groups, a live-status view and a top spacer on the
 * first row. Tapping a row opens the class details for that row's running class.
 */
package com.lornevel.student.module.main.ui.calendar;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.c.a.c_2;
import com.lornevel.student.module.main.AppResources;
import com.lornevel.student.module.main.request.models.CourseDayVO;
import com.lornevel.student.module.main.request.models.TeacherBean;
import com.lornevel.student.module.main.ui.course.ClassDetailActivity;
import com.lornevel.student.module.main.widgets.LiveView;
import com.lornevel.stulibrary.util.StringUtil;

import java.util.ArrayList;

public class CourseCalendarAdapter extends c_2<CourseDayVO.ItemsBean.CourseListBean> {

    public CourseCalendarAdapter(Context context,
                                 ArrayList<CourseDayVO.ItemsBean.CourseListBean> objects) {
        super(context, AppResources.LayoutRes.item_list_coursecalender, objects);
    }

    @Override
    protected void a(com.c.a.a_2 coursehelper, final CourseDayVO.ItemsBean.CourseListBean item) {
        LinearLayout main = (LinearLayout) coursehelper.gd(AppResources.IdRes.llMain);
        TextView tvSpace = (TextView) coursehelper.gd(AppResources.IdRes.tvSpace);
        TextView tvTitle = (TextView) coursehelper.gd(AppResources.IdRes.tvTitle);
        TextView tvSubTitle = (TextView) coursehelper.gd(AppResources.IdRes.tvSubTitle);
        LiveView liveView = (LiveView) coursehelper.gd(AppResources.IdRes.liveView);
        TextView tvTeacherName = (TextView) coursehelper.gd(AppResources.IdRes.tvTeacherName);
        TextView tvTeacherName2 = (TextView) coursehelper.gd(AppResources.IdRes.tvTeacherName2);
        TextView viewCut = (TextView) coursehelper.gd(AppResources.IdRes.view_cut);
        TextView tvCanLook = (TextView) coursehelper.gd(AppResources.IdRes.tvCanLook);

        tvTitle.setText(item.getRunningClass().getTitle() + "");
        if (!StringUtil.isEmpty(item.getTitle())) {
            tvSubTitle.setText(item.getTitle());
            tvSubTitle.setVisibility(View.VISIBLE);
        } else {
            tvSubTitle.setVisibility(View.GONE);
        }
        // Both teacher texts and the separator are set in every branch, so a row keeps nothing
        // from an earlier course it displayed.
        if (item.getTeacherList() != null && item.getTeacherList().size() > 0) {
            StringBuilder builder1 = new StringBuilder();
            StringBuilder builder2 = new StringBuilder();
            // Teachers of type 2 go into the first group, shown in tvTeacherName. All other types
            // go into the second group. Each name is followed by a comma. For example, names A and
            // B give "A,B,", and cutting the last character leaves "A,B". A builder holding only
            // "," has length 1, so its group stays empty.
            for (TeacherBean teacherBean : item.getTeacherList()) {
                if (teacherBean.type == 2) {
                    builder1.append("" + teacherBean.name + ",");
                } else {
                    builder2.append("" + teacherBean.name + ",");
                }
            }
            String teacherNames = "";
            if (builder1.length() > 1) {
                teacherNames = builder1.substring(0, builder1.length() - 1);
            }
            String teacherNames2 = "";
            if (builder2.length() > 1) {
                teacherNames2 = builder2.substring(0, builder2.length() - 1);
            }
            tvTeacherName.setText(teacherNames);
            // The separator and the second name view are shown only when the second group has
            // text.
            if (!TextUtils.isEmpty(teacherNames2)) {
                viewCut.setVisibility(View.VISIBLE);
                tvTeacherName2.setVisibility(View.VISIBLE);
                tvTeacherName2.setText(teacherNames2);
            } else {
                viewCut.setVisibility(View.GONE);
                tvTeacherName2.setVisibility(View.GONE);
            }
        } else {
            tvTeacherName.setText("");
            viewCut.setVisibility(View.GONE);
            tvTeacherName2.setVisibility(View.GONE);
        }

        liveView.setDataByCalendarCourse(item);
        // tvCanLook is hidden for every row.
        tvCanLook.setVisibility(View.GONE);

        // Only the row at position 0 shows tvSpace. Every other row hides it explicitly, so a row
        // moved to another position does not keep it.
        if (coursehelper.getPosition() == 0) {
            tvSpace.setVisibility(View.VISIBLE);
        } else {
            tvSpace.setVisibility(View.GONE);
        }
        main.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The detail screen opens with the running class's seqId and title taken from this
                // row's item.
                ClassDetailActivity.launch(context, item.getRunningClass().getSeqId(), item.getRunningClass().getTitle());
            }
        });
    }
}
