/*
 * Gathers every server address, header value, business code and Intent key in one place. SERVER is
 * read from the system property once, when the class is first loaded, so setting the property
 * later changes nothing. Templates holding %d, such as the message page query, need int or Integer
 * arguments in String.format, or it throws IllegalFormatConversionException. Values are put into
 * the templates as given, without URL encoding.
 */
package com.evtemex.bjo2o.common;

/**
 * 常量：服务器接口地址、请求头、Intent 参数名与业务类型码。
 * <p>
 * All URLs hang off one base address, read once from the Java system property {@code bjo2o.server}
 * (default {@code http://127.0.0.1:8866}). Templates with %s / %d are filled by HttpInterImpl with
 * String.format, in the order noted on each.
 */
public class Constant {

	/** 服务器根地址 */
	public static final String SERVER = trimSlash(System.getProperty("bjo2o.server", "http://127.0.0.1:8866"));

	/**
	 * Must stay below SERVER: static fields initialize in text order, and a forward reference to
	 * SERVER here would not compile. The web page addresses further down use SERVER directly and
	 * do not include this prefix.
	 */
	private static final String API = SERVER + "/api";

	// ---------------- 请求头 ----------------
	public static final String USER_AGENT = "bjo2o-android";
	/**
	 * The header value is BEARER_TOKEN joined straight to the token, for example "Bearer abc" for
	 * the token abc.
	 */
	public static final String AUTHORIZATION = "Authorization";
	/** Joined directly to the token, so it carries its own trailing space. */
	public static final String BEARER_TOKEN = "Bearer ";
	/**
	 * Content type for JSON request bodies, with the charset given explicitly.
	 */
	public static final String HTTP_CONTENT_TYPE = "application/json;charset=UTF-8";

	// ---------------- 账号 ----------------
	/** POST 发送验证码 */
	public static final String CHECKCODE_URL = API + "/codes";
	/** GET 校验验证码：mobile, code, zone, mobileType */
	public static final String RESET_CODE_CHECK_URL = API + "/codes/check?mobile=%s&code=%s&zone=%s&mobileType=%s";
	/** POST 注册 */
	public static final String REGIST_URL = API + "/users";
	/** POST 登录 */
	public static final String LOGIN_URL = API + "/login";
	/** GET 当前账号（参数 mobile） */
	public static final String ACCOUNT_URL = API + "/account";
	/** PUT 昵称：userId */
	public static final String NICK_URL = API + "/users/%s/nick";
	/** PUT 性别：userId */
	public static final String SEX_URL = API + "/users/%s/sex";
	/** PUT 邮箱：userId */
	public static final String EMAIL_URL = API + "/users/%s/email";
	/** PUT 修改密码：userId */
	public static final String CHANGE_PW_URL = API + "/users/%s/password";
	/** PUT 重置密码 */
	public static final String RESET_PW_URL = API + "/password/reset";
	/** POST 上传头像：userId */
	public static final String AVATAR_URL = API + "/users/%s/avatar";
	/** GET 版本信息（参数 type） */
	public static final String VERSION_URL = API + "/version";

	// ---------------- 设备 ----------------
	/** POST 添加设备：userId */
	public static final String ADD_EQUIMENTS_URL = API + "/users/%s/devices";
	/** GET 设备列表：userId */
	public static final String LIST_EQUIMENTS_URL = API + "/users/%s/devices";
	/** PUT 修改设备：userId, deviceId */
	public static final String UPDATE_EQUIMENTS_URL = API + "/users/%s/devices/%s";
	/** GET 单个设备 / DELETE 删除设备：userId, deviceId */
	public static final String ONE_EQUIMENT_INFO_URL = API + "/users/%s/devices/%s";

	// ---------------- 家庭账户 ----------------
	/** GET 我的家庭及成员：userId */
	public static final String FAMILY_MEMBERS_HEAD_URL = API + "/users/%s/family";
	/** POST 邀请成员：userId, tel */
	public static final String ADD_FAMILY_MEMBER = API + "/users/%s/family/invitees/%s";
	/** GET 按手机号查用户：tel */
	public static final String QUERY_TEL_USER = API + "/users?mobile=%s";
	/** PUT 接受/拒绝邀请：familyId */
	public static final String FAMILY_MEMBERS_AGREE = API + "/families/%s/answer";
	/** DELETE 退出家庭：familyId, memberId */
	public static final String FAMILY_MEMBERS_EIXT = API + "/families/%s/members/%s";
	/** DELETE 取消邀请：familyId, inviterId, inviteeId */
	public static final String FAMILY_MEMBERS_CANCEL_REQUEST = API + "/families/%s/invitations?inviter=%s&invitee=%s";

	// ---------------- 消息 ----------------
	/** GET 消息分页：userId, messageType, pageIndex, pageSize */
	public static final String MY_MESSAGE_LIST = API + "/users/%s/messages?type=%s&page=%d&size=%d";
	/** GET 消息数：userId, messageType, unread(TRUE/FALSE) */
	public static final String QUERY_UNREAD_MESSAGE_COUNT = API + "/users/%s/messages/count?type=%s&unread=%s";
	/** PUT 全部标为已读：userId */
	public static final String FAMILY_CLEAR_UNREAD_MSG_COUNT = API + "/users/%s/messages/read-all";
	/** PUT 单条消息状态：userId, messageId */
	public static final String FAMILY_UPDATE_MSG_STATE_URL = API + "/users/%s/messages/%s";

	// ---------------- 网页 ----------------
	/** 用户服务协议 */
	public static final String UserProtocol_Http = SERVER + "/pages/user-protocol.html";
	/** 首页横幅 */
	public static final String Home_Http = SERVER + "/pages/home.html";

	// ---------------- 业务类型 ----------------
	/** 手机号区号 */
	public static final String PHONE_ZONE = "86";
	/** 验证码类型：注册 */
	public static final int CODE_TYPE_REGIST = 1;
	/** 验证码类型：找回密码 */
	public static final int CODE_TYPE_FIND_PW = 2;
	/** 客户端类型：Android */
	public static final int REGIST_TYPE_ANDROID = 1;
	/** 版本更新查询的客户端类型：Android */
	public static final int VER_UPDATE_TYPE_ANDROID = 1;
	/** 设备启用标志：新加设备不启用 */
	public static final int DEVICE_OFF = 0;
	/** 摄像头默认登录名 */
	public static final String DEVICE_USERNAME = "admin";

	/** 短信服务（SMSSDK）的应用 key 与 secret */
	public static final String MOB_APPKEY = "bjo2o";
	public static final String MOB_APPSECRET = "bjo2o";

	// ---------------- Intent 参数名 ----------------
	public static final String MOBILE = "mobile";
	/**
	 * Intent extra keys: the sender and the receiving screen must both use these constants, or the
	 * receiver reads null.
	 */
	public static final String CHECK_CODE = "check_code";
	public static final String JUMP_FROM = "jump_from";
	public static final String WIFI_SSID = "wifi_ssid";
	public static final String WIFI_PW = "wifi_pw";
	/**
	 * The value stored under this key is a Serializable DeviceNeedInfoBean, so it is read back
	 * with getSerializableExtra and cast.
	 */
	public static final String DEVICE_NEED_ITEM = "device_need_item";

	private static String trimSlash(String url) {
		return url.endsWith("/") ? url.substring(0, url.length() - 1) : url;
	}
}
