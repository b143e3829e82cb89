package com.lornevel.student.module.main.request.models;

/**
 * One sticky header of the points list: the day and that day's points.
 */
public class DailyScore {
    private String data;
    private int score;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }
}
