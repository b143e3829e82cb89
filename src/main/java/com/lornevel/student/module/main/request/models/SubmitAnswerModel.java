/*
 * Carries the result returned after answers are submitted: accuracy as text, an answer status, and
 * two int codes whose meanings are given by the VIEW_RESULT_* and VIEW_STATUS_* constants below.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 提交答案接口返回bean
 */

public class SubmitAnswerModel implements Serializable{
    public String accuracy;
    public int answerStatus;

    // 该作业的批改状态
    public int viewResult;
    /**
     * Values for viewResult; the field is a plain int, so any other number is stored without a
     * check.
     */
    public static final int VIEW_RESULT_FINISH = 0;
    public static final int VIEW_RESULT_WAITING = 1;
    public static final int VIEW_RESULT_RESULT = 2;

    // 该作业是否有主观题
    public int viewStatus;
    public static final int VIEW_STATUS_NONE = 0;
    public static final int VIEW_STATUS_HAS_SUBJECTIVE = 1;
    public static final int VIEW_STATUS_NO_SUBJECTIVE = 2;
}
