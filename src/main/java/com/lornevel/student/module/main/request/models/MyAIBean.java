/*
 * Serializable summary of a student's AI practice: a state code, names and an id for the current
 * work, a topic count, and one ListBean per template with its accuracy. Fields are private, with
 * direct getters and setters and no checks, so codes outside the documented set pass through
 * unchanged.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * AI练习简报. haveAiTopic: 0 none yet, 1 to start, 2 all done, 3 answered, 4/5 analysis.
 * accuracy is a 0 to 1 fraction, accuracyRate its text.
 */
public class MyAIBean implements Serializable {
    /**
     * An unset value reads as 0, the same as the none-yet code.
     */
    private int haveAiTopic;
    private String studentName;
    private String seqTitle;
    private String workId;
    /**
     * Kept apart from list; nothing here keeps topicCount equal to the list's size.
     */
    private int topicCount;
    private List<ListBean> list;

    public int getHaveAiTopic() {
        return haveAiTopic;
    }

    public void setHaveAiTopic(int haveAiTopic) {
        this.haveAiTopic = haveAiTopic;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public String getSeqTitle() {
        return seqTitle;
    }

    public void setSeqTitle(String seqTitle) {
        this.seqTitle = seqTitle;
    }

    public String getWorkId() {
        return workId;
    }

    public void setWorkId(String workId) {
        this.workId = workId;
    }

    public int getTopicCount() {
        return topicCount;
    }

    public void setTopicCount(int topicCount) {
        this.topicCount = topicCount;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    public static class ListBean implements Serializable {
        private String templateName;
        /**
         * accuracy and accuracyRate are set separately and nothing here derives one from the
         * other, so the number and the text can disagree.
         */
        private double accuracy;
        private String accuracyRate;

        public String getTemplateName() {
            return templateName;
        }

        public void setTemplateName(String templateName) {
            this.templateName = templateName;
        }

        public double getAccuracy() {
            return accuracy;
        }

        public void setAccuracy(double accuracy) {
            this.accuracy = accuracy;
        }

        public String getAccuracyRate() {
            return accuracyRate;
        }

        public void setAccuracyRate(String accuracyRate) {
            this.accuracyRate = accuracyRate;
        }
    }
}
