/*
 * Carries one public serializable String field, imGroupId, with no accessors.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 进入课堂
 */
public class GoClassModel implements Serializable {
    public String imGroupId;
}
