/*
 * Carries one camera's data between screens. All six fields are set together by the one
 * constructor and only read afterwards. The fields are Strings and an int, so Java serialization
 * carries all of them in the Intent.
 */
package com.evtemex.bjo2o.bean;

import java.io.Serializable;

/**
 * What the player and the device settings screens need to know of one camera; passed between
 * screens under Constant.DEVICE_NEED_ITEM.
 */
public class DeviceNeedInfoBean implements Serializable {

	private static final long serialVersionUID = 1L;
	private String uid;
	private String deviceName;
	private String devicePw;
	private int channel;
	private String id;
	private String nickName;

	/**
	 * @param uid        camera UID (udid)
	 * @param deviceName camera log-in name
	 * @param devicePw   camera password
	 * @param channel    camera channel
	 * @param id         server id of the device record
	 * @param nickName   the device's nick name
	 */
	public DeviceNeedInfoBean(String uid, String deviceName, String devicePw, int channel, String id,
			String nickName) {
		super();
		// Argument order matters: uid comes first, then the log-in name and the password, then the
		// record id and the nick name. Swapping two of the String arguments still compiles, so a
		// mix-up shows only at run time.
		this.uid = uid;
		this.deviceName = deviceName;
		this.devicePw = devicePw;
		this.channel = channel;
		this.id = id;
		this.nickName = nickName;
	}

	public String getUid() {
		return uid;
	}

	public String getDeviceName() {
		return deviceName;
	}

	public String getDevicePw() {
		return devicePw;
	}

	public int getChannel() {
		return channel;
	}

	public String getId() {
		return id;
	}

	public String getNickName() {
		return nickName;
	}

}
