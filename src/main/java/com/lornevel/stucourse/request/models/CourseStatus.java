/*
 * Serializable pair of a course status code and a current time.
 */
package com.lornevel.stucourse.request.models;

import java.io.Serializable;

/**
 * 课程的状态
 */
public class CourseStatus implements Serializable {
    public int courseStatus;  // 上课状态
    public long currentTime;  // 当前时间
}
