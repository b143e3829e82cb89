/*
 * Lays out a row of up to five teacher avatars with dividers between them. bindTeachers caps the
 * list at maxShowCount and calls setItemGone to show exactly that many slots and the dividers
 * between them. bindTeacher then writes each teacher into the slot at the same index. The slots
 * and dividers are found once in init, which every constructor runs, and are reused on each bind.
 */
package com.lornevel.student.module.main.widgets.course;

import android.annotation.TargetApi;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseModel;

import java.util.List;

/**
 * 放最多置5个HeadAndNameView的控件，根据具体个数去显示
 */
public class FifeHeadLayoutView extends LinearLayout {

    private HeadAndNameView firstHeadView;
    private HeadAndNameView secondHeadView;
    private HeadAndNameView thirdHeadView;
    private HeadAndNameView fourthHeadView;
    private HeadAndNameView fifthHeadView;
    private View firstDividerView;
    private View secondDividerView;
    private View thirdDividerView;
    private View fourthDividerView;

    /**
     * Cap on shown teachers; it matches the five slots, and setItemGone has no case above 5.
     */
    private int maxShowCount = 5;

    public FifeHeadLayoutView(Context context) {
        super(context);
        init(context);
    }

    public FifeHeadLayoutView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public FifeHeadLayoutView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @TargetApi(21)
    public FifeHeadLayoutView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * description:  初始化控件
     */
    private void init(Context context) {
        // Inflates the five-slot layout into this view; every lookup below depends on its ids.
        LayoutInflater.from(context).inflate(R.layout.layout_fifehead, this);
        firstHeadView = (HeadAndNameView) findViewById(R.id.headAndNameView1);
        secondHeadView = (HeadAndNameView) findViewById(R.id.headAndNameView2);
        thirdHeadView = (HeadAndNameView) findViewById(R.id.headAndNameView3);
        fourthHeadView = (HeadAndNameView) findViewById(R.id.headAndNameView4);
        fifthHeadView = (HeadAndNameView) findViewById(R.id.headAndNameView5);
        firstDividerView = findViewById(R.id.lineView1);
        secondDividerView = findViewById(R.id.lineView2);
        thirdDividerView = findViewById(R.id.lineView3);
        fourthDividerView = findViewById(R.id.lineView4);
    }

    /**
     * description: 绑定数据
     *
     * @param teacherList 教师详细列表
     */
    public void bindTeachers(boolean autoLoad, List<CourseModel.ItemsBean.TeacherListBean> teacherList) {
        // A null or empty list hides the whole row and binds nothing.
        if (teacherList == null || teacherList.size() <= 0) {
            setVisibility(GONE);
            return;
        }
        int count = teacherList.size();
        // Extra teachers are dropped: a list of 7 shows only the first 5.
        if (count > maxShowCount) {
            count = maxShowCount;
        }
        setVisibility(VISIBLE);
        // Visibility is settled before binding, so slots past count stay hidden even if they still
        // hold older data.
        setItemGone(count);
        for (int i = 0; i < count; i++) {
            bindTeacher(autoLoad, i, teacherList.get(i));
        }
    }

    /**
     * description: 根据个数显示对应的头像和分隔线
     *
     * @param count 显示个数
     */
    private void setItemGone(int count) {
        // Everything is hidden first, so a bind with fewer teachers than the previous one does not
        // leave extra slots showing.
        firstHeadView.setVisibility(GONE);
        secondHeadView.setVisibility(GONE);
        thirdHeadView.setVisibility(GONE);
        fourthHeadView.setVisibility(GONE);
        fifthHeadView.setVisibility(GONE);
        firstDividerView.setVisibility(GONE);
        secondDividerView.setVisibility(GONE);
        thirdDividerView.setVisibility(GONE);
        fourthDividerView.setVisibility(GONE);
        // Each case shows the first count avatars and the count-1 dividers between them, so count
        // 3 shows three heads and the first two dividers.
        if (count == 1) {
            firstHeadView.setVisibility(VISIBLE);
        } else if (count == 2) {
            firstHeadView.setVisibility(VISIBLE);
            secondHeadView.setVisibility(VISIBLE);
            firstDividerView.setVisibility(VISIBLE);
        } else if (count == 3) {
            firstHeadView.setVisibility(VISIBLE);
            secondHeadView.setVisibility(VISIBLE);
            thirdHeadView.setVisibility(VISIBLE);
            firstDividerView.setVisibility(VISIBLE);
            secondDividerView.setVisibility(VISIBLE);
        } else if (count == 4) {
            firstHeadView.setVisibility(VISIBLE);
            secondHeadView.setVisibility(VISIBLE);
            thirdHeadView.setVisibility(VISIBLE);
            fourthHeadView.setVisibility(VISIBLE);
            firstDividerView.setVisibility(VISIBLE);
            secondDividerView.setVisibility(VISIBLE);
            thirdDividerView.setVisibility(VISIBLE);
        } else if (count == 5) {
            firstHeadView.setVisibility(VISIBLE);
            secondHeadView.setVisibility(VISIBLE);
            thirdHeadView.setVisibility(VISIBLE);
            fourthHeadView.setVisibility(VISIBLE);
            fifthHeadView.setVisibility(VISIBLE);
            firstDividerView.setVisibility(VISIBLE);
            secondDividerView.setVisibility(VISIBLE);
            thirdDividerView.setVisibility(VISIBLE);
            fourthDividerView.setVisibility(VISIBLE);
        }
    }

    /**
     * description: 绑定具体某个控件
     *
     * @param i           控件索引
     */
    private void bindTeacher(boolean autoLoad, int i, CourseModel.ItemsBean.TeacherListBean teacherBean) {
        // A null entry is skipped, so its slot stays visible with whatever it showed before.
        if (teacherBean != null) {
            // Index i maps to the slot in the same position; bindTeachers never passes more than
            // 4.
            if (i == 0) {
                // The teacher id is stored as text, so userId 42 becomes "42".
                firstHeadView.setTeacherNo(String.valueOf(teacherBean.userId));
                firstHeadView.setName(teacherBean.name);
                // autoLoad passes through to the slot, which shows only the default avatar when it
                // is false.
                firstHeadView.setAvatar(autoLoad, teacherBean.avatar);
            } else if (i == 1) {
                secondHeadView.setTeacherNo(String.valueOf(teacherBean.userId));
                secondHeadView.setName(teacherBean.name);
                secondHeadView.setAvatar(autoLoad, teacherBean.avatar);
            } else if (i == 2) {
                thirdHeadView.setTeacherNo(String.valueOf(teacherBean.userId));
                thirdHeadView.setName(teacherBean.name);
                thirdHeadView.setAvatar(autoLoad, teacherBean.avatar);
            } else if (i == 3) {
                fourthHeadView.setTeacherNo(String.valueOf(teacherBean.userId));
                fourthHeadView.setName(teacherBean.name);
                fourthHeadView.setAvatar(autoLoad, teacherBean.avatar);
            } else if (i == 4) {
                fifthHeadView.setTeacherNo(String.valueOf(teacherBean.userId));
                fifthHeadView.setName(teacherBean.name);
                fifthHeadView.setAvatar(autoLoad, teacherBean.avatar);
            }
        }
    }
}
