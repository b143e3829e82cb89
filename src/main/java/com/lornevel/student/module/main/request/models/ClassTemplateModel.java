/*
 * Describes one class session as parsed from the server: times, attendance, course identifiers and
 * templateList. Each TemplateListBean in templateList lists the works, as WorkListBean objects,
 * assigned under that template. Only time and courseDate have getter/setter pairs, and every other
 * field is accessed directly. The toString methods nest, so printing a session also prints each
 * template and work beneath it.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class ClassTemplateModel implements Serializable {
    public String classRoomId;
    public int status;
    public String videoNo;
    public String courseId;
    public String endTime;
    public String date;
    public String seqId;
    public String startTime;
    public String title;
    public int attendanceStatus;
    public String courseTitle;
    public int action;
    public int seq;
    public String week;
    public List<TemplateListBean> templateList;
    public String time;
    public String courseDate;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCourseDate() {
        return courseDate;
    }

    public void setCourseDate(String courseDate) {
        this.courseDate = courseDate;
    }

    @Override
    public String toString() {
        // time and courseDate are not part of this string, so two sessions that differ only in
        // those fields print the same.
        return "ClassTemplateModel{" +
                "classRoomId='" + classRoomId + '\'' +
                ", status=" + status +
                ", videoNo='" + videoNo + '\'' +
                ", courseId='" + courseId + '\'' +
                ", endTime='" + endTime + '\'' +
                ", date='" + date + '\'' +
                ", seqId='" + seqId + '\'' +
                ", startTime='" + startTime + '\'' +
                ", title='" + title + '\'' +
                ", attendanceStatus=" + attendanceStatus +
                ", courseTitle='" + courseTitle + '\'' +
                ", action=" + action +
                ", seq=" + seq +
                ", week='" + week + '\'' +
                ", templateList=" + templateList +
                '}';
    }

    /**
     * One template within the session, with its own start and end time, type and status.
     */
    public static class TemplateListBean implements Serializable {
        public String startTime;
        public int templateType;
        public String endTime;
        public int templateStatus;
        public String templateName;
        public List<WorkListBean> workList;

        @Override
        public String toString() {
            // workList is printed through List.toString, which calls WorkListBean.toString on each
            // element.
            return "TemplateListBean{" +
                    "startTime='" + startTime + '\'' +
                    ", templateType=" + templateType +
                    ", endTime='" + endTime + '\'' +
                    ", templateStatus=" + templateStatus +
                    ", templateName='" + templateName + '\'' +
                    ", workList=" + workList +
                    '}';
        }

        /**
         * One work item under a template. totalScore is a double, so a total such as 9.5 keeps its
         * fraction, while studentScore is an int.
         */
        public static class WorkListBean implements Serializable {

            @Override
            public String toString() {
                return "WorkListBean{" +
                        "totalScore=" + totalScore +
                        ", status=" + status +
                        ", topicCount=" + topicCount +
                        ", workType=" + workType +
                        ", studentScore=" + studentScore +
                        ", workStartTime='" + workStartTime + '\'' +
                        ", templateBindType=" + templateBindType +
                        ", validTime=" + validTime +
                        ", name='" + name + '\'' +
                        ", workId='" + workId + '\'' +
                        ", workEndTime='" + workEndTime + '\'' +
                        '}';
            }

            public double totalScore;
            public int status;
            public int topicCount;
            public int workType;
            public int studentScore;
            public String workStartTime;
            public int templateBindType;
            public boolean validTime;
            public String name;
            public String workId;
            public String workEndTime;


        }
    }
}
