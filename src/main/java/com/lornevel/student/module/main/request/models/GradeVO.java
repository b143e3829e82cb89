package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * The grade saved under SpUtil "KEY_GRADE"; the calendar screen only checks that it parses.
 */
public class GradeVO implements Serializable {
}
