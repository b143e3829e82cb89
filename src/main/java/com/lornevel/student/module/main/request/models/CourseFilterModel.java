/*
 * Holds the options of a course list filter, a subject list and a course status list, where each
 * item carries its own selected flag. The reset methods clear a selection. The two static compare
 * methods reconcile a current list in place against a fresh one by key: courseStatus for statuses
 * and subjectId for subjects. If reconciling drops the selected item, the first remaining item is
 * selected so the filter still has a choice.
 */
package com.lornevel.student.module.main.request.models;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 列表筛选
 */
public class CourseFilterModel implements Serializable {
    public long currentTime;

    public List<SubjectListBean> subjectList;
    public List<CourseStatusListBean> courseStatusList;

    /**
     * Clears only the first selected subject it finds and then stops, so it assumes at most one
     * subject is selected. A null subjectList throws NullPointerException from the for-each loop.
     */
    public void resetSubjectListBeanStatus() {
        for (SubjectListBean subjectListBean : subjectList) {
            if (subjectListBean.isSelected){
                subjectListBean.setSelected(false);
                break;
            }
        }
    }

    /**
     * Applies the same single-clear rule to courseStatusList, and throws the same
     * NullPointerException when that list is null.
     */
    public void resetCourseStatusListBeanStatus() {
        for (CourseStatusListBean courseStatusListBean : courseStatusList) {
            if (courseStatusListBean.isSelected){
                courseStatusListBean.setSelected(false);
                break;
            }
        }
    }

    //科目
    public static class SubjectListBean implements Serializable {
        public String subjectName;
        /**
         * compareSubjectItems matches on subjectId and never compares subjectName.
         */
        public String subjectId;
        /**
         * The field is private, but the outer class's reset and compare methods read it directly,
         * which nested-class access allows.
         */
        private boolean isSelected;

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

    //状态
    public static class CourseStatusListBean implements Serializable {
        //课程状态
        public int courseStatus;
        //状态名称
        public String statusName;
        private boolean isSelected;

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        public boolean isSelected() {
            return isSelected;
        }
    }

    /**
     * 比较两个课程列表数据，remove，add
     */
    public static void compareCourseItems(final List<CourseFilterModel.CourseStatusListBean> list1, List<CourseFilterModel.CourseStatusListBean> list2) {
        // Mutates list1 in place and leaves list2 untouched. Matching uses courseStatus only, so a
        // kept item keeps its own statusName and selection even when list2's entry differs.
        ArrayList<CourseFilterModel.CourseStatusListBean> addItems = new ArrayList<>();
        ArrayList<CourseFilterModel.CourseStatusListBean> removeItems = new ArrayList<>();
        for (CourseStatusListBean item2 : list2) {
            boolean toAdd = true;
            for (CourseStatusListBean item1 : list1) {
                if (item2.courseStatus != item1.courseStatus)
                {}
                else toAdd = false;
            }
            if (toAdd) addItems.add(item2);
        }
        // Example: list1 statuses are [0 selected, 1, 2] and list2 is [1, 3]. Status 3 is queued
        // to add, and 0 and 2 are queued to remove with hasRemove set because 0 was selected.
        // list1 becomes [1, 3] and item 1 is then selected.
        boolean hasRemove = false;
        for (CourseStatusListBean item1 : list1) {
            boolean toRemove = true;
            for (CourseStatusListBean item2 : list2) {
                if (item2.courseStatus != item1.courseStatus) {}
                else toRemove = false;
            }
            if (toRemove) {
                if (item1.isSelected)
                    hasRemove = true;
                removeItems.add(item1);
            }

        }
        // removeAll works here because removeItems holds the same objects taken from list1. These
        // beans do not override equals, so removal goes by identity.
        list1.removeAll(removeItems);
        // The added items are the list2 objects themselves, appended after the kept ones in
        // list2's order.
        list1.addAll(addItems);
        // Index 0 is selected only if a selected item was removed and something is left. If list1
        // ends up empty, nothing is selected.
        if (hasRemove && list1.size() > 0) list1.get(0).setSelected(true);
        addItems.clear();
        removeItems.clear();
    }

    /**
     * Does the same reconciliation as compareCourseItems, but keyed by subjectId through
     * TextUtils.equals, which treats two null ids as equal.
     */
    public static void compareSubjectItems(final List<CourseFilterModel.SubjectListBean> list1, List<CourseFilterModel.SubjectListBean> list2) {
        ArrayList<CourseFilterModel.SubjectListBean> addItems = new ArrayList<>();
        ArrayList<CourseFilterModel.SubjectListBean> removeItems = new ArrayList<>();
        for (SubjectListBean item2 : list2) {
            boolean toAdd = true;
            for (SubjectListBean item1 : list1) {
                if (!TextUtils.equals(item2.subjectId, item1.subjectId))
                {}
                else toAdd = false;
            }
            if (toAdd) addItems.add(item2);
        }
        boolean hasRemove = false;
        for (SubjectListBean item1 : list1) {
            boolean toRemove = true;
            for (SubjectListBean item2 : list2) {
                if (!TextUtils.equals(item2.subjectId, item1.subjectId)) {}
                else toRemove = false;
            }
            if (toRemove) {
                if (item1.isSelected)
                    hasRemove = true;
                removeItems.add(item1);
            }

        }
        list1.removeAll(removeItems);
        list1.addAll(addItems);
        if (hasRemove && list1.size() > 0) list1.get(0).setSelected(true);
        addItems.clear();
        removeItems.clear();
    }
}
