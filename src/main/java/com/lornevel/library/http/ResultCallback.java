package com.lornevel.library.http;

/**
 * Result of one API call, delivered on the main thread: onSuccess with the envelope's data parsed
 * into the requested type, or onFailure with the server's message (or a network error text).
 * The other callbacks extend this one, so any of them can be passed where a ResultCallback is
 * expected.
 */
public abstract class ResultCallback<T> {

    public void onSuccess(T data) {
    }

    public void onFailure(String message) {
    }
}
