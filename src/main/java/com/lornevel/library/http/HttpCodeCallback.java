package com.lornevel.library.http;

/**
 * An HttpCallback used where the caller needs the server status (onError(int, String)).
 */
public abstract class HttpCodeCallback<T> extends HttpCallback<T> {
}
