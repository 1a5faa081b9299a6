/*
 * Working replacement for xUtils 2 (not served by any registry): the error that
 * RequestCallBack.onFailure receives.
 */
package com.lidroid.xutils.exception;

/**
 * An HTTP failure with an optional code (an HTTP status, or 0 when no response came).
 */
public class HttpException extends Exception {

    private int exceptionCode;

    public HttpException(Throwable cause) {
        super(cause);
    }

    public HttpException(int exceptionCode, String msg) {
        super(msg);
        this.exceptionCode = exceptionCode;
    }

    public int getExceptionCode() {
        return exceptionCode;
    }
}
