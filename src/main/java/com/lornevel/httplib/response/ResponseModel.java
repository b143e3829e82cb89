/*
 * Serializable server reply holding message, status, a data string and an isEncrypt flag;
 * SUCCESS_CODE holds the status value 200.
 */
package com.lornevel.httplib.response;

import java.io.Serializable;

/**
 * 服务器交互返回model
 *
 */
public class ResponseModel implements Serializable {
    public static final int SUCCESS_CODE = 200;

    public String message;
    public int status;
    public String data;
    public boolean isEncrypt;

    /**
     * Renders all four fields in one brace-wrapped line.
     */
    @Override public String toString() {
        return "{" +
            "messge:" + message +
            ", status:" + status +
            ", data:" + data +
            ", isEncrypt:" + isEncrypt +
            '}';
    }
}
