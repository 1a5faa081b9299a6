/*
 * Request body: all five fields are set once by the constructor and, having no getters, are read
 * only reflectively.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a registration: mobile, the verify code, the client type, the MD5-encoded password and
 * the phone zone.
 */
public class RegistBean {

	private String mobile;
	private String checkCode;
	private int type;
	private String password;
	private String zone;

	public RegistBean(String mobile, String checkCode, int type, String password, String zone) {
		super();
		this.mobile = mobile;
		this.checkCode = checkCode;
		this.type = type;
		this.password = password;
		this.zone = zone;
	}

}
