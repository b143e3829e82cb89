/*
 * Builds a two-tab filter bar whose tabs open a shared panel of option rows. A tab tap opens that
 * page's rows, or closes the panel if the page is already open. An option tap closes the panel and
 * writes the option's name into the tab. It then reports the page, index, item and earlier
 * selection to the listener. The setters replace the option lists; while a page is open they
 * rebuild it at once, otherwise the rows are built on the next open.
 */
package com.lornevel.student.module.main.widgets.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lornevel.student.module.main.R;
import com.lornevel.student.module.main.request.models.CourseFilterModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的课程的筛选栏：两页选项（0 课程状态，1 科目）。点一个标签展开该页的选项，再点收起；
 * 点选项后收起，标签显示选中的名称，并回调 OnClickItemListener。
 */
public class MyCourseOptionBar extends LinearLayout {

    public interface OnClickItemListener {
        /**
         * @param currentPage           0 课程状态，1 科目
         * @param index                 选项在该页中的位置
         * @param item                  CourseStatusListBean 或 SubjectListBean
         * @param isCurrentItemSelected 点的是不是已经选中的那一项
         */
        void onOptionSelected(int currentPage, int index, Object item, boolean isCurrentItemSelected);
    }

    /**
     * The array index doubles as the page number: open, close and the option click all index this
     * array by page, so tab order must match the page numbers 0 and 1.
     */
    private final TextView[] tabViews = new TextView[2];
    private LinearLayout optionLayout;
    /**
     * Replaced by reference in the setters; open reads whatever list is current when it runs.
     */
    private List<CourseFilterModel.CourseStatusListBean> courseItems = new ArrayList<>();
    private List<CourseFilterModel.SubjectListBean> subjectItems = new ArrayList<>();
    /**
     * 展开的页，-1 为收起
     */
    private int openPage = -1;
    private OnClickItemListener listener;

    public MyCourseOptionBar(Context context) {
        this(context, null);
    }

    public MyCourseOptionBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        // Inflation must come before the findViewById calls, and the layout must hold all three
        // ids or the casts and listener setup fail.
        LayoutInflater.from(context).inflate(R.layout.view_my_course_option_bar, this);
        tabViews[0] = (TextView) findViewById(R.id.tvOptionCourse);
        tabViews[1] = (TextView) findViewById(R.id.tvOptionSubject);
        optionLayout = (LinearLayout) findViewById(R.id.llOptionItems);
        for (int i = 0; i < tabViews.length; i++) {
            final int page = i;
            tabViews[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab of the open page closes the panel; tapping any other tab
                    // switches straight to that page without closing first.
                    if (openPage == page) {
                        close();
                    } else {
                        open(page);
                    }
                }
            });
        }
    }

    public void setOnClickItemListener(OnClickItemListener listener) {
        this.listener = listener;
    }

    /**
     * 两个标签的文字
     */
    public void setItems(String courseLabel, String subjectLabel) {
        tabViews[0].setText(courseLabel);
        tabViews[1].setText(subjectLabel);
    }

    /**
     * Every selected item overwrites the tab text, so with several selected the last one shows;
     * with none, the tab keeps its earlier text.
     */
    public void setOptionCourseItem(List<CourseFilterModel.CourseStatusListBean> items) {
        courseItems = items;
        for (CourseFilterModel.CourseStatusListBean item : items) {
            if (item.isSelected()) {
                tabViews[0].setText(item.statusName);
            }
        }
        if (openPage == 0) {
            open(0);
        }
    }

    public void setOptionSubjectItem(List<CourseFilterModel.SubjectListBean> items) {
        subjectItems = items;
        for (CourseFilterModel.SubjectListBean item : items) {
            if (item.isSelected()) {
                tabViews[1].setText(item.subjectName);
            }
        }
        if (openPage == 1) {
            open(1);
        }
    }

    private void open(int page) {
        openPage = page;
        for (int i = 0; i < tabViews.length; i++) {
            tabViews[i].setSelected(i == page);
        }
        optionLayout.removeAllViews();
        // The count picks the list for the page; any page other than 0 reads the subject list.
        int count = page == 0 ? courseItems.size() : subjectItems.size();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        for (int i = 0; i < count; i++) {
            final int index = i;
            final Object item;
            final String name;
            // Captured when the row is built, so the listener is told whether the item was
            // selected when the panel was drawn, not at click time.
            final boolean selected;
            if (page == 0) {
                CourseFilterModel.CourseStatusListBean bean = courseItems.get(i);
                item = bean;
                name = bean.statusName;
                selected = bean.isSelected();
            } else {
                CourseFilterModel.SubjectListBean bean = subjectItems.get(i);
                item = bean;
                name = bean.subjectName;
                selected = bean.isSelected();
            }
            TextView itemView = (TextView) inflater.inflate(R.layout.item_my_course_option, optionLayout, false);
            itemView.setText(name);
            itemView.setSelected(selected);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Read before close(), because close() resets openPage to -1 and tabViews[-1]
                    // would throw.
                    int currentPage = openPage;
                    tabViews[currentPage].setText(name);
                    close();
                    if (listener != null) {
                        listener.onOptionSelected(currentPage, index, item, selected);
                    }
                }
            });
            optionLayout.addView(itemView);
        }
        optionLayout.setVisibility(VISIBLE);
    }

    /**
     * Only hides the panel; the old rows stay in optionLayout until the next open() clears and
     * rebuilds them.
     */
    private void close() {
        openPage = -1;
        for (TextView tab : tabViews) {
            tab.setSelected(false);
        }
        optionLayout.setVisibility(GONE);
    }
}
