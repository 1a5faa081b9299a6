/*
 * Plain data holder for adding a device, with udid, mold, nickName, an enable flag and configInfo.
 * It is filled either by the full constructor or by setters. Here enable is an int, while
 * DeviceListBean keeps it as a boolean.
 */
package com.evtemex.bjo2o.bean;

public class DeviceAddBean {

	private String udid;
	private String mold;
	private String nickName;
	/**
	 * Any int is accepted, and the no-argument constructor leaves it at 0.
	 */
	private int enable;
	private String configInfo;

	public DeviceAddBean() {
		super();
	}

	public DeviceAddBean(String udid, String mold, String nickName, int enable,
			String configInfo) {
		super();
		this.udid = udid;
		this.mold = mold;
		this.nickName = nickName;
		this.enable = enable;
		this.configInfo = configInfo;
	}

	public String getUdid() {
		return udid;
	}

	public void setUdid(String udid) {
		this.udid = udid;
	}

	public String getMold() {
		return mold;
	}

	public void setMold(String mold) {
		this.mold = mold;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getEnable() {
		return enable;
	}

	public void setEnable(int enable) {
		this.enable = enable;
	}

	public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

}
