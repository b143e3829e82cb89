package com.lornevel.student.module.main.workdata;

/**
 * 整卷考试状态
 */
public class WorkStatus {
}
