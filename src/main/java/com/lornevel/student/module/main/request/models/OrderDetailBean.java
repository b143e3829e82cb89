/*
 * Serializable detail of one order: its time, the amount paid and the ordered courses. It reuses
 * OrderListBean.ItemsBean.CoursesBean, so the list and the detail share one course type.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;
import java.util.List;

/**
 * 订单详情; orderTime is "yyyy-MM-dd HH:mm:ss".
 */
public class OrderDetailBean implements Serializable {
    private String orderTime;
    /**
     * Kept as a string, so no rounding or currency handling happens here.
     */
    private String actualAmount;
    private List<OrderListBean.ItemsBean.CoursesBean> courses;

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getActualAmount() {
        return actualAmount;
    }

    public void setActualAmount(String actualAmount) {
        this.actualAmount = actualAmount;
    }

    public List<OrderListBean.ItemsBean.CoursesBean> getCourses() {
        return courses;
    }

    public void setCourses(List<OrderListBean.ItemsBean.CoursesBean> courses) {
        this.courses = courses;
    }
}
