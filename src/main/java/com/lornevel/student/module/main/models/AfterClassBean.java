/*
 * Plain Serializable data holder with three public fields and no logic or validation.
 */
package com.lornevel.student.module.main.models;

import java.io.Serializable;

/**
 * 课后测列表中的一项作业；answerStatus 为 0 表示还没有作答
 */
public class AfterClassBean implements Serializable {

    public String workId;
    public String workName;
    public int answerStatus;
}
