/*
 * Camera log-in holder parsed from or written to a device's configInfo string. The empty
 * constructor leaves username and password null and channel 0, for reflective parsing; the other
 * two set the fields directly.
 */
package com.evtemex.bjo2o.bean;

/**
 * Camera log-in (user name, password) and channel, stored as a JSON string in a device's
 * configInfo. The two-argument form leaves channel at 0.
 */
public class DeviceConfBean {

	private String username;
	private String password;
	private int channel;

	public DeviceConfBean() {
		super();
	}

	public DeviceConfBean(String username, String password) {
		super();
		this.username = username;
		this.password = password;
	}

	public DeviceConfBean(String username, String password, int channel) {
		super();
		this.username = username;
		this.password = password;
		this.channel = channel;
	}

	public String getUsername() {
		return username;
	}

	public String getPassword() {
		return password;
	}

	public int getChannel() {
		return channel;
	}

}
