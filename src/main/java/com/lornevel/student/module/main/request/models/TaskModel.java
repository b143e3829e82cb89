/*
 * Describes a page of courses. The top level carries hasMore, total and the item list; each item
 * is a course with its location, its teachers and the class currently running, and that class may
 * hold the current piece of work. Every nested type is Serializable and has a toString that prints
 * all its fields, so printing a TaskModel prints the whole tree, with null fields shown as null.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class TaskModel implements Serializable {

    public boolean hasMore;
    public int total;
    /**
     * Each ItemsBean must stay Serializable for the model to serialize as a whole; toString prints
     * the list through each element's own toString.
     */
    public List<ItemsBean> items;

    @Override
    public String toString() {
        return "TaskModel{" +
                "hasMore=" + hasMore +
                ", total=" + total +
                ", items=" + items +
                '}';
    }

    /**
     * One course entry. The location, runningClass and teacherList fields each open a nested
     * level; nothing here checks them for null, and toString prints a null one as null.
     */
    public static class ItemsBean implements Serializable {

        public String courseId;
        public int courseType;
        /**
         * startDate and endDate are kept as raw strings, with no parsing or format check in this
         * class.
         */
        public String endDate;
        public int finishedCourseCount;
        public LocationBean location;
        public RunningClassBean runningClass;
        public String startDate;
        public int status;
        public String title;
        public int totalCourseCount;
        /**
         * Uses the top-level TeacherBean, so a change to that class also changes this model's
         * serialized form.
         */
        public List<TeacherBean> teacherList;

        @Override
        public String toString() {
            return "ItemsBean{" +
                    "courseId='" + courseId + '\'' +
                    ", courseType=" + courseType +
                    ", endDate='" + endDate + '\'' +
                    ", finishedCourseCount=" + finishedCourseCount +
                    ", location=" + location +
                    ", runningClass=" + runningClass +
                    ", startDate='" + startDate + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", totalCourseCount=" + totalCourseCount +
                    ", teacherList=" + teacherList +
                    '}';
        }

        public static class LocationBean implements Serializable {

            public String address;

            @Override
            public String toString() {
                return "LocationBean{" +
                        "address='" + address + '\'' +
                        '}';
            }
        }

        /**
         * The class currently running inside the course. It carries its own courseId and status,
         * separate from the fields of the enclosing ItemsBean.
         */
        public static class RunningClassBean implements Serializable {

            public int action;
            public String courseId;
            public CurrentWorkBean currentWork;
            public String date;
            public String endTime;
            public int seq;
            public String seqId;
            public String startTime;
            public int status;
            public String title;
            public String week;

            @Override
            public String toString() {
                return "RunningClassBean{" +
                        "action=" + action +
                        ", courseId='" + courseId + '\'' +
                        ", currentWork=" + currentWork +
                        ", date='" + date + '\'' +
                        ", endTime='" + endTime + '\'' +
                        ", seq=" + seq +
                        ", seqId='" + seqId + '\'' +
                        ", startTime='" + startTime + '\'' +
                        ", status=" + status +
                        ", title='" + title + '\'' +
                        ", week='" + week + '\'' +
                        '}';
            }

            /**
             * The work attached to the running class; it is reached only through
             * RunningClassBean.currentWork.
             */
            public static class CurrentWorkBean implements Serializable {

                public String workId;
                public int topicCount;
                public int workType;
                public String workStartTime;
                public String workEndTime;
                public String name;
                public int status;
                /**
                 * score, videoUrl and accuracy are declared as Object, so any value type is
                 * accepted, and toString shows each one through that value's own toString.
                 */
                public Object score;
                public Object videoUrl;
                public Object accuracy;
                public int templateBindType;

                @Override
                public String toString() {
                    // Quotes the String fields but not the Object-typed ones, so a String score
                    // prints without quotes.
                    return "CurrentWorkBean{" +
                            "workId='" + workId + '\'' +
                            ", topicCount=" + topicCount +
                            ", workType=" + workType +
                            ", workStartTime='" + workStartTime + '\'' +
                            ", workEndTime='" + workEndTime + '\'' +
                            ", name='" + name + '\'' +
                            ", status=" + status +
                            ", score=" + score +
                            ", videoUrl=" + videoUrl +
                            ", accuracy=" + accuracy +
                            ", templateBindType=" + templateBindType +
                            '}';
                }
            }
        }
    }
}
