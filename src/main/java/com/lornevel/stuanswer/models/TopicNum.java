/*
 * Serializable data holders for the answer sheet. TopicNum wraps a validity flag, a work type and
 * one TopicNumsObjBean. TopicNumsObjBean carries one question's number, ids, type, the student's
 * answer and score, the graded result and an upload status. The answer sheet compares uploadStatus
 * and topicType against the STATUS_ and TYPE_ integer codes defined here. Every field has a plain
 * getter and setter, and many are also public, so they can be read and written either way.
 */
package com.lornevel.stuanswer.models;

import java.io.Serializable;

public class TopicNum implements Serializable {
    public static final int STATUS_UPLOAD_OK = 0;
    public static final int STATUS_UPLOADING = 1;
    public static final int STATUS_UPLOAD_FAIL = 2;

    //题型：1.填空、2.单选、3.多选、4.问答
    public static final int TYPE_TOPIC_BLANK = 1;
    public static final int TYPE_TOPIC_SIGNGLE_CHOICE = 2;
    public static final int TYPE_TOPIC_MULTIPLE_CHOICE = 3;
    public static final int TYPE_TOPIC_QUESTION = 4;

    /**
     * Public as well as exposed through accessors, so writing the field directly and calling
     * setValidTime have the same effect.
     */
    public boolean validTime;
    private int workType;
    private TopicNumsObjBean topicNumsObj;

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
     * Returns the bean typed as Object, so callers must cast it to TopicNumsObjBean before reading
     * its fields.
     */
    public Object getTopicNumsObj() {
        return topicNumsObj;
    }

    public void setTopicNumsObj(TopicNumsObjBean topicNumsObj) {
        this.topicNumsObj = topicNumsObj;
    }

    /**
     * The nested bean is printed through its own toString, so the output lists every one of its
     * fields as well.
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
     * One cell of the answer sheet. The sheet adapter reads topicType and uploadStatus straight
     * from the public fields and uses getters for the rest.
     */
    public static class TopicNumsObjBean implements Serializable {
        /**
         * Kept as a String, which the sheet shows as the cell label.
         */
        public String topicNum;
        /**
         * Graded result read by the sheet after submission: 0 is shown as unanswered, 1 as correct
         * and anything else as wrong.
         */
        private int answerResult;
        /**
         * A String rather than a number, shown as it is in the cell text in review mode.
         */
        private String studentScore;
        public long topicWrongId;
        public long courseId;
        public long workId;
        public long seqId;
        public String topicId;
        /**
         * Holds one of the TYPE_TOPIC_ codes; blank and question are the only types whose upload
         * status the sheet displays.
         */
        public int topicType;
        /**
         * Any non-empty value marks the cell as answered, whatever its upload status.
         */
        public String studentAnswer;
        private int workType;
        public int collectStatus;
        public String topTopicNum;
        public String url;
        public String data;

        //上传状态
        public int uploadStatus;

        public String getTopicNum() {
            return topicNum;
        }

        public void setTopicNum(String topicNum) {
            this.topicNum = topicNum;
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

        public long getTopicWrongId() {
            return topicWrongId;
        }

        public void setTopicWrongId(long topicWrongId) {
            this.topicWrongId = topicWrongId;
        }

        public long getCourseId() {
            return courseId;
        }

        public void setCourseId(long courseId) {
            this.courseId = courseId;
        }

        public long getWorkId() {
            return workId;
        }

        public void setWorkId(long workId) {
            this.workId = workId;
        }

        public long getSeqId() {
            return seqId;
        }

        public void setSeqId(long seqId) {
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

        public String getTopTopicNum() {
            return topTopicNum;
        }

        public void setTopTopicNum(String topTopicNum) {
            this.topTopicNum = topTopicNum;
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

        public int getUploadStatus() {
            return uploadStatus;
        }

        public void setUploadStatus(int uploadStatus) {
            this.uploadStatus = uploadStatus;
        }

        /**
         * String fields are wrapped in single quotes and numbers are left bare, so a null String
         * prints as 'null' inside quotes.
         */
        @Override
        public String toString() {
            return "TopicNumsObjBean{" +
                    "topicNum='" + topicNum + '\'' +
                    ", answerResult=" + answerResult +
                    ", studentScore='" + studentScore + '\'' +
                    ", topicWrongId=" + topicWrongId +
                    ", courseId=" + courseId +
                    ", workId=" + workId +
                    ", seqId=" + seqId +
                    ", topicId='" + topicId + '\'' +
                    ", topicType=" + topicType +
                    ", studentAnswer='" + studentAnswer + '\'' +
                    ", workType=" + workType +
                    ", collectStatus=" + collectStatus +
                    ", topTopicNum='" + topTopicNum + '\'' +
                    ", url='" + url + '\'' +
                    ", data='" + data + '\'' +
                    ", uploadStatus=" + uploadStatus +
                    '}';
        }
    }
}
