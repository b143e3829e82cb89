/*
 * Serializable page of messages for one category. hasMore tells whether another page can be
 * requested, and items holds this page's entries. Each entry keeps its title, time, date, body,
 * icon code and link as plain values, with direct getters and setters and no parsing.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 一个消息分类的消息列表 (paged).
 */
public class MessageInfo implements Serializable {
    /**
     * Defaults to false when unset, so a missing flag reads as no further page.
     */
    private boolean hasMore;
    private List<ItemsBean> items;

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public List<ItemsBean> getItems() {
        return items;
    }

    public void setItems(List<ItemsBean> items) {
        this.items = items;
    }

    public static class ItemsBean implements Serializable {
        private String messageTitle;
        private String messageTime;
        /**
         * messageTime and messageDate are separate raw strings; nothing here combines or parses
         * them.
         */
        private String messageDate;
        private String messageContent;
        /**
         * An int code, so an unset value reads as 0.
         */
        private int iconType;
        /**
         * Kept as a raw string that may be null; nothing here checks that it is a valid URL.
         */
        private String linkUrl;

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

        public String getMessageDate() {
            return messageDate;
        }

        public void setMessageDate(String messageDate) {
            this.messageDate = messageDate;
        }

        public String getMessageContent() {
            return messageContent;
        }

        public void setMessageContent(String messageContent) {
            this.messageContent = messageContent;
        }

        public int getIconType() {
            return iconType;
        }

        public void setIconType(int iconType) {
            this.iconType = iconType;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public void setLinkUrl(String linkUrl) {
            this.linkUrl = linkUrl;
        }
    }
}
