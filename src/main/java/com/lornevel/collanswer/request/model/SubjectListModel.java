/*
 * Serializable list of subjects, where each SubjectListBean holds a topicCount, subjectId,
 * subjectName and a drawable id picked from the subject id.
 */
package com.lornevel.collanswer.request.model;

import com.lornevel.collanswer.R;

import java.io.Serializable;
import java.util.List;

/**
 * 科目列表数据模型
 *
 */
public class SubjectListModel implements Serializable {

    public List<SubjectListBean> items;

    public static class SubjectListBean implements Serializable {
        public int topicCount;
        public long subjectId;
        public String subjectName;

        /**
         * Drawable resource id set by setSubjectId; it stays 0 until a mapped id is set.
         */
        public int icon;


        /**
         * Widens the int argument into the long field, then picks the drawable: ids 1 to 4 and 6
         * to 11 each have an image, so id 6 gives pic_math, while 5 or any other unlisted id
         * leaves icon unchanged.
         */
        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
            switch (subjectId) {
                case 1:
                    icon = R.drawable.pic_geography;
                    break;
                case 2:
                    icon = R.drawable.pic_chinese;
                    break;
                case 3:
                    icon = R.drawable.pic_english;
                    break;
                case 4:
                    icon = R.drawable.pic_biology;
                    break;
                case 6:
                    icon = R.drawable.pic_math;
                    break;
                case 7:
                    icon = R.drawable.pic_physics;
                    break;
                case 8:
                    icon = R.drawable.pic_chemistry;
                    break;
                case 9:
                    icon = R.drawable.pic_history;
                    break;
                case 10:
                    icon = R.drawable.pic_politics;
                    break;
                case 11:
                    icon = R.drawable.pic_mo;
                    break;
            }
        }
    }
}
