/*
 * Holds a class ranking response: a server time value plus a list of class entries, each with a
 * title, class id, a oneself flag and text-valued time and accuracy.
 */
package com.lornevel.stuanswer.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 描述：班级排名
 */
public class ClassSortModel implements Serializable {
    /**
     * classList : [{"title":"S级","stuClassId":1344,"oneself":0,"averageTime":"","accuracy":""}]
     * currentTime : 1480224354000
     */

    public long currentTime;
    /**
     * Entries keep the order of the response.
     */
    public List<ClassListBean> classList;

    public static class ClassListBean implements Serializable{
        /**
         * title : S级
         * stuClassId : 1344
         * oneself : 0
         * averageTime :
         * accuracy :
         */

        public String title;
        public int stuClassId;
        public int oneself;
        /**
         * Kept as strings, so empty values like those in the sample stay empty.
         */
        public String averageTime;
        public String accuracy;
    }
}
