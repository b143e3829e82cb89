package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 积分排行的一行. mine marks the current student's row.
 */
public class ScoreRankBean implements Serializable {
    public int ranking;
    public String studentName;
    public String className;
    public int totalScore;
    public boolean mine;
}
