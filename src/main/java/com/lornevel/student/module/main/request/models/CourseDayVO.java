/*
 * Serializable calendar data nested three levels deep. The outer list holds one ItemsBean per day,
 * each day holds CourseListBean entries, and each course carries a RunningClassBean and a teacher
 * list. Every member is a private field with a plain getter and setter that store and return the
 * same reference without copying, so changes made to a returned list show through in the bean. The
 * nested classes are static, so each can be built on its own.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课程日历: one item per day (courseDate yyyy-MM-dd) with that day's courses.
 */
public class CourseDayVO implements Serializable {
    /**
     * Null until setItems is called, so callers must check before iterating.
     */
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        /**
         * Kept as a raw string; nothing here parses or validates the date.
         */
        private String courseDate;
        private List<CourseListBean> courseList;

        public String getCourseDate() {
            return courseDate;
        }

        public void setCourseDate(String courseDate) {
            this.courseDate = courseDate;
        }

        public List<CourseListBean> getCourseList() {
            return courseList;
        }

        public void setCourseList(List<CourseListBean> courseList) {
            this.courseList = courseList;
        }

        public static class CourseListBean implements Serializable {
            private String title;
            private RunningClassBean runningClass;
            private List<TeacherBean> teacherList;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public RunningClassBean getRunningClass() {
                return runningClass;
            }

            public void setRunningClass(RunningClassBean runningClass) {
                this.runningClass = runningClass;
            }

            public List<TeacherBean> getTeacherList() {
                return teacherList;
            }

            public void setTeacherList(List<TeacherBean> teacherList) {
                this.teacherList = teacherList;
            }

            /**
             * One class session of the course; nothing in this class defines what the status codes
             * mean.
             */
            public static class RunningClassBean implements Serializable {
                private String seqId;
                private String title;
                /**
                 * An int, so a missing value reads as 0 rather than null.
                 */
                private int status;
                /**
                 * startTime and endTime are unparsed strings, so any format or ordering check
                 * falls to callers.
                 */
                private String startTime;
                private String endTime;

                public String getSeqId() {
                    return seqId;
                }

                public void setSeqId(String seqId) {
                    this.seqId = seqId;
                }

                public String getTitle() {
                    return title;
                }

                public void setTitle(String title) {
                    this.title = title;
                }

                public int getStatus() {
                    return status;
                }

                public void setStatus(int status) {
                    this.status = status;
                }

                public String getStartTime() {
                    return startTime;
                }

                public void setStartTime(String startTime) {
                    this.startTime = startTime;
                }

                public String getEndTime() {
                    return endTime;
                }

                public void setEndTime(String endTime) {
                    this.endTime = endTime;
                }
            }
        }
    }
}
