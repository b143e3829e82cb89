/*
 * Serializable pair of an int code and a name, with no logic.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 教师评价标签
 */
public class TeacherLabelBean implements Serializable {
    public int code;
    public String name;
}
