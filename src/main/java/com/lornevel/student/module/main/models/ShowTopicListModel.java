/*
 * Serializable holder for one topic-list entry: sequence, work and topic ids plus integer status
 * flags, with a toString that prints every field.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

public class ShowTopicListModel implements Serializable {

    public String seqId;
    public String workId;
    /**
     * Only workType has an explicit initial value; its 0 matches the default the other ints
     * already get.
     */
    public int workType = 0;
    public int isShowAnswer;
    public int topicStatus;
    public String topicId;
    public int status;

    @Override
    public String toString() {
        return "ShowTopicListModel{" +
                "seqId='" + seqId + '\'' +
                ", workId='" + workId + '\'' +
                ", workType=" + workType +
                ", isShowAnswer=" + isShowAnswer +
                ", topicStatus=" + topicStatus +
                ", topicId='" + topicId + '\'' +
                ", status=" + status +
                '}';
    }
}
