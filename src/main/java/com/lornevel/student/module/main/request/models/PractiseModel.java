/*
 * Serializable holder pairing one ExerciseModel.TopicListBean topic with its workId, topicWrongId,
 * seqId and courseId.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 练习详情数据模型
 *
 */
public class PractiseModel implements Serializable {

    public long workId;
    public long topicWrongId;
    public long seqId;
    public long courseId;
    public ExerciseModel.TopicListBean topic;

}
