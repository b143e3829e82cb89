package com.lornevel.library.http;

/**
 * A RequestCallback used with onSuccess and onFailure only.
 */
public abstract class SimpleCallback<T> extends RequestCallback<T> {
}
