/*
 * Holds two public serializable fields: an answer status code and accuracy text.
 */
package com.lornevel.stuanswer.request.models;

import java.io.Serializable;

public class SubmitAnswerModel implements Serializable {
    public int answerStatus;

    /**
     * 准确率
     */
    public String accuracy;
}
