/*
 * Data holder for a device update, with nickName, an int enable and configInfo. Its constructors
 * each set a different subset of these fields. A field the chosen constructor does not take stays
 * null, or 0 for enable. So an unset enable cannot be told apart from an explicit 0.
 */
package com.evtemex.bjo2o.bean;

public class DeviceUpdateBean {

	private String nickName;
	private int enable;
	private String configInfo;

	public DeviceUpdateBean() {
		super();
	}

	public DeviceUpdateBean(String nickName, int enable, String configInfo) {
		super();
		this.nickName = nickName;
		this.enable = enable;
		this.configInfo = configInfo;
	}
	
	public DeviceUpdateBean(String nickName) {
		super();
		this.nickName = nickName;
	}
	
	public DeviceUpdateBean(String nickName,int enable) {
		super();
		this.nickName = nickName;
		this.enable = enable;
	}
	
	/**
	 * The overloads are picked by parameter types: (int) sets only enable, (int, String) sets
	 * enable and configInfo, and (String, String) sets nickName and configInfo.
	 */
	public DeviceUpdateBean(int enable) {
		super();
		this.enable = enable;
	}
	
	public DeviceUpdateBean(int enable,String configInfo) {
		super();
		this.enable = enable;
		this.configInfo = configInfo;
	}
	
	public DeviceUpdateBean(String nickName,String configInfo) {
		super();
		this.nickName = nickName;
		this.configInfo = configInfo;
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
