/*
 * Serializable holder of two int and four String public fields, with no behavior of its own.
 */
package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

public class UpdateInfoBean implements Serializable {
    public int mode;

    public int update;

    public String updateUrl;

    public String versionName;

    /*
        更新日志
     */
    public String updateLog;

    public String temporaryUpdateUrl;
}
