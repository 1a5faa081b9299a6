/*
 * Data holder for one listed device, with id, udid, mold, customerId, bindTime, nickName, a
 * boolean enable and configInfo. It implements Serializable, so instances can go through Java
 * serialization, for example inside a Bundle.
 */
package com.evtemex.bjo2o.bean;

import java.io.Serializable;

public class DeviceListBean implements Serializable{

	/**
	 * A fixed serialVersionUID keeps earlier serialized instances readable while the fields stay
	 * compatible. Changing it makes those instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1787420768294752943L;
	private String id;
	private String udid;
	private String mold;
	private String customerId;
	/**
	 * The bind time is kept as a plain String; no parsing or format check happens here.
	 */
	private String bindTime;
	private String nickName;
	private boolean enable;
	private String configInfo;

	public DeviceListBean() {
		super();
	}

	/**
	 * Sets only id, so the other strings stay null and enable stays false.
	 */
	public DeviceListBean(String id) {
		super();
		this.id = id;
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

	public String getConfigInfo() {
		return configInfo;
	}

	public void setConfigInfo(String configInfo) {
		this.configInfo = configInfo;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getBindTime() {
		return bindTime;
	}

	public void setBindTime(String bindTime) {
		this.bindTime = bindTime;
	}

	public boolean isEnable() {
		return enable;
	}

	public void setEnable(boolean enable) {
		this.enable = enable;
	}

	/**
	 * Sets every field in the same order as the field declarations.
	 */
	public DeviceListBean(String id, String udid, String mold,
			String customerId, String bindTime, String nickName,
			boolean enable, String configInfo) {
		super();
		this.id = id;
		this.udid = udid;
		this.mold = mold;
		this.customerId = customerId;
		this.bindTime = bindTime;
		this.nickName = nickName;
		this.enable = enable;
		this.configInfo = configInfo;
	}

	@Override
	public String toString() {
		// Lists every field, and any null field prints as "null".
		return "DeviceListBean [id=" + id + ", udid=" + udid + ", mold=" + mold
				+ ", customerId=" + customerId + ", bindTime=" + bindTime
				+ ", nickName=" + nickName + ", enable=" + enable
				+ ", configInfo=" + configInfo + "]";
	}

	public String getCustomerId() {
		return customerId;
	}

	public void setCustomerId(String customerId) {
		this.customerId = customerId;
	}

}
