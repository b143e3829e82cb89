/*
 * Pairs a work id with a sequence id; with no equals or hashCode overrides, two keys holding equal
 * ids still compare as distinct objects.
 */
package com.lornevel.student.module.main.workdata;

/**
 * 课节课堂练习/作业作答的唯一索引
 */
public class WorkKey {
    public WorkKey(String workId, String seqId) {
        this.workId = workId;
        this.seqId = seqId;
    }

    /**
     * 练习id
     */
    public String workId;
    /**
     * 课节id
     */
    public String seqId;
}
