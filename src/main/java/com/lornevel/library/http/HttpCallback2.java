package com.lornevel.library.http;

/**
 * An HttpCallback whose success goes on, unless overridden, from handleSuccess to onModelLoaded.
 */
public abstract class HttpCallback2<T> extends HttpCallback<T> {

    @Override
    public void handleSuccess(T data) {
        onModelLoaded(data);
    }

    public void onModelLoaded(T data) {
    }
}
