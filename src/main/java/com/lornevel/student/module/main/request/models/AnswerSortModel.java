/*
 * Holds one page of an answer ranking: the ranked student rows plus a hasMore flag for paging.
 * Each row gives its rank, the course title, the student name, the accuracy and average time as
 * text, and whether the row is the current user's.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：答案排名
 */
public class AnswerSortModel implements Serializable {
    /**
     * items : [{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false},{"ranking":1,"stuCourseTitle":"","studentName":"","correctRate":"","averageTime":"","mine":false}]
     * hasMore : true
     */

    public boolean hasMore;
    /**
     * Rows keep the response order; in the sample every row has ranking 1, so ties cannot be ruled
     * out.
     */
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable{
        /**
         * ranking : 1
         * stuCourseTitle :
         * studentName :
         * correctRate :
         * averageTime :
         * mine : false
         */

        public int ranking;
        public String stuCourseTitle;
        public String studentName;
        /**
         * Stored as text, so any formatting of the value is kept exactly as received.
         */
        public String correctRate;
        public String averageTime;
        /**
         * Marks the row belonging to the current user.
         */
        public boolean mine;
    }
}
