/*
 * Serializable page of point records: a text total, a hasMore flag for paging, and
 * studentScoreList with one ScoreDetailBean per record. Getters and setters store and return
 * references unchanged. The top-level score is a string, while each record's score and scoreSum
 * are ints, so comparing them needs a conversion.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 积分明细 (paged). score is the current total, shown as text.
 */
public class ScoreList implements Serializable {
    private String score;
    private boolean hasMore;
    /**
     * Null until set, so callers must check before iterating.
     */
    private List<ScoreDetailBean> studentScoreList;

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ScoreDetailBean> getStudentScoreList() {
        return studentScoreList;
    }

    public void setStudentScoreList(List<ScoreDetailBean> studentScoreList) {
        this.studentScoreList = studentScoreList;
    }

    public static class ScoreDetailBean implements Serializable {
        /**
         * score and scoreSum are separate ints; nothing here checks that they agree with each
         * other or with the top-level score.
         */
        private int score;
        private int scoreSum;
        /**
         * Raw text, not parsed here.
         */
        private String scoreTime;
        private String subjectName;
        /**
         * teachingLink and desc are raw strings passed through unchanged.
         */
        private String teachingLink;
        private String desc;

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public int getScoreSum() {
            return scoreSum;
        }

        public void setScoreSum(int scoreSum) {
            this.scoreSum = scoreSum;
        }

        public String getScoreTime() {
            return scoreTime;
        }

        public void setScoreTime(String scoreTime) {
            this.scoreTime = scoreTime;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getTeachingLink() {
            return teachingLink;
        }

        public void setTeachingLink(String teachingLink) {
            this.teachingLink = teachingLink;
        }

        public String getDesc() {
            return desc;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }
    }
}
