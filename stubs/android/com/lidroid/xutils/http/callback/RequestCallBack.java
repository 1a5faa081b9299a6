/*
 * Working replacement for xUtils 2 (not served by any registry): the callback of HttpUtils.send,
 * called on the main thread.
 */
package com.lidroid.xutils.http.callback;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;

/**
 * onLoading while a request body is written; then onSuccess for every HTTP
 * response whatever its status, or onFailure when no response came.
 */
public abstract class RequestCallBack<T> {

    public void onLoading(long total, long current, boolean isUploading) {
    }

    public abstract void onSuccess(ResponseInfo<T> responseInfo);

    public abstract void onFailure(HttpException error, String msg);
}
