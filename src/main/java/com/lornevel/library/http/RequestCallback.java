package com.lornevel.library.http;

/**
 * A failure reaches onError(String) first; unless overridden it goes on to onFailure(String).
 */
public abstract class RequestCallback<T> extends ResultCallback<T> {

    public void onError(String message) {
        onFailure(message);
    }
}
