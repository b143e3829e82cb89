/*
 * Carries one page of a course list: an int hasMore flag and the course items. Each item has a
 * teacher list and an optional running class, which in turn holds its current work. The toString
 * methods chain, so printing a CourseModel prints every item, its running class and that class's
 * current work.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class CourseModel implements Serializable {

    /**
     * Kept as an int, unlike the boolean hasMore of NewTopicModel, so callers compare it to a
     * number rather than test it as a flag.
     */
    public int hasMore;
    public List<ItemsBean> items;

    @Override
    public String toString() {
        return "CourseModel{" +
                "hasMore=" + hasMore +
                ", items=" + items +
                '}';
    }

    /**
     * Extends HorizontalScrollState, so each item also carries whatever state that class holds.
     * Its toString prints only the fields declared here, not inherited ones.
     */
    public static class ItemsBean extends HorizontalScrollState implements Serializable{
        public String courseId;
        public String primaryCourseId;
        public String title;
        /**
         * Together with finishedCourseCount, this gives course progress as two raw counts; no
         * ratio or percentage is computed here.
         */
        public int totalCourseCount;
        public int finishedCourseCount;
        public String startDate;
        public String endDate;
        public int status;
        /**
         * When this field is unset, toString prints runningClass=null instead of failing.
         */
        public RunningClassBean runningClass;
        public int id;
        /**
         * Holds TeacherBean, which is a different type from the nested TeacherListBean declared
         * below.
         */
        public List<TeacherBean> teacherList;

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "courseId='" + courseId + '\'' +
                    ", primaryCourseId='" + primaryCourseId + '\'' +
                    ", title='" + title + '\'' +
                    ", totalCourseCount=" + totalCourseCount +
                    ", finishedCourseCount=" + finishedCourseCount +
                    ", startDate='" + startDate + '\'' +
                    ", endDate='" + endDate + '\'' +
                    ", status=" + status +
                    ", runningClass=" + runningClass +
                    ", id=" + id +
                    ", teacherList=" + teacherList +
                    '}';
        }

        public static class RunningClassBean implements Serializable{
            public String seqId;
            public int action;
            public String date;
            public String endTime;
            public int seq;
            public String startTime;
            public int status;
            public String title;
            public String week;
            /**
             * RunningClassBean.toString prints this field through CurrentWorkBean.toString.
             */
            public CurrentWorkBean currentWork;

            @Override
            public String toString() {
                return "RunningClassBean{" +
                        "seqId='" + seqId + '\'' +
                        ", action=" + action +
                        ", date='" + date + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", seq=" + seq +
                        ", startTime='" + startTime + '\'' +
                        ", status=" + status +
                        ", title='" + title + '\'' +
                        ", week='" + week + '\'' +
                        ", currentWork=" + currentWork +
                        '}';
            }
        }

        /**
         * A teacher as the course head views show it.
         */
        public static class TeacherListBean implements Serializable {
            /**
             * userId is a long, while the other ids in this model (courseId, seqId, workId) are
             * Strings.
             */
            public long userId;
            public String name;
            public String avatar;
        }

        /**
         * Nested inside ItemsBean, but referenced from RunningClassBean.currentWork.
         */
        public static class CurrentWorkBean implements Serializable{
            public String workId;
            public int topicCount;
            public int workType;
            public int status;
            /**
             * The start and end times are kept as Strings, and nothing here parses them or checks
             * their order.
             */
            public String workEndTime;
            public String videoUrl;
            public String workStartTime;

            @Override
            public String toString() {
                return "CurrentWorkBean{" +
                        "workId='" + workId + '\'' +
                        ", topicCount=" + topicCount +
                        ", workType=" + workType +
                        ", status=" + status +
                        ", workEndTime='" + workEndTime + '\'' +
                        ", videoUrl='" + videoUrl + '\'' +
                        ", workStartTime='" + workStartTime + '\'' +
                        '}';
            }
        }
    }
}
