/*
 * Serializable models for a work's topic numbering. TopicNum wraps a validTime flag and a workType
 * with one TopicNumsObjBean. The nested bean carries one topic's ids, number, type, the student's
 * answer and that answer's result, score and collect state. Each field is public and also
 * reachable through a getter/setter pair, so both paths read and write the same value.
 * TopicView.showTopicNums and showTopic take lists or single instances of the nested bean.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

public class TopicNum implements Serializable {

    public boolean validTime;
    public int workType;
    /**
     * Holds one bean, not a list; lists of beans reach TopicView.showTopicNums separately.
     */
    public TopicNumsObjBean topicNumsObj;

    public boolean isValidTime() {
        return validTime;
    }

    public void setValidTime(boolean validTime) {
        this.validTime = validTime;
    }

    public int getWorkType() {
        return workType;
    }

    public void setWorkType(int workType) {
        this.workType = workType;
    }

    /**
     * Declared to return Object, so callers must cast the result to TopicNumsObjBean before
     * reading its fields, while the setter takes the typed bean.
     */
    public Object getTopicNumsObj() {
        return topicNumsObj;
    }

    public void setTopicNumsObj(TopicNumsObjBean topicNumsObj) {
        this.topicNumsObj = topicNumsObj;
    }

    /**
     * TopicNumsObjBean does not override toString, so topicNumsObj prints as its class name and
     * hash code, or as null when unset.
     */
    @Override
    public String toString() {
        return "TopicNum{" +
                "validTime=" + validTime +
                ", workType=" + workType +
                ", topicNumsObj=" + topicNumsObj +
                '}';
    }


    /**
     * Static nested bean, so it serializes and can be created without a TopicNum instance. Its
     * workType is separate from the outer one, and nothing here keeps the two in step.
     */
    public static class TopicNumsObjBean implements Serializable {

        public String topicId;
        public String seqId;
        public String workId;
        public int topicType;
        public String studentAnswer;
        /**
         * uploadStatus has no getter or setter; only direct field access reaches it.
         */
        public int uploadStatus;
        /**
         * Held as a String, so any numeric use needs parsing.
         */
        public String topicNo;
        public int workType;
        public int collectStatus;
        public String url;
        public String data;
        public String topTopicId;
        public int answerResult; // 1-正确 0-错误
        /**
         * Score is held as text, so callers parse it before doing arithmetic.
         */
        public String studentScore;
        public String topicWrongId;
        public String courseId;
        /**
         * Set independently of studentAnswer; nothing here derives it from whether that string is
         * empty.
         */
        public boolean hasStudentAnswer;
        public String topicAnswerId;

        public String getTopicAnswerId() {
            return topicAnswerId;
        }

        public void setTopicAnswerId(String topicAnswerId) {
            this.topicAnswerId = topicAnswerId;
        }

        public int getAnswerResult() {
            return answerResult;
        }

        public void setAnswerResult(int answerResult) {
            this.answerResult = answerResult;
        }

        public String getStudentScore() {
            return studentScore;
        }

        public void setStudentScore(String studentScore) {
            this.studentScore = studentScore;
        }

        public String getTopicWrongId() {
            return topicWrongId;
        }

        public void setTopicWrongId(String topicWrongId) {
            this.topicWrongId = topicWrongId;
        }

        public String getCourseId() {
            return courseId;
        }

        public void setCourseId(String courseId) {
            this.courseId = courseId;
        }

        public String getWorkId() {
            return workId;
        }

        public void setWorkId(String workId) {
            this.workId = workId;
        }

        public String getSeqId() {
            return seqId;
        }

        public void setSeqId(String seqId) {
            this.seqId = seqId;
        }

        public String getTopicId() {
            return topicId;
        }

        public void setTopicId(String topicId) {
            this.topicId = topicId;
        }

        public int getTopicType() {
            return topicType;
        }

        public void setTopicType(int topicType) {
            this.topicType = topicType;
        }

        /**
         * 音频题的音频地址为这个地址，多选，填空等题的选项为json字符串
         */
        public String getStudentAnswer() {
            return studentAnswer;
        }

        public void setStudentAnswer(String studentAnswer) {
            this.studentAnswer = studentAnswer;
        }

        public int getWorkType() {
            return workType;
        }

        public void setWorkType(int workType) {
            this.workType = workType;
        }

        public int getCollectStatus() {
            return collectStatus;
        }

        public void setCollectStatus(int collectStatus) {
            this.collectStatus = collectStatus;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public String getData() {
            return data;
        }

        public void setData(String data) {
            this.data = data;
        }

        public String getTopTopicId() {
            return topTopicId;
        }

        public void setTopTopicId(String topTopicId) {
            this.topTopicId = topTopicId;
        }

        public String getTopicNo() {
            return topicNo;
        }

        public void setTopicNo(String topicNo) {
            this.topicNo = topicNo;
        }

        public boolean isHasStudentAnswer() {
            return hasStudentAnswer;
        }


        public void setHasStudentAnswer(boolean hasStudentAnswer) {
            this.hasStudentAnswer = hasStudentAnswer;
        }
    }


}
