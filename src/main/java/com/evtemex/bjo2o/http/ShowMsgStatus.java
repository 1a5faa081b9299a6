/*
 * Maps an integer status code to a fixed Chinese message with one switch. The cases fall in
 * groups: HTTP codes 400–500, 1000 for success, 1001–1026 for user account actions, 2001–2004 for
 * version checks, 2301–2302 for file upload, 3001–3004 for family management, 4001–4007 for
 * delivery addresses and 5001–5009 for device binding.
 */
package com.evtemex.bjo2o.http;

public class ShowMsgStatus {
	/**
	 * Callers get an empty string, never null, for any code that has no case, such as 200, 1008 or
	 * 3005, so a blank message means the code is unknown here.
	 */
	public static String show(int statusKey) {
		// This initial value is what falls through for unlisted keys, because the switch has no
		// default branch.
		String statusMsg = "";
		switch (statusKey) {
		// HTTP状态
		case 400:
			statusMsg = "请求未知错误";
			break;
		case 403:
			statusMsg = "操作权限不足";
			break;
		case 404:
			statusMsg = "该请求不存在";
			break;
		case 500:
			statusMsg = "服务器内部错误";
			break;

		// 1000 is the success code; every other code in the 1000s and above marks a failure.
		case 1000:
			statusMsg = "成功";
			break;

		// 用户登录登出
		case 1001:
			statusMsg = "手机号码格式错误";
			break;
		// 1002 and 1022 return the same text, as do 1001 and 3001, so the message alone does not
		// tell which operation failed.
		case 1002:
			statusMsg = "密码为空";
			break;
		case 1003:
			statusMsg = "注册码未发送，请重新发送";
			break;
		case 1004:
			statusMsg = "验证码错误";
			break;
		case 1005:
			statusMsg = "该手机号已注册";
			break;
		case 1006:
			statusMsg = "用户不存在，请先注册";
			break;
		case 1007:
			statusMsg = "用户名或密码错误";
			break;

		// 用户头像修改
		case 1014:
			statusMsg = "token为空";
			break;
		case 1015:
			statusMsg = "token错误";
			break;
		case 1016:
			statusMsg = "头像地址不正确";
			break;

		// 用户名称修改
		case 1017:
			statusMsg = "昵称为空";
			break;

		// 用户性别修改
		case 1018:
			statusMsg = "性别为空";
			break;
		case 1019:
			statusMsg = "性别格式不正确";
			break;

		// 用户邮箱修改
		case 1020:
			statusMsg = "邮箱为空";
			break;
		case 1021:
			statusMsg = "邮箱格式不正确";
			break;

		// 修改密码
		case 1022:
			statusMsg = "密码为空";
			break;
		case 1023:
			statusMsg = "两次输入密码不一致";
			break;
		case 1024:
			statusMsg = "重置密码手机号不正确";
			break;
		case 1025:
			statusMsg = "验证码类型不能为空";
			break;
		case 1026:
			statusMsg = "原密码不正确";
			break;

		// 版本
		case 2001:
			statusMsg = "手机类型不能为空";
			break;

		case 2002:
			statusMsg = "版本编号不能为空";
			break;
		case 2003:
			statusMsg = "已经是最新版本了";
			break;
		case 2004:
			statusMsg = "服务器异常";
			break;

		// 文件上传
		case 2301:
			// The limit appears only in the text; nothing in this method checks a size.
			statusMsg = "文件大小限制在1M";
			break;

		case 2302:
			statusMsg = "请选择支持的格式(jpg,png)";
			break;

		// 家庭管理
		case 3001:
			statusMsg = "手机号码格式错误";
			break;
		case 3002:
			statusMsg = "该手机号未注册，请先注册";
			break;
		case 3003:
			statusMsg = "该用户已经是其他家庭的成员";
			break;

		case 3004:
			statusMsg = "该用户已经邀请过了";
			break;

		// 快递地址
		case 4001:
			statusMsg = "收货人名称不能为空";
			break;
		case 4002:
			statusMsg = "收货人手机不能为空";
			break;
		case 4003:
			statusMsg = "收货人邮编不能为空";
			break;
		case 4004:
			statusMsg = "地区不能为空";
			break;
		case 4005:
			statusMsg = "收货地址不能超过20个";
			break;
		case 4006:
			statusMsg = "操作失败";
			break;
		case 4007:
			statusMsg = "收货地址不存在";
			break;

		// 设备绑定
		case 5001:
			statusMsg = "设备信息为空";
			break;
		case 5002:
			statusMsg = "设备编号为空";
			break;
		case 5003:
			statusMsg = "设备自定义信息为空";
			break;

		case 5004:
			statusMsg = "设备号太长，最长100个字符";
			break;
		case 5005:
			statusMsg = "设备自定义太长,最长200个字符";
			break;
		case 5006:
			statusMsg = "昵称太长，最大64字符";
			break;
		case 5007:
			statusMsg = "设备ID不能为空";
			break;
		case 5008:
			statusMsg = "设备ID输入有无，该设备可能不是你的设备或该设备不存在";
			break;
		case 5009:
			statusMsg = "没有需要修改的设备信息，请输入要修改的设备昵称或设备启用状态";
			break;
		}
		return statusMsg;
	}
}
