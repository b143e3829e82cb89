package com.lornevel.httplib;

/**
 * 请求失败：服务器返回的状态码和消息；网络错误时状态码为 -1
 */
public class HttpException extends Exception {
    private final int status;

    public HttpException(int status, String message) {
        super(message);
        this.status = status;
    }

    public int getStatus() {
        return status;
    }
}
