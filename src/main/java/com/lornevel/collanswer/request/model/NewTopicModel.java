/*
 * Serializable page of topic items with a hasMore flag, where each ItemsBean carries topic
 * content, topicId, collectTime, topicWrongId and a numeric type code with its label.
 */
package com.lornevel.collanswer.request.model;

import java.io.Serializable;
import java.util.List;

/**
 * 题目详情数据模型(收藏题和最新提列表)
 *
 */
public class NewTopicModel implements Serializable {

    public boolean hasMore;

    public List<ItemsBean> items;

    public static class ItemsBean implements Serializable {
        public String topicContent;
        public String topicId;
        public String collectTime;
        public int topicType;

        public String topicTypeString;
        public long topicWrongId;

        /**
         * Stores the code and fills topicTypeString: codes 1 to 5 give the fill-in-blank,
         * single-choice, multiple-choice, short-answer and true-false labels, and any other code
         * leaves the previous label, null by default.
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
            }
        }
    }
}
