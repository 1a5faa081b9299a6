/*
 * Turns each successful xUtils string response into an object of the constructor's class via Gson,
 * then hands it to the abstract onSuccess(T).
 */
package com.evtemex.bjo2o.http;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class CustomerRequestCallBack<T> extends RequestCallBack<String> {

	private Class<T> type;

	public CustomerRequestCallBack(Class<T> clazz) {

		this.type = clazz;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Gson gson = new Gson();
		T data = gson.fromJson(responseInfo.result, type);
		onSuccess(data);
	}

	/**
	 * Does nothing by default, so failures reach a subclass only if it overrides this.
	 */
	@Override
	public void onFailure(HttpException error, String msg) {
	}

	public abstract void onSuccess(T data);

}
