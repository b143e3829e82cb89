package com.lornevel.library.http;

/**
 * A ResultCallback used with onSuccess and onFailure only.
 */
public abstract class HttpResponseCallback<T> extends ResultCallback<T> {
}
