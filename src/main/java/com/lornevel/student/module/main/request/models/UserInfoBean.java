/*
 * Serializable user profile with private fields and plain getters and setters; the int fields
 * default to 0 when unset.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

/**
 * 个人信息. gender: 0/1 男, 2 女; messageCount is the unread count.
 */
public class UserInfoBean implements Serializable {
    /**
     * A string, so leading zeros and letters are kept as given.
     */
    private String loginNo;
    private String name;
    private String avatar;
    /**
     * An unset gender reads as 0, which falls in the 男 group along with 1.
     */
    private int gender;
    /**
     * An unset value reads as 0, the same as no unread messages.
     */
    private int messageCount;

    public String getLoginNo() {
        return loginNo;
    }

    public void setLoginNo(String loginNo) {
        this.loginNo = loginNo;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getGender() {
        return gender;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public int getMessageCount() {
        return messageCount;
    }

    public void setMessageCount(int messageCount) {
        this.messageCount = messageCount;
    }
}
