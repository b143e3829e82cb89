/*
 * Serializable list of message categories, one ItemsBean per category with its id, name, latest
 * title and time, and unread count. Unlike MessageInfo it has no paging flag, so the whole
 * category list arrives in one object.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 消息分类列表; messageCount is the unread count.
 */
public class MessageList implements Serializable {
    private List<ItemsBean> items;

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        /**
         * An int id, so an unset value reads as 0.
         */
        private int messageId;
        private String messageName;
        private String messageTitle;
        private String messageTime;
        /**
         * An unset value reads as 0 and cannot be told apart from having nothing unread.
         */
        private int messageCount;

        public int getMessageId() {
            return messageId;
        }

        public void setMessageId(int messageId) {
            this.messageId = messageId;
        }

        public String getMessageName() {
            return messageName;
        }

        public void setMessageName(String messageName) {
            this.messageName = messageName;
        }

        public String getMessageTitle() {
            return messageTitle;
        }

        public void setMessageTitle(String messageTitle) {
            this.messageTitle = messageTitle;
        }

        public String getMessageTime() {
            return messageTime;
        }

        public void setMessageTime(String messageTime) {
            this.messageTime = messageTime;
        }

        public int getMessageCount() {
            return messageCount;
        }

        public void setMessageCount(int messageCount) {
            this.messageCount = messageCount;
        }
    }
}
