package com.lornevel.library.http;

/**
 * A RequestCallback used with onSuccess and onFailure only.
 */
public abstract class ResponseCallback<T> extends RequestCallback<T> {
}
