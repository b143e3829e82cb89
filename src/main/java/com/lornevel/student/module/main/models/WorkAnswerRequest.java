/*
 * Serializable batch of answers for one workType, each AnswerBean pairing a topic id, a student
 * answer and a topic answer id.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;
import java.util.List;

public class WorkAnswerRequest implements Serializable {

    public int workType;
    public List<AnswerBean> answers;

    public static class AnswerBean implements Serializable {
        public String topicId;
        public String studentAnswer;
        public String topicAnswerId;
    }

}
