/*
 * Working replacement for xUtils 2 (not served by any registry): the response handed to
 * RequestCallBack.onSuccess.
 */
package com.lidroid.xutils.http;

/**
 * The HTTP status of a response and its body.
 */
public class ResponseInfo<T> {

    public final int statusCode;
    public final T result;

    public ResponseInfo(int statusCode, T result) {
        this.statusCode = statusCode;
        this.result = result;
    }
}
