package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 课节练习信息. viewResult: 1 opens the submitted page, 2 the result page.
 */
public class CourseInfoModel implements Serializable {
    public int viewResult;
}
