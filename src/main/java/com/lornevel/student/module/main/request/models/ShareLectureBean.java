/*
 * A serializable holder for a shared lecture's title, description, logo URL and jump URL.
 */
package com.lornevel.student.module.main.request.models;

import java.io.Serializable;

public class ShareLectureBean implements Serializable {

    public String desc;
    public String jumpUrl;
    public String logoUrl;
    public String title;
}
