/*
 * Carries a page of topics with a boolean hasMore. Each item keeps a numeric topicType and a
 * display label that is derived from it only when setTopicType is called.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

public class NewTopicModel implements Serializable {

    public boolean hasMore;
    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable{
        public String topicId;
        /**
         * 题目类型:1.填空，2.单选，3.多选，4.简答,5.判断题
         */
        public int topicType;
        public String topicContent;
        public String topicTypeString;
        public String collectTime;
        public String topicWrongId;

        /**
         * Codes 1 to 5 set the matching label, and any other code leaves topicTypeString as it
         * was, so setting 6 after 2 keeps the label for 2. Writing the public topicType field
         * directly skips this method and leaves the label unchanged.
         */
        public void setTopicType(int topicType) {
            this.topicType = topicType;
            switch (topicType) {
                case 1:
                    topicTypeString = "填空题";
                    break;
                case 2:
                    topicTypeString = "单选题";
                    break;
                case 3:
                    topicTypeString = "多选题";
                    break;
                case 4:
                    topicTypeString = "简答题";
                    break;
                case 5:
                    topicTypeString = "判断题";
                    break;
                default:
                    break;
            }
        }
    }
}
