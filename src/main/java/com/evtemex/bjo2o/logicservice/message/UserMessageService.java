/*
 * Keeps the current user's unread-message count in a singleton and sends message requests through
 * HttpInterImpl. refreshUnreadMessageCount and clearUnreadMsg send requests whose inner callbacks
 * update mUnReadCount when the response arrives and then send a local ACTION_USER_UNREAD_MSG
 * broadcast, so receivers can read the new value through getUnreadMessageCount or
 * getMyUnReadMessageCount. userLogout resets the count locally without any request. Each callback
 * keeps only a weak reference to the application context it was given.
 */
package com.evtemex.bjo2o.logicservice.message;

import android.content.Context;
import android.content.Intent;

import com.evtemex.bjo2o.bean.MessageCount;
import com.evtemex.bjo2o.broadcast.CustomBroadcastUtils;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.lang.ref.WeakReference;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Function: 记录用户消息服务类
 */
public class UserMessageService {
	/**
	 * Created lazily by getInstance; the class has no private constructor, so other instances with
	 * their own count are possible.
	 */
	public static UserMessageService mUserMessageService = null;
	/**
	 * 当前用户的未读消息总数
	 */
	private int mUnReadCount = 0;
	
	public static UserMessageService getInstance() {
		if (mUserMessageService == null) {
			mUserMessageService = new UserMessageService();
		}
		return mUserMessageService;
	}
	
	public void sendAddFamilyMsg() {
		
	}
	
	/**
	 * 获取我的所有消息
	 * @param callBack
	 * @return 
	 */
	public List<?> getMyMessage(RequestCallBack<String> callBack) {
		// Messages arrive only through callBack; the method always returns null.
		HttpInterImpl.getInstance().my2getMessages(callBack, 1, 1000);
		return null;
	}
	
	/**
	 * 获取我的所有未读消息
	 */
	public List<?> getMyUnReadMessage() {
		
		return null;
	}
	
	/**
	 * 获取当前用户的未读消息总数
	 * @return
	 */
	public int getUnreadMessageCount() {
		
		return mUnReadCount;
	}
	
	/**
	 * 刷新未读消息的个数
	 */
	public void refreshUnreadMessageCount(Context context) {
		// The application context is passed, so the weak reference points at the long-lived
		// context rather than the calling screen.
		HttpInterImpl.getInstance().queryUserUnreadMsgCount(new UnreadMsgCallback(context.getApplicationContext()));
	}
	
	/**
	 * 用户退出登录时调用，清空和未读消息相关的一些操作
	 */
	public void userLogout() {
		//重置未读消息为0
		mUnReadCount = 0;
	}
	
	/**
	 * 清空未读消息
	 */
	public void clearUnreadMsg(Context context) {
		
		HttpInterImpl.getInstance().clearUnreadMsgCount(new ClearMsgCallback(context.getApplicationContext()));
		
	}
	
	
	/**
	 * 更改单条消息的状态为已读
	 * @param context
	 * @param messageId
	 */
	public void updateStateMsg(Context context, String messageId) {
		HttpInterImpl.getInstance().putMsgState(new UpdateMsgCallback(context.getApplicationContext()), messageId);
	}

	/**
	 * 获取当前用户的未读消息的数量
	 * @return 
	 */
	public int getMyUnReadMessageCount() {
		
		return mUnReadCount;
	}
	
	private class UnreadMsgCallback extends RequestCallBack<String> {
		
		private WeakReference<Context> mRContxt;
		
		public UnreadMsgCallback(Context contxt) {
			mRContxt = new WeakReference<Context>(contxt);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			// Responses other than 200 leave the previous count unchanged, and onFailure does
			// nothing either.
			if (responseInfo.statusCode == 200) {
				MessageCount messageCount = HttpLogicService.getInstance().parseJson4Object(responseInfo.result, MessageCount.class);
				
				// A body that parses to null resets the count to 0 but sends no broadcast in that
				// case.
				if (null == messageCount) {
					mUnReadCount = 0;
				} else {
					mUnReadCount = messageCount.getCount();
					Intent intent = new Intent();
					intent.setAction(CustomBroadcastUtils.ACTION_USER_UNREAD_MSG);
					// The broadcast goes out after mUnReadCount is assigned, so a receiver that
					// reads the count sees the new value.
					CustomBroadcastUtils.sendLocalBroadcast(mRContxt.get(), intent);
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
	}
	
	private class ClearMsgCallback extends RequestCallBack<String> {
		
		private WeakReference<Context> mRContxt;
		
		public ClearMsgCallback(Context contxt) {
			mRContxt = new WeakReference<Context>(contxt);
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			//重置未读消息为0
			mUnReadCount = 0;
			// This callback resets and broadcasts on any success without checking statusCode,
			// unlike UnreadMsgCallback.
			Intent intent = new Intent();
			intent.setAction(CustomBroadcastUtils.ACTION_USER_UNREAD_MSG);
			CustomBroadcastUtils.sendLocalBroadcast(mRContxt.get(), intent);
			
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
	
	private class UpdateMsgCallback extends RequestCallBack<String> {
		
		private WeakReference<Context> mRContxt;
		
		public UpdateMsgCallback(Context contxt) {
			mRContxt = new WeakReference<Context>(contxt);
		}
		
		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {
			int rcode = responseInfo.statusCode;
			
			// Only non-200 responses are examined, and mUnReadCount is never changed here; a 200
			// response does nothing.
			if(rcode != 200){
				try {
					JSONObject obj = new JSONObject(responseInfo.result);
					// optInt gives 0 when the body has no "code" field, so a body like {} is shown
					// as ShowMsgStatus.show(0).
					int code = obj.optInt("code");
					String msg = ShowMsgStatus.show(code);
					ToastUtils.showCenterToast(msg, mRContxt.get());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}

		@Override
		public void onFailure(HttpException error, String msg) {
			
		}
		
	}
}
