/*
 * Serializable holder for a course's detail, read field by field in CourseDetailActivity; nested
 * beans carry the location, each class in the catalog and each teacher.
 */
package com.lornevel.stucourse.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课程详情
 */

public class CourseDetailModel implements Serializable{



    public long courseId;
    public String title;
    public String startDate;
    public String endDate;
    /**
     * Used in the date line and, with finishedCourseCount, as finished/total in the catalog label.
     */
    public int totalCourseCount;      // 总课次
    public int finishedCourseCount;   // 已结束课次
    public int courseStatus;          // 课程状态
    public LocationBean location;
    public int status;
    public List<ClassListBean> classList;
    /**
     * CourseDetailActivity reads only the first two entries, as main teacher and assistant.
     */
    public List<TeacherListBean> teacherList;

    // 课程地点的实体类
    public static class LocationBean implements Serializable{

        public String school;
        public String address;
    }
    // 课程列表的实体类
    public static class ClassListBean implements Serializable {

        public String title;
        public long seqId;
        public int action;
        public String date;
        public String startTime;
        public String endTime;
        public int status;   // 1：未开始 2：上课中 3：结束
        public int seq;
        public String week;
    }

    // 名师的实体类
    public static class TeacherListBean implements Serializable {

        public long userId;
        public String name;
        public String nickname;
        public String avatar;
        public int gender;
        public int type;
    }
}
