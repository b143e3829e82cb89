package com.lornevel.httplib;

/**
 * ApiRequest 的回调：成功时 onSuccess 收到解析后的数据，失败时 onFailure 收到 HttpException
 */
public abstract class HttpCallback<M> {

    public void onSuccess(M m) {
    }

    public void onFailure(HttpException ex) {
    }
}
