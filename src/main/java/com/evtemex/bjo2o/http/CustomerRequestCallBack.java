package com.evtemex.bjo2o.http;

import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

public abstract class CustomerRequestCallBack<T> extends RequestCallBack<String> {

	private T type;

	public CustomerRequestCallBack(T clazz) {

		this.type = clazz;
	}

	@Override
	public void onSuccess(ResponseInfo<String> responseInfo) {
		Gson gson = new Gson();
		// The stored type must be a Class object because it is cast to Class<T>; anything else
		// throws ClassCastException here.
		T data = gson.fromJson(responseInfo.result, (Class<T>) type);
		onSuccess(data);
	}

	@Override
	public void onFailure(HttpException error, String msg) {
	}

	public abstract void onSuccess(T data);

}
