/*
 * A flat holder for the fields of a push message, covering course, work, recommendation, teacher
 * and topic details in one class with no logic.
 */
package com.lornevel.student.module.main.request.models;

import com.lornevel.student.module.main.models.AfterClassBean;

import java.io.Serializable;
import java.util.List;

public class PushModel implements Serializable {
    public String headPic;
    public String message;
    public int size;
    public String url;
    public String courseId;
    public List<AfterClassBean> workList;
    public int businessType;
    //作业类型
    public int workType;
    public String workId;
    public String recommendId;
    public String teacherName;
    /**
     * Defaults to -1 rather than 0, so a check against 0 does not detect an unset value.
     */
    public long identity = -1L;
    /**
     * viewResult defaults to VIEW_RESULT_ANSWER (2), so a push that never sets it reads as 2.
     */
    public static final int VIEW_RESULT_ANALYSIS = 1;//查看结果分析
    public static final int VIEW_RESULT_ANSWER = 2;//查看对应结果答案页
    //主要为了区分，查看结果分析还是查看结果页
    public int viewResult = VIEW_RESULT_ANSWER;
    //序号
    public int seq;

    //题目ID
    public String topicId;
    //答案状态
    public int answerStatus;
    public String correctAnswer;
    //评分
    public int tutorToStudentScore;
    public int showType;
    //题目类型
    public int topicType;
}
