package com.lornevel.student.module.main.workdata;

/**
 * 作答结果
 */
public class WorkResult {
}
