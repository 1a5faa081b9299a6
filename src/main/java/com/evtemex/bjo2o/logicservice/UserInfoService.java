/*
 * Holds the logged-in user's state as a singleton. It covers the cached account bean, a per-user
 * config directory, a login flag and the access token in preferences. The login runs as a chain of
 * callbacks. userLogin posts credentials, and UserLoginCallback stores the token and requests the
 * account. GetUserDetailCallback then caches the account, switches to that user's directory,
 * persists the bean, sets the flag, broadcasts a login and fires GlobleEvent.userLogin. Logout
 * reverses this by resetting to the guest directory and clearing the token. init must run first,
 * because every broadcast and toast reads the context it stores.
 */
package com.evtemex.bjo2o.logicservice;

import android.content.Context;
import android.content.Intent;

import com.evtemex.bjo2o.bean.AccountSuccessBean;
import com.evtemex.bjo2o.bean.LoginSuccessBean;
import com.evtemex.bjo2o.broadcast.CustomBroadcastUtils;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.common.GlobalVariable;
import com.evtemex.bjo2o.http.HttpInterImpl;
import com.evtemex.bjo2o.http.ShowMsgStatus;
import com.evtemex.bjo2o.security.MD5;
import com.evtemex.bjo2o.tools.IOTools;
import com.evtemex.bjo2o.tools.LogsTool;
import com.evtemex.bjo2o.tools.PreferenceTools;
import com.evtemex.bjo2o.tools.ToastUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;

import java.io.File;
import java.lang.ref.WeakReference;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户信息管理
 * 
 */
public class UserInfoService {

	/**
	 * Directory name used for the private config path whenever no user is logged in.
	 */
	public  static  final  String DEF_USER_ID = "guest";

	public static  final  String  USER_ACCESS_TOKEN ="ass_token";

	public static  final  String  USER_LAST_LOGIN_TEL="last_login_tel";


	private static UserInfoService mUserInfoService = null;
	
	private  static  final String USER_CONFIG = "user.cof";
	
	/**
	 * Cached account, filled lazily from disk by getUserDetail2Memory and replaced on login or
	 * update.
	 */
	private   AccountSuccessBean mAccountSuccessBean;
	
	/**
	 * Always ends with a separator so USER_CONFIG can be appended directly.
	 */
	private   String  mPrivateConfigPath;

	private boolean isUserLoginFlag;

	/**
	 * A weak reference, so broadcasts and toasts pass whatever get() returns, which may be null
	 * once the context is collected.
	 */
	private WeakReference<Context> mReferenceContext = null;

	public static UserInfoService getInstance() {

		if(mUserInfoService == null){

			mUserInfoService = new UserInfoService();
		}
		
		return mUserInfoService;
	}
	
	private UserInfoService(){

		this.isUserLoginFlag = false;
	}

	
	public   void init(Context context){
		
		this.mReferenceContext = new WeakReference<Context>(context);
		
		// Starts on the guest directory, so reads before any login go to the guest copy of
		// user.cof.
		buildUserPrivatePath(DEF_USER_ID);
		
		autoLogin();

	}

	public   void  autoLogin(){

	}
	
	/**
	 * 
	 * tel 登录名
	 * password 非MD5编码密码
	 */
	public   void userLogin(String tel,String password){

		// The password is MD5-encoded before posting, and the tel is kept in the callback for the
		// later account request.
		HttpInterImpl.getInstance().postLogin(new UserLoginCallback(tel), tel, MD5.MD5Encode(password));
	}
	
	public  void userLogout(){
		
		// The path must return to guest before anything else, so later getters no longer read the
		// previous user's file.
		buildUserPrivatePath(DEF_USER_ID);

		this.isUserLoginFlag = false;
		this.mAccountSuccessBean = null;
		// Clearing the stored token makes getUserToken fall back to the bean, which
		// getUserDetail2Memory reloads from the guest file.
		PreferenceTools.getInstance().writePreferences(USER_ACCESS_TOKEN, "");


		//全局事件
		GlobleEvent.userLogout();



		//用户变化
		Intent intent = new Intent();

		intent.setAction(CustomBroadcastUtils.ACTION_USER_LOGOUT);

		CustomBroadcastUtils.sendLocalBroadcast(this.mReferenceContext.get(),intent);
		
		
	}
	
	
	public boolean isUserLogin() {

		return isUserLoginFlag;
	}
	
	public   String  getUserId(){
		
		// The getters never see a null bean, because getUserDetail2Memory falls back to an empty
		// AccountSuccessBean.
		return String.valueOf(getUserDetail2Memory().getId());
	}

	public   String  getUserName(){

		return  getUserDetail2Memory().getUserName();

	}

	public   String  getUserHeadUrl(){

		return   getUserDetail2Memory().getHeadUrl();
	}

	public   String   getNickName(){

		return   getUserDetail2Memory().getNickName();

	}

	public   int  getSexType(){

		return  getUserDetail2Memory().getSex();

	}
	
	public    AccountSuccessBean getUserInfo(){
		
		// Returns the result of clone() on the cached bean instead of the cached instance itself.
		return getUserDetail2Memory().clone();
	}
	
	public   String  getUserToken(){

		// The preference token wins, and the bean's token is used only when the preference is
		// empty.
		String  reuslt = PreferenceTools.getInstance().readPreferences(USER_ACCESS_TOKEN,"");

		if(reuslt == null || reuslt.length()==0){

			return   getUserDetail2Memory().getToken();
		}
		
		return   reuslt;
	}
	
	public    String    getPrivateConfigPath(){
		
		return   mPrivateConfigPath;
	}
	
		 /**
		  * 更新用户信息接口
		  * @param bean
		  */
		public  void   updateUserDetail(AccountSuccessBean bean){

			mAccountSuccessBean = bean;

			// Writes to whatever directory is current, so an update made while on the guest path
			// lands under guest.
			IOTools.writeObject(getPrivateConfigPath()+USER_CONFIG, bean);


			//用户变化
			Intent intent = new Intent();

			intent.setAction(CustomBroadcastUtils.ACTION_USER_UPDATE);

			CustomBroadcastUtils.sendLocalBroadcast(this.mReferenceContext.get(),intent);
	}

	
	/**
	 * 刷行用户信息，将用户信息存储到相关模块
	 */
	private  void  refreshLocalUserDeatail(AccountSuccessBean detail){
		
		//1.缓存当前用户
		mAccountSuccessBean = detail;
		//2.设置单个用户空间
		buildUserPrivatePath(String.valueOf(detail.getId()));
		//3.存储用户信息
		IOTools.writeObject(getPrivateConfigPath()+USER_CONFIG, detail);

		// The flag is set only after the bean is cached and written under the new user directory.
		this.isUserLoginFlag = true;

		//用户变化
		Intent intent = new Intent();

		intent.setAction(CustomBroadcastUtils.ACTION_USER_LOGIN);

		CustomBroadcastUtils.sendLocalBroadcast(this.mReferenceContext.get(),intent);
	}
	
	private   void  buildUserPrivatePath(String userId){

			// For example, a config path of "/cfg" and a user id of 42 give "/cfg/42/", so the
			// account file becomes "/cfg/42/user.cof".
			mPrivateConfigPath = GlobalVariable.getInstance().getConfigPath()
			+ File.separator + userId
			+ File.separator;
			
			File privateFile = new File(mPrivateConfigPath);
			//不存在路径，则创建
			if (!privateFile.exists()) {

				// mkdir creates only the last directory, so the config path itself must already
				// exist.
				privateFile.mkdir();

				LogsTool.i("--->UN 构建用户私有空间成功.");
			}
	}

	/**
	 * The lookup order is memory, then the file in the current private directory, then a new empty
	 * bean, which is then cached.
	 */
	private  AccountSuccessBean getUserDetail2Memory(){

		if (mAccountSuccessBean != null){

			return mAccountSuccessBean;
		}

		mAccountSuccessBean = (AccountSuccessBean) IOTools
				.readObject(getPrivateConfigPath() + USER_CONFIG);

		if (mAccountSuccessBean == null) {

			mAccountSuccessBean = new AccountSuccessBean();
		}

		
		return mAccountSuccessBean;
	}

	/**
	 * 获取用户信息
	 */
	private class GetUserDetailCallback extends RequestCallBack<String> {

		public GetUserDetailCallback() {

		}

		@Override
		public void onFailure(HttpException exception, String msg) {

			// A failed account fetch leaves the user logged out even though a token was already
			// stored.
			isUserLoginFlag = false;

			LogsTool.e("--->UN 获取用户详情错误！ http status :"+exception.getExceptionCode());

		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			LogsTool.w("--->UN 用户信息：source :"+responseInfo.result);

			// Only status 200 is handled; other statuses do nothing.
			if (responseInfo.statusCode == 200) {

				AccountSuccessBean userBean = HttpLogicService.getInstance()
						.parseJson(responseInfo.result, AccountSuccessBean.class);
				
				LogsTool.w("--->UN 用户信息："+userBean+", source :"+responseInfo.result);
				
				refreshLocalUserDeatail(userBean);

				//登录刷新处理
				GlobleEvent.userLogin(mReferenceContext.get());
			}

		}

	}
	
	
	

	/**
	 * 用户登录返回
	 */
	private class UserLoginCallback extends RequestCallBack<String> {

		private String tel;

		public UserLoginCallback(String tel ) {

			this.tel = tel;
		}

		@Override
		public void onSuccess(ResponseInfo<String> responseInfo) {

			if (responseInfo.statusCode == 200) {

				LoginSuccessBean lsBean = HttpLogicService.getInstance()
						.parseJson(responseInfo.result, LoginSuccessBean.class);
				
				LogsTool.i("--->UN 查看鉴权 ： "+lsBean);
				
				// The token is saved before the account request, so getUserToken returns it even
				// if that request fails.
				PreferenceTools.getInstance().writePreferences(UserInfoService.USER_ACCESS_TOKEN, lsBean.getAccess_token());

				// 成功则去查看当前用户
				HttpInterImpl.getInstance().getAccount(
						new GetUserDetailCallback(), this.tel,
						Constant.BEARER_TOKEN + lsBean.getAccess_token());

			} else {

				// Non-200 responses go through the same error path, with the response body used as
				// the message.
				this.onFailure(new HttpException(responseInfo.statusCode, responseInfo.result), responseInfo.result);

			}

		}

		@Override
		public void onFailure(HttpException exception, String msg) {

			LogsTool.e("--->UN 登录获取token错误！ http status :" + exception.getExceptionCode() + ", messge : " + msg);

			isUserLoginFlag = false;

			// 按返回的错误码提示
			try {
				// The server's numeric code, or 0 when absent, is mapped to a message by
				// ShowMsgStatus. A body that is not JSON shows the generic network toast instead.
				JSONObject jsonObj = new JSONObject(msg);
				int code = jsonObj.optInt("code");
				String msgCode = ShowMsgStatus.show(code);
				ToastUtils.showCenterToast(msgCode, mReferenceContext.get());
			} catch (JSONException e) {
				e.printStackTrace();
				ToastUtils.showCenterToast("网络不给力", mReferenceContext.get());
			}

		}

	}

}
