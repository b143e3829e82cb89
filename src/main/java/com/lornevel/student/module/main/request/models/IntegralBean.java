/*
 * Serializable points summary in two levels: totals for the student plus a list of per-course
 * rows, each carrying its own ranking table. Fields are private, with getters and setters that
 * store and return the same references. The int fields default to 0 when unset. For a row's score
 * that default is also one of the two state values, so an unset score reads the same as a score of
 * 0.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 我的积分: totals and one row per course. A row's score 0 or -1 is shown as a state, not as points.
 */
public class IntegralBean implements Serializable {
    /**
     * totalScore and recentScore are separate ints; nothing here ties one to the other or to the
     * sum of the row scores.
     */
    private int totalScore;
    private int recentScore;
    private List<ListBean> list;

    public int getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(int totalScore) {
        this.totalScore = totalScore;
    }

    public int getRecentScore() {
        return recentScore;
    }

    public void setRecentScore(int recentScore) {
        this.recentScore = recentScore;
    }

    public List<ListBean> getList() {
        return list;
    }

    public void setList(List<ListBean> list) {
        this.list = list;
    }

    /**
     * One course row; its ranking is text, while RankingListBean.ranking is an int, so the two
     * must be converted before they can be compared.
     */
    public static class ListBean implements Serializable {
        private String subjectName;
        private String courseTitle;
        /**
         * Test for 0 and -1 first; any other value, including other negatives, is shown as points.
         */
        private int score;
        private String ranking;
        private List<RankingListBean> rankingList;

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }

        public String getCourseTitle() {
            return courseTitle;
        }

        public void setCourseTitle(String courseTitle) {
            this.courseTitle = courseTitle;
        }

        public int getScore() {
            return score;
        }

        public void setScore(int score) {
            this.score = score;
        }

        public String getRanking() {
            return ranking;
        }

        public void setRanking(String ranking) {
            this.ranking = ranking;
        }

        public List<RankingListBean> getRankingList() {
            return rankingList;
        }

        public void setRankingList(List<RankingListBean> rankingList) {
            this.rankingList = rankingList;
        }

        /**
         * One entry of a course's ranking table, with name, school, score, picture and a mine
         * flag.
         */
        public static class RankingListBean implements Serializable {
            private int ranking;
            private String studentName;
            private String school;
            private int score;
            private String headPic;
            /**
             * Defaults to false, so an entry without the flag counts as not belonging to the
             * current student.
             */
            private boolean mine;

            public int getRanking() {
                return ranking;
            }

            public void setRanking(int ranking) {
                this.ranking = ranking;
            }

            public String getStudentName() {
                return studentName;
            }

            public void setStudentName(String studentName) {
                this.studentName = studentName;
            }

            public String getSchool() {
                return school;
            }

            public void setSchool(String school) {
                this.school = school;
            }

            public int getScore() {
                return score;
            }

            public void setScore(int score) {
                this.score = score;
            }

            public String getHeadPic() {
                return headPic;
            }

            public void setHeadPic(String headPic) {
                this.headPic = headPic;
            }

            public boolean isMine() {
                return mine;
            }

            public void setMine(boolean mine) {
                this.mine = mine;
            }
        }
    }
}
