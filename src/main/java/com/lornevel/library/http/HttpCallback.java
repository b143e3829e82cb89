package com.lornevel.library.http;

/**
 * Callback with the server status. A success reaches onSuccess, then (unless overridden)
 * handleSuccess. A failure reaches handleError(status, message), and unless overridden each step
 * hands it on: handleError → onError(int, String) → onFailure(int, String) → onError(String) →
 * onFailure(String) → handleException(String). Override the one step you need.
 * A network failure arrives with status -1.
 */
public abstract class HttpCallback<T> extends RequestCallback<T> {

    @Override
    public void onSuccess(T data) {
        handleSuccess(data);
    }

    public void handleSuccess(T data) {
    }

    public void handleError(int status, String message) {
        onError(status, message);
    }

    public void onError(int status, String message) {
        onFailure(status, message);
    }

    public void onFailure(int status, String message) {
        onError(message);
    }

    @Override
    public void onFailure(String message) {
        handleException(message);
    }

    public void handleException(String message) {
    }
}
