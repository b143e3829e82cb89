/*
 * Serializable holder for one class session's detail: course and class titles, date, weekday, time
 * range, status, sequence numbers, and a list of work items each carrying id, accuracy, status,
 * type, end time, video and topic count.
 */
package com.lornevel.stucourse.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 课次详情
 */

public class ClassDetailModel implements Serializable{

    public int attendanceStatus;
    public String courseTitle;
    public String title;
    public String date;
    public String week;
    public String startTime;
    public String endTime;
    public int status;  // 1：未开始 2：上课中 3：结束
    public String videoNo;
    public int seq;
    public long seqId;
    public int action;
    public List<WorkListBean> workList;

    public static class WorkListBean implements Serializable{

        public long workId;
        public String accuracy;
        public int status;
        public int workType;
        public String workEndTime;
        public String videoUrl;
        public int topicCount;
    }
}
