package com.lornevel.student.module.main.workdata;

/**
 * 练习答卷草稿
 */
public class WorkDraft {
}
