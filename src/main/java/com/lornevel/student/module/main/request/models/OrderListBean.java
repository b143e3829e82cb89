/*
 * Serializable page of orders. hasMore tells whether another page can be requested, and items
 * holds this page's orders, each with id, time, original amount, status code and courses.
 * CoursesBean, which holds only a title, is also the course type used by OrderDetailBean.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单列表 (paged). status: 1 待支付, 2 已支付, 3 已取消, 4 已退款, 5 支付失败, 6 待确认.
 */
public class OrderListBean implements Serializable {
    /**
     * Defaults to false when unset.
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
        private String orderId;
        private String orderTime;
        /**
         * A string, so any arithmetic on amounts needs parsing by callers.
         */
        private String origAmount;
        /**
         * An unset status reads as 0, which is none of the listed codes 1 to 6.
         */
        private int status;
        private List<CoursesBean> courses;

        public String getOrderId() {
            return orderId;
        }

        public void setOrderId(String orderId) {
            this.orderId = orderId;
        }

        public String getOrderTime() {
            return orderTime;
        }

        public void setOrderTime(String orderTime) {
            this.orderTime = orderTime;
        }

        public String getOrigAmount() {
            return origAmount;
        }

        public void setOrigAmount(String origAmount) {
            this.origAmount = origAmount;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public List<CoursesBean> getCourses() {
            return courses;
        }

        public void setCourses(List<CoursesBean> courses) {
            this.courses = courses;
        }

        public static class CoursesBean implements Serializable {
            private String title;

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }
    }
}
