/*
 * Sends the app's account, family, message and device requests over HTTP through xUtils HttpUtils,
 * with one shared instance. Most public methods fill a Constant URL format string with the current
 * user id from UserInfoService and other arguments. They turn a bean or JSONObject into JSON
 * through HttpLogicService and pass it to a private doPost, doPut, doGet or doDel helper. The
 * helper builds RequestParams, adds the bearer Authorization header through buildAuthoParams when
 * asked, and sends with a new HttpUtils. Results reach the caller only through its
 * RequestCallBack; the helpers' boolean returns are ignored by every caller here.
 */
package com.evtemex.bjo2o.http;

import android.text.TextUtils;

import com.evtemex.bjo2o.bean.ChangePwBean;
import com.evtemex.bjo2o.bean.DeviceAddBean;
import com.evtemex.bjo2o.bean.DeviceConfBean;
import com.evtemex.bjo2o.bean.DeviceUpdateBean;
import com.evtemex.bjo2o.bean.EmailBean;
import com.evtemex.bjo2o.bean.LoginBean;
import com.evtemex.bjo2o.bean.NickBean;
import com.evtemex.bjo2o.bean.RestPwBean;
import com.evtemex.bjo2o.bean.SexBean;
import com.evtemex.bjo2o.common.Constant;
import com.evtemex.bjo2o.logicservice.HttpLogicService;
import com.evtemex.bjo2o.logicservice.UserInfoService;
import com.evtemex.bjo2o.tools.LogsTool;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import org.apache.http.entity.StringEntity;
import org.json.JSONObject;

public class HttpInterImpl implements HttpInter {

	/**
	 * The only field; user id and token are not cached here but read from UserInfoService on each
	 * call.
	 */
	private static HttpInterImpl instance;

	private HttpInterImpl() {
	}

	/**
	 * Creates the instance on the first call and returns that same object on later calls.
	 */
	public static HttpInterImpl getInstance() {
		if (instance == null)
			instance = new HttpInterImpl();
		return instance;
	}

	@Override
	public void postCode(RequestCallBack<String> callback, String codeJson) {
		LogsTool.w(">>>>>请求   Json:" + codeJson);
		LogsTool.w(Constant.CHECKCODE_URL);
		// With isAutho false the request carries no Authorization header, and the JSON text is
		// sent as the body exactly as given.
		doPostJsonTask(false, Constant.CHECKCODE_URL, codeJson, callback);
	}

	@Override
	public void postRegister(RequestCallBack<String> callback, String registJson) {
		LogsTool.w(">>>>>请求   Json:" + registJson);
		LogsTool.w(Constant.REGIST_URL);
		doPostJsonTask(false, Constant.REGIST_URL, registJson, callback);
	}

	@Override
	public void postLogin(RequestCallBack<String> callback, String mobile, String pw) {
		LoginBean lbean = new LoginBean(mobile, pw);
		String json = HttpLogicService.getInstance().createJson(lbean);
		LogsTool.w(Constant.LOGIN_URL);
		// http头中没有Authorization 即不使用授权参数,对应boolean isAutho 为false
		doPostJsonTask(false, Constant.LOGIN_URL, json, callback);
	}

	@Override
	public void putNick(RequestCallBack<String> callback, String nick) {
		// The user id is read at call time, so the URL targets whichever user UserInfoService
		// holds at that moment.
		String reqUrl = String.format(Constant.NICK_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("putNick>>>>" + reqUrl);
		NickBean nBean = new NickBean(nick);
		String json = HttpLogicService.getInstance().createJson(nBean);
		LogsTool.w("putNick>>>>Json:" + json);
		LogsTool.w("putNick>>>>" + reqUrl);
		// The authorized PUT gets its bearer header from buildAuthoParams, which reads the token
		// when this call is made.
		doPutJsonTask(true, reqUrl, json, callback);
	}

	@Override
	public void putSex(RequestCallBack<String> callback, int sex) {
		String reqUrl = String.format(Constant.SEX_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("putSex>>>>" + reqUrl);
		SexBean sBean = new SexBean(sex);
		String json = HttpLogicService.getInstance().createJson(sBean);
		LogsTool.w("putSex>>>>Json:" + json);
		doPutJsonTask(true, reqUrl, json, callback);
	}

	@Override
	public void putEmail(RequestCallBack<String> callback, String email) {
		String reqUrl = String.format(Constant.EMAIL_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("putEmail>>>>" + reqUrl);
		EmailBean sBean = new EmailBean(email);
		String json = HttpLogicService.getInstance().createJson(sBean);
		LogsTool.w("putEmail>>>>Json:" + json);
		doPutJsonTask(true, reqUrl, json, callback);
	}

	@Override
	public void putChangePw(RequestCallBack<String> callback, String pw, String oPw) {
		String reqUrl = String.format(Constant.CHANGE_PW_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("putChangePw>>>>" + reqUrl);
		// The new password is passed first and the old one second, matching the ChangePwBean
		// constructor's order.
		ChangePwBean sBean = new ChangePwBean(pw, oPw);
		String json = HttpLogicService.getInstance().createJson(sBean);
		doPutJsonTask(true, reqUrl, json, callback);
	}

	@Override
	public void getAddList(RequestCallBack<String> callback) {

	}

	@Override
	public void logOut(RequestCallBack<String> callback, Map<String, String> params) {
		// 只组装参数，不发出请求
		RequestParams requestParams = new RequestParams();
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		Iterator<Entry<String, String>> it = params.entrySet().iterator();
		while (it.hasNext()) {
			Entry<String, String> entry = it.next();
			requestParams.addBodyParameter(entry.getKey(), entry.getValue());
		}
	}

	@Override
	public void familyAccount2AddMember(RequestCallBack<String> callback, String tel) {
		// Both the user id and tel go into the URL; the null json makes doPostJsonTask skip the
		// body entity, so the POST is sent without a body.
		String reqUrl = String.format(Constant.ADD_FAMILY_MEMBER, UserInfoService.getInstance().getUserId(), tel);
		doPostJsonTask(true, reqUrl, null, callback);
	}

	@Override
	public void familyAccount2getMembers(RequestCallBack<String> callback) {
		String reqUrl = String.format(Constant.FAMILY_MEMBERS_HEAD_URL, UserInfoService.getInstance().getUserId());
		// The request carries only the Authorization header; everything the server needs is in the
		// URL path.
		RequestParams requestParams = buildAuthoParams();
		doGetJsonTask(reqUrl, requestParams, callback);
	}

	@Override
	public void queryUser8Tel(RequestCallBack<String> callback, String tel) {
		String reqUrl = String.format(Constant.QUERY_TEL_USER, tel);
		RequestParams requestParams = buildAuthoParams();
		doGetJsonTask(reqUrl, requestParams, callback);
	}

	@Override
	public void my2getMessages(RequestCallBack<String> callback, int index, int num) {
		// Page numbering starts at 1, so an index of 0 or less throws before any request is built;
		// for example index 1 and num 20 fill the user id, "familyInvite", 1 and 20 into
		// MY_MESSAGE_LIST in that order.
		if (index <= 0) {
			throw new RuntimeException("分页索引从1开始");
		}
		String reqUrl = String.format(Constant.MY_MESSAGE_LIST, UserInfoService.getInstance().getUserId(),
				"familyInvite", index, num);
		RequestParams requestParams = buildAuthoParams();
		doGetJsonTask(reqUrl, requestParams, callback);
	}

	@Override
	public void queryUserUnreadMsgCount(RequestCallBack<String> callback) {
		// The two literals are the second and third format arguments, after the user id.
		String reqUrl = String.format(Constant.QUERY_UNREAD_MESSAGE_COUNT, UserInfoService.getInstance().getUserId(),
				"familyInvite", "TRUE");
		LogsTool.w("queryUserUnreadMsgCount>>>>>" + reqUrl);
		RequestParams requestParams = buildAuthoParams();
		doGetJsonTask(reqUrl, requestParams, callback);
	}

	@Override
	public void familyAccount2memberAgree(RequestCallBack<String> callback, String familyId, int state) {
		// If building the JSONObject throws, the stack trace is printed, no request is sent and
		// the callback is never called.
		try {
			String reqUrl = String.format(Constant.FAMILY_MEMBERS_AGREE, familyId);
			JSONObject jsonObj = new JSONObject();
			// state is put as a number, and memberId is the logged-in user's own id, not one
			// passed in.
			jsonObj.put("state", state);
			jsonObj.put("memberId", UserInfoService.getInstance().getUserId());
			doPutJsonTask(true, reqUrl, jsonObj.toString(), callback);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void familyAccount2memberExit(RequestCallBack<String> callback, String familyId, String memberId) {
		// familyId and memberId go only into the URL; the DELETE carries the auth header and no
		// body.
		String reqUrl = String.format(Constant.FAMILY_MEMBERS_EIXT, familyId, memberId);
		RequestParams requestParams = buildAuthoParams();
		doDelTask(reqUrl, requestParams, callback);
	}

	@Override
	public void familyAccount2cancelRequest(RequestCallBack<String> callback, String familyId, String targetUserId) {
		// The format gets familyId, then the current user id, then targetUserId, so the order must
		// match the placeholders in FAMILY_MEMBERS_CANCEL_REQUEST.
		String reqUrl = String.format(Constant.FAMILY_MEMBERS_CANCEL_REQUEST, familyId,
				UserInfoService.getInstance().getUserId(), targetUserId);
		RequestParams requestParams = buildAuthoParams();
		doDelTask(reqUrl, requestParams, callback);
	}

	@Override
	public void clearUnreadMsgCount(RequestCallBack<String> callback) {
		String reqUrl = String.format(Constant.FAMILY_CLEAR_UNREAD_MSG_COUNT,
				UserInfoService.getInstance().getUserId());
		// If building the JSON throws, the exception is dropped silently and the callback is never
		// called.
		try {
			JSONObject json = new JSONObject();
			json.put("messageType", "");
			doPutJsonTask(true, reqUrl, json.toString(), callback);
		} catch (Exception e) {
		}
	}

	@Override
	public void putMsgState(RequestCallBack<String> callback, String messageId) {
		String reqUrl = String.format(Constant.FAMILY_UPDATE_MSG_STATE_URL, UserInfoService.getInstance().getUserId(),
				messageId);
		try {
			JSONObject json = new JSONObject();
			// state is sent as the string "1", while familyAccount2memberAgree sends its state as
			// a number.
			json.put("state", "1");
			doPutJsonTask(true, reqUrl, json.toString(), callback);
		} catch (Exception e) {
		}

	}

	/**
	 * 忘记密码的验证码验证
	 * 
	 * @param mobile
	 * @param code
	 * @param zone
	 * @param mobileType
	 */
	@Override
	public void getCodeCheck(RequestCallBack<String> callback, String mobile, String code, String zone,
			String mobileType) {
		// All four values are formatted straight into the URL in the order mobile, code, zone,
		// mobileType; this code adds no URL encoding.
		String reqUrl = String.format(Constant.RESET_CODE_CHECK_URL, mobile, code, zone, mobileType);
		LogsTool.w("getCodeCheck>>>>" + reqUrl);
		// Unauthenticated GET through the boolean overload, so there are no query parameters
		// beyond those already in the URL.
		doGetJsonTask(false, reqUrl, callback);
	}

	/**
	 * 重置密码
	 * 
	 * @param callback
	 * @param mobile
	 * @param password
	 * @param confirmPwd
	 * @param checkCode
	 */
	@Override
	public void putRestPw(RequestCallBack<String> callback, String mobile, String password, String confirmPwd,
			String checkCode) {
		// The reset URL is used as is, with no user id, and the PUT below is sent without an
		// Authorization header.
		String reqUrl = Constant.RESET_PW_URL;
		LogsTool.w("putRestPw>>>>" + reqUrl);
		// The zone comes from Constant.PHONE_ZONE, so every reset uses that one zone.
		RestPwBean rpBean = new RestPwBean(mobile, password, confirmPwd, checkCode, Constant.PHONE_ZONE);
		String json = HttpLogicService.getInstance().createJson(rpBean);
		doPutJsonTask(false, reqUrl, json, callback);
	}

	/**
	 * 发送json格式的post请求
	 * 
	 * @param isAutho
	 *            是否带授权参数
	 * @param reqUrl
	 *            ip地址和url
	 * @param json
	 *            json字符串
	 * @param cb
	 *            回调函数
	 * @return 请求是否已发出
	 */
	private boolean doPostJsonTask(boolean isAutho, String reqUrl, String json, RequestCallBack<?> cb) {

		RequestParams params;
		try {
			if (isAutho) {
				params = buildAuthoParams();
			} else {
				params = new RequestParams();
			}
			// A null or empty json skips the entity entirely, so the request goes out with no body
			// rather than an empty JSON one.
			if (!TextUtils.isEmpty(json)) {
				// The body is encoded with the "utf8" charset name; if it is rejected, the catch
				// below returns false and nothing is sent.
				StringEntity jsonEntity = new StringEntity(json, "utf8");
				jsonEntity.setContentType(Constant.HTTP_CONTENT_TYPE);
				params.setBodyEntity(jsonEntity);
			}
			HttpUtils http = new HttpUtils(Constant.USER_AGENT);
			// A true return only means the request was handed to HttpUtils; success or failure
			// reaches cb.
			http.send(HttpMethod.POST, reqUrl, params, cb);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Same steps as doPostJsonTask but sends with PUT; a failed encoding returns false and sends
	 * nothing.
	 */
	private boolean doPutJsonTask(boolean isAutho, String url, String json, RequestCallBack<?> cb) {
		RequestParams params;
		try {
			if (isAutho) {
				params = buildAuthoParams();
			} else {
				params = new RequestParams();
			}
			if (!TextUtils.isEmpty(json)) {
				StringEntity jsonEntity;
				jsonEntity = new StringEntity(json, "utf8");
				jsonEntity.setContentType(Constant.HTTP_CONTENT_TYPE);
				params.setBodyEntity(jsonEntity);
			}
			HttpUtils http = new HttpUtils(Constant.USER_AGENT);
			http.send(HttpMethod.PUT, url, params, cb);
			return true;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return false;
		}
	}

	/**
	 * Sends the caller's params unchanged, so any Authorization header must already be set by the
	 * caller.
	 */
	private boolean doDelTask(String url, RequestParams requestParams, RequestCallBack<?> cb) {
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		http.send(HttpMethod.DELETE, url, requestParams, cb);
		return true;
	}

	private boolean doDelTask(boolean isAutho, String url, RequestCallBack<?> cb) {
		// Chooses a header-bearing or empty RequestParams, and the DELETE has no body either way.
		RequestParams params = isAutho ? buildAuthoParams() : new RequestParams();
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		http.send(HttpMethod.DELETE, url, params, cb);
		return true;
	}
	/**
	 * Logs the URL, then sends a GET with whatever params the caller built.
	 */
	private boolean doGetJsonTask(String url, RequestParams params, RequestCallBack<?> cb) {
		LogsTool.i("--->HTTP 接口访问 url:"+url);
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		http.send(HttpMethod.GET, url, params, cb);
		return true;
	}

	private boolean doGetJsonTask(boolean isAutho, String url, RequestCallBack<?> cb) {
		RequestParams params = isAutho ? buildAuthoParams() : new RequestParams();
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		http.send(HttpMethod.GET, url, params, cb);
		return true;
	}

	/**
	 * Unlike the boolean-flag PUT helper, this one builds HttpUtils without Constant.USER_AGENT.
	 */
	private boolean doPutJsonTask(String url, RequestParams params, RequestCallBack<?> cb) {
		LogsTool.i("--->HTTP 接口访问 url:"+url);
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.PUT, url, params, cb);
		return true;
	}

	private boolean doGetJsonTask(boolean isAutho, String url, String mobile, String code, RequestCallBack<?> cb) {
		RequestParams requestParams;
		if (isAutho) {
			requestParams = buildAuthoParams();
		} else {
			requestParams = new RequestParams();
		}
		// A null or empty mobile or code is sent as an empty value, so both query keys are present
		// on every call.
		if (!TextUtils.isEmpty(mobile)) {
			requestParams.addQueryStringParameter("mobile", mobile);
		} else {
			requestParams.addQueryStringParameter("mobile", "");
		}
		if (!TextUtils.isEmpty(code)) {
			requestParams.addQueryStringParameter("code", code);
		} else {
			requestParams.addQueryStringParameter("code", "");
		}
		HttpUtils http = new HttpUtils();
		http.send(HttpMethod.GET, url, requestParams, cb);
		return true;
	}

	/**
	 * The header value is BEARER_TOKEN followed by the token read now; a null token would be
	 * appended by Java string concatenation as the text null.
	 */
	private RequestParams buildAuthoParams() {
		RequestParams requestParams = new RequestParams();
		requestParams.setHeader(Constant.AUTHORIZATION,
				Constant.BEARER_TOKEN + UserInfoService.getInstance().getUserToken());
		return requestParams;
	}

	@Override
	public void getAccount(RequestCallBack<String> callback, String mobile, String token) {
		RequestParams requestParams = new RequestParams();
		// The token argument becomes the whole header value; no BEARER_TOKEN prefix is added,
		// unlike buildAuthoParams.
		requestParams.setHeader(Constant.AUTHORIZATION, token);
		if (!TextUtils.isEmpty(mobile)) {
			requestParams.addQueryStringParameter("mobile", mobile);
		} else {
			requestParams.addQueryStringParameter("mobile", "");
		}
		LogsTool.w("mobile=" + mobile);
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		http.send(HttpMethod.GET, Constant.ACCOUNT_URL, requestParams, callback);
	}

	public void upLoadHeadpic2(String param, String filePath) {
		// Runs UploadingRunning on a new thread with an empty parameter map and the file under the
		// key "file"; nothing here reports the result back.
		String reqUrl = String.format(Constant.AVATAR_URL, UserInfoService.getInstance().getUserId());
		Map<String, String> params = new HashMap<String, String>();
		Map<String, String> filePaths = new HashMap<String, String>();
		filePaths.put("file", filePath);
		UploadingRunning running = new UploadingRunning(reqUrl, params, filePaths, null);
		new Thread(running).start();
	}

	/**
	 * Same as upLoadHeadpic but uses its own callback, which only logs progress, success and
	 * failure.
	 */
	public void upLoadHeadpicMine(String param, String filePath) {
		String reqUrl = String.format(Constant.AVATAR_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("upLoadHeadpic>>>>" + reqUrl);
		RequestParams params = new RequestParams();
		params.setHeader(Constant.AUTHORIZATION, Constant.BEARER_TOKEN + UserInfoService.getInstance().getUserToken());
		File file = new File(filePath);
		if (file.exists()) {
			LogsTool.w(">>>>" + file.exists() + file.getPath());
			params.addBodyParameter(param, file);
			// getEntity is called here only to log the built multipart entity.
			LogsTool.w(">>>>>>" + params.getEntity().toString());
			HttpUtils http = new HttpUtils(Constant.USER_AGENT);
			http.send(HttpMethod.POST, reqUrl, params, new RequestCallBack<String>() {
				@Override
				public void onLoading(long total, long current, boolean isUploading) {
					LogsTool.e("upLoadHeadpic>>>>onLoading" + "reply: " + current + "/" + total);
				}

				@Override
				public void onSuccess(ResponseInfo<String> responseInfo) {
					LogsTool.e("upLoadHeadpic>>>>onSuccess" + responseInfo.result);
				}

				@Override
				public void onFailure(HttpException error, String msg) {
					LogsTool.e(
							"upLoadHeadpic>>>>Failure:" + error.getMessage() + ",error==" + error.getExceptionCode());
				}
			});
		}
	}

	@Override
	public void upLoadHeadpic(RequestCallBack<String> callback, String param, String filePath) {
		String reqUrl = String.format(Constant.AVATAR_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("upLoadHeadpic>>>>" + reqUrl);
		RequestParams params = new RequestParams();
		params.setHeader(Constant.AUTHORIZATION, Constant.BEARER_TOKEN + UserInfoService.getInstance().getUserToken());
		File file = new File(filePath);
		// If the file does not exist, nothing is sent and the callback is never called; otherwise
		// the file goes out as a multipart part named by param.
		if (file.exists()) {
			LogsTool.w(">>>>" + file.exists() + file.getPath());
			params.addBodyParameter(param, file);
			LogsTool.w(">>>>>>" + params.getEntity().toString());
			HttpUtils http = new HttpUtils(Constant.USER_AGENT);
			http.send(HttpMethod.POST, reqUrl, params, callback);
		}
	}

	@Override
	public void getUpdateVersion(RequestCallBack<String> callback, int type) {
		RequestParams requestParams = new RequestParams();
		// type + "" always gives at least one digit, for example 0 gives "0", so the number itself
		// becomes the type query value.
		if (!TextUtils.isEmpty(type + "")) {
			requestParams.addQueryStringParameter("type", type + "");
		} else {
			requestParams.addQueryStringParameter("type", "");
		}
		LogsTool.w("type=" + type);
		HttpUtils http = new HttpUtils(Constant.USER_AGENT);
		LogsTool.w("getUpdateVersion>>>>" + Constant.VERSION_URL);
		http.send(HttpMethod.GET, Constant.VERSION_URL, requestParams, callback);
	}

	@Override
	public void postAddEqumients(RequestCallBack<String> callback, String udid, String mold, String nickName,
			int enable, String username, String password, int channel) {
		String reqUrl = String.format(Constant.ADD_EQUIMENTS_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("postAddEqumients>>>>" + reqUrl);
		DeviceConfBean dcBean = new DeviceConfBean(username, password, channel);
		// The device config is turned into JSON text first, and that text is put into
		// DeviceAddBean, which is then turned into JSON again for the body.
		String configJson = HttpLogicService.getInstance().createJson(dcBean);
		DeviceAddBean daBean = new DeviceAddBean(udid, mold, nickName, enable, configJson);
		String json = HttpLogicService.getInstance().createJson(daBean);
		doPostJsonTask(true, reqUrl, json, callback);

	}

	@Override
	public void putUpdateEqumients(RequestCallBack<String> callback, String nickName, int enable, String username,
			String password, String id, int channel) {
		String reqUrl = String.format(Constant.UPDATE_EQUIMENTS_URL, UserInfoService.getInstance().getUserId(), id);
		LogsTool.w("putUpdateEqumients>>>>" + reqUrl);
		// 按昵称与账号密码是否为空选择要提交的字段
		DeviceUpdateBean duBean = null;
		// Nickname plus at least one credential sends both, with a config that has no channel.
		// Nickname alone sends only the nickname. No nickname with at least one credential sends a
		// config that includes channel. All empty leaves duBean null.
		if (!TextUtils.isEmpty(nickName) && (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password))) {
			DeviceConfBean dcBean = new DeviceConfBean(username, password);
			String configJson = HttpLogicService.getInstance().createJson(dcBean);
			duBean = new DeviceUpdateBean(nickName, enable, configJson);
		} else if (!TextUtils.isEmpty(nickName) && TextUtils.isEmpty(username) && TextUtils.isEmpty(password)) {
			// enable goes into the update in every branch that builds a bean, including this
			// nickname-only case.
			duBean = new DeviceUpdateBean(nickName, enable);
		} else if (TextUtils.isEmpty(nickName) && (!TextUtils.isEmpty(username) || !TextUtils.isEmpty(password))) {
			DeviceConfBean dcBean = new DeviceConfBean(username, password, channel);
			String configJson = HttpLogicService.getInstance().createJson(dcBean);
			duBean = new DeviceUpdateBean(enable, configJson);
		}
		String json = HttpLogicService.getInstance().createJson(duBean);
		doPutJsonTask(true, reqUrl, json, callback);
	}

	@Override
	public void getListEqumients(RequestCallBack<String> callback) {
		String reqUrl = String.format(Constant.LIST_EQUIMENTS_URL, UserInfoService.getInstance().getUserId());
		LogsTool.w("getListEqumients>>>>" + reqUrl);
		// Authorized GET with no query parameters; the user id in the path selects the list.
		doGetJsonTask(true, reqUrl, callback);
	}

	@Override
	public void getOneInfoEqumient(RequestCallBack<String> callback, String uid) {
		String reqUrl = String.format(Constant.ONE_EQUIMENT_INFO_URL, UserInfoService.getInstance().getUserId(), uid);
		LogsTool.w("getOneInfoEqumient>>>>" + reqUrl);
		doGetJsonTask(true, reqUrl, callback);
	}

	@Override
	public void deleteEqumient(RequestCallBack<String> callback, String id) {
		// Uses the same URL as getOneInfoEqumient, with id in the second slot; only the DELETE
		// method makes it a removal.
		String reqUrl = String.format(Constant.ONE_EQUIMENT_INFO_URL, UserInfoService.getInstance().getUserId(), id);
		LogsTool.w("deleteEqumient>>>>" + reqUrl);
		doDelTask(true, reqUrl, callback);
	}

}
