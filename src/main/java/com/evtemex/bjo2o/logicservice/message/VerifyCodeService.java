/*
 * Sends SMS verification codes in two ways: through SMSSDK, whose events are forwarded to one
 * settable OnSmsEventListener, or through the app's own HTTP endpoint with a JSON body built by
 * HttpLogicService. initSMSSDKandSendEvent initialises the SDK with the app key and secret and
 * registers the forwarding handler. The HTTP path only logs its outcome.
 */
package com.evtemex.bjo2o.logicservice.message;

import android.content.Context;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Function: 用于记录校验码服务类
 */
public class VerifyCodeService {
	
	public static VerifyCodeService mVerifyCodeService = null;
	
	private OnSmsEventListener onSmsEventListener;
	
	public static VerifyCodeService getInstance() {
		if (mVerifyCodeService == null) {
			mVerifyCodeService = new VerifyCodeService();
		}
		return mVerifyCodeService;
	}
	
	public void initSMSSDKandSendEvent(Context context) {
		SMSSDK.initSDK(context, Constant.MOB_APPKEY, Constant.MOB_APPSECRET);
		
		EventHandler eh=new EventHandler(){

			@Override
			public void afterEvent(int event, int result, Object data) {
				// The listener field is read when each event fires, not when the handler is
				// registered, so setOnSmsEventListener works before or after this call; with no
				// listener the event is dropped.
				if (onSmsEventListener != null) {
					onSmsEventListener.eventHandler(event, result, data);
				}
			}
			
		};
		
		SMSSDK.registerEventHandler(eh);
	}

	/**
	 * This overload uses the HTTP endpoint, not SMSSDK; type goes into the JSON body, and context
	 * is used only for the toast.
	 */
	public void sendCode(String phoneNum, final int type, Context context) {
		
		httpPostCode(phoneNum, type, context);
	}

	public void sendCode(String phoneNum) {

		//利用莫本接口的验证码发送接口
		
		SMSSDK.getVerificationCode(Constant.PHONE_ZONE, phoneNum);
	}
	
	public interface OnSmsEventListener {
		
		void eventHandler(int event, int result, Object data);
	}
	
	/**
	 * 通过http通信接口提交验证码发送请求
	 * @param phoneNum
	 */
	private void httpPostCode(String phoneNum, final int type, Context context) {
		
		String json = HttpLogicService.getInstance().createCheckCodeJson(phoneNum, type);
		
		LogsTool.Toast("开始发送验证码" + phoneNum, context);
		
		HttpInterImpl.getInstance().postCode(new VerifyCodeCallback(), json);
	}
	
	private class VerifyCodeCallback extends RequestCallBack<String> {

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Only a 200 body is logged; other statuses reach no listener.
			if (responseInfo.statusCode == 200) {
				LogsTool.e("httpPostCode  VerifyCodeCallback>>>>" + responseInfo.result);
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			LogsTool.e("httpPostCode>>>>" + error.getMessage());
		}
		
	}
	
	public void setOnSmsEventListener(OnSmsEventListener onSmsEventListener) {
		this.onSmsEventListener = onSmsEventListener;
	}
}
