/*
 * Carries the graded result of a submission: totals, correct count, score and earned points, plus
 * one AnswerListBean per topic that pairs the student's answer with the correct one. Some scores
 * are ints and others are Strings, depending on the exercise kind named in each field's comment.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class AnswerResultModel implements Serializable {
    public int workType;
    public int totalCount;
    public int correctCount;
    public int addScore; // 获得的积分
    public int studentScore;// 背诵音频、朗读音频成绩
    public String score; // 得分
    public List<AnswerListBean> answerList;
    public String totalScore;// 总分
    public String timeCost;// 口算使用的时间
    public String accuracy;// 口算题正确率


    /**
     * One graded entry per topic; result and subitemStatus are ints, while both score fields are
     * Strings.
     */
    public static class AnswerListBean implements Serializable {
        public int result;
        public String topicId;
        public String topicNo; //题号  口算
        public String studentScore; // 小题得分 口算
        public String score; // 综合练习小题得分
        public String studentAnswer;
        public String correctAnswer;
        public int subitemStatus;//综合习题的错对状态
        public int topicType;//综合习题的 题型
        public int topicNum;//综合题的 题号
        public String topicSecondNum;//综合习题 次数
    }
}
