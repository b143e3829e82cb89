/*
 * Data for one teacher: identity, display names, avatar and a type code; toString prints every
 * field.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class TeacherBean implements Serializable {

    public int gender;
    public long userId;
    public String name;
    public String nickname;
    public String avatar;

    /**
     * 2: 本节老师
     * 3: 跟堂助教
     */
    public int type;

    @Override
    public String toString() {
        return "TeacherBean{" +
                "gender=" + gender +
                ", userId=" + userId +
                ", name='" + name + '\'' +
                ", nickname='" + nickname + '\'' +
                ", avatar='" + avatar + '\'' +
                ", type=" + type +
                '}';
    }
}
