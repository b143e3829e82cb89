package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class WaitInteractionBean implements Serializable {
    public int topicCount; // 课堂习题总数
    public int pushCount; // 已推送题数
    public int pushTopicEnd; // 推送是否已结束：0 未结束 1 已结束
    public int correctionCount; // 订正题数
    /**
     * Kept as a String, with no numeric conversion here.
     */
    public String beatPercent; // 击败%
}
