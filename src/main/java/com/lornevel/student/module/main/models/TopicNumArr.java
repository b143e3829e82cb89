/*
 * Flat Serializable record of one topic's number, student answer, answer id, score and result,
 * with public fields only.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

public class TopicNumArr implements Serializable{

    public String topicId;
    public String topicNo;
    public String studentAnswer;
    public boolean hasStudentAnswer;
    public String topicAnswerId;
    public String studentScore;
    public int answerResult;

}
