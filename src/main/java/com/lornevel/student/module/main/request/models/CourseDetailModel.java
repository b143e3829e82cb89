/*
 * Holds the detail of one course as parsed from the server: progress counts, date range, statuses,
 * location, teachers and the class sessions. Each session carries its own teacher list. Every
 * field is public, and the nested toString methods print the whole tree.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情 model
 */

public class CourseDetailModel implements Serializable {

    public String courseId;
    /**
     * totalCourseCount and finishedCourseCount are independent counts, so a figure such as 5 of 12
     * is left for the caller to work out.
     */
    public int totalCourseCount;
    public int finishedCourseCount;
    public String startDate;
    public String endDate;
    public int status;
    public int courseStatus;
    public LocationBean location;
    public String title;
    public List<ClassListBean> classList;
    public List<TeacherBean> teacherList;

    @Override
    public String toString() {
        // location and the two lists are printed through their own toString, so each ClassListBean
        // and teacher is expanded in turn.
        return "CourseDetailModel{" +
                "courseId='" + courseId + '\'' +
                ", title='" + title + '\'' +
                ", totalCourseCount=" + totalCourseCount +
                ", finishedCourseCount=" + finishedCourseCount +
                ", startDate='" + startDate + '\'' +
                ", endDate='" + endDate + '\'' +
                ", status=" + status +
                ", courseStatus=" + courseStatus +
                ", location=" + location +
                ", teacherList=" + teacherList +
                ", classList=" + classList +
                '}';
    }

    /**
     * Where the course is held, as a school name and an address.
     */
    public static class LocationBean implements Serializable {
        public String school;
        public String address;

        @Override
        public String toString() {
            return "LocationBean{" +
                    "school='" + school + '\'' +
                    ", address='" + address + '\'' +
                    '}';
        }
    }

    /**
     * One class session of the course; its teacherList is a separate field from the course-level
     * teacherList.
     */
    public static class ClassListBean implements Serializable {
        public String seqId;
        public int action;
        public String date;
        public String endTime;
        public int seq;
        public String startTime;
        public int status;
        public String title;
        public String week;
        public List<TeacherBean> teacherList;

        @Override
        public String toString() {
            return "ClassListBean{" +
                    "seqId='" + seqId + '\'' +
                    ", action=" + action +
                    ", date='" + date + '\'' +
                    ", endTime='" + endTime + '\'' +
                    ", seq=" + seq +
                    ", startTime='" + startTime + '\'' +
                    ", status=" + status +
                    ", title='" + title + '\'' +
                    ", week='" + week + '\'' +
                    ", teacherList='" + teacherList + '\'' +
                    '}';
        }
    }
}
