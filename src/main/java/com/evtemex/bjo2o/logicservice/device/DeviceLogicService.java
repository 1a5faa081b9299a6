package com.evtemex.bjo2o.logicservice.device;

import com.evtemex.bjo2o.http.HttpInterImpl;
import com.lidroid.xutils.http.callback.RequestCallBack;

/**
 * Function: 记录设备的相关逻辑服务类
 */
public class DeviceLogicService {
	private static DeviceLogicService mDeviceLogicService = null;
	
	/**
	 * Lazily creates the one shared instance on first call. Every later call returns that same
	 * object.
	 */
	public static DeviceLogicService getInstance() {
		if (mDeviceLogicService == null) {
			mDeviceLogicService = new DeviceLogicService();
		}
		return mDeviceLogicService;
	}
	
	private DeviceLogicService() {
		
	}
	
	/**
	 * 添加设备服务
	 * @param callBack
	 * @param udid	唯一标识
	 * @param mold	设备型号
	 * @param nickName	昵称
	 * @param enable
	 * @param username	用户名
	 * @param password	密码
	 */
	public void addDevice(RequestCallBack callBack, String udid, String mold, String nickName, int enable, String username, String password) {
		
		// The last argument is always 0 and cannot be set by callers. The result arrives only
		// through callBack.
		HttpInterImpl.getInstance().postAddEqumients(callBack, udid, mold, nickName, enable, username, password, 0);
	}
	
	/**
	 * 查询设备列表
	 * @param callBack
	 */
	public void listDevice(RequestCallBack<String> callBack) {
		
		// The device list is delivered asynchronously to callBack.
		HttpInterImpl.getInstance().getListEqumients(callBack);
	}
	
	/**
	 * 删除设备
	 * @param callBack
	 * @param id
	 */
	public void delDevice(RequestCallBack<String> callBack, String id) {
		
		HttpInterImpl.getInstance().deleteEqumient(callBack, id);
	}
	
	/**
	 * 获取设备的详细信息
	 * @param callBack
	 * @param id
	 */
	public void getDeviceInfo(RequestCallBack<String> callBack, String id) {
		
		HttpInterImpl.getInstance().getOneInfoEqumient(callBack, id);
	}
	
	/**
	 * 修改设备信息
	 * @param callBack
	 * @param nickName
	 * @param enable
	 * @param username
	 * @param password
	 * @param id
	 * @param channel
	 */
	public void updateDevice(RequestCallBack<String> callBack, String nickName, int enable, String username, String password, String id, int channel) {
		
		// Arguments are forwarded in this order, with id after the credentials and channel last.
		// The reply arrives only through callBack.
		HttpInterImpl.getInstance().putUpdateEqumients(callBack, nickName, enable, username, password, id, channel);
	}
}
