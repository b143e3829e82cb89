/*
 * Holds a list of subjects, each with an id, name and topic count, and derives a drawable icon
 * from the subject id when the id is set through setSubjectId. The outer model and its nested bean
 * are Serializable, so the whole list can be serialized as long as every element stays
 * Serializable.
 */
package com.lornevel.student.module.main.request.models;

import com.lornevel.student.module.main.AppResources;

import java.io.Serializable;
import java.util.List;

public class SubjectListModel implements Serializable {
    /**
     * May be null if never assigned; every element must stay Serializable for the model to
     * serialize.
     */
    public List<SubjectListBean> items;

    public static class SubjectListBean implements Serializable {

        /**
         * subjectId : 2
         * subjectName : 语文
         * topicCount : 40
         */

        public long subjectId;
        public String subjectName;
        /**
         * Drawable resource id chosen by setSubjectId; stays 0 until that setter runs.
         */
        public int icon;
        public int topicCount;
        /**
         * Stores the id and picks the icon in the same call, so icon stays in step with subjectId
         * only when this setter is used; assigning the public field directly leaves icon
         * unchanged. The int parameter widens into the long field.
         */
        public void setSubjectId(int subjectId) {
            this.subjectId = subjectId;
            int iconId;
            switch (subjectId) {
                case 1:
                    iconId = AppResources.DrawableRes.pic_geography;
                    break;
                case 2:
                    iconId = AppResources.DrawableRes.pic_chinese;
                    break;
                case 3:
                    iconId = AppResources.DrawableRes.pic_english;
                    break;
                case 4:
                    iconId = AppResources.DrawableRes.pic_biology;
                    break;
                case 6:
                    iconId = AppResources.DrawableRes.pic_math;
                    break;
                case 7:
                    iconId = AppResources.DrawableRes.pic_physics;
                    break;
                case 8:
                    iconId = AppResources.DrawableRes.pic_chemistry;
                    break;
                case 9:
                    iconId = AppResources.DrawableRes.pic_history;
                    break;
                case 10:
                    iconId = AppResources.DrawableRes.pic_politics;
                    break;
                case 11:
                    iconId = AppResources.DrawableRes.pic_mo;
                    break;
                // Ids with no case of their own, such as 0, 5 or 12, land here and get
                // pic_unknown.
                default:
                    iconId = AppResources.DrawableRes.pic_unknown;
                    break;
            }

            this.icon = iconId;
        }
    }
}
