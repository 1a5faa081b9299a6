/*
 * A read-only reply: the fields have getters but no setters, and configInfo must be parsed again
 * to get the camera log-in.
 */
package com.evtemex.bjo2o.bean;

/**
 * The device record the server returns after adding one. configInfo is itself a JSON string
 * (a DeviceConfBean).
 */
public class DeviceAddSuccessBean {

	private String id;
	private String udid;
	private String nickName;
	private String configInfo;

	public String getId() {
		return id;
	}

	public String getUdid() {
		return udid;
	}

	public String getNickName() {
		return nickName;
	}

	public String getConfigInfo() {
		return configInfo;
	}

}
