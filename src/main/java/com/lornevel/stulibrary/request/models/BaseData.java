package com.lornevel.stulibrary.request.models;

import java.io.Serializable;

/**
 * 客服信息: the service phone number and its opening hours.
 */
public class BaseData implements Serializable {
    public String servicePhone;
    public String serviceTime;
}
