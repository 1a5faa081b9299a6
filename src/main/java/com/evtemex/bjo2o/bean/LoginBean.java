/*
 * Request body: both fields are set once by the constructor and, having no getters, are read only
 * reflectively.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a log-in: the mobile and the MD5-encoded password.
 */
public class LoginBean {

	private String mobile;
	private String password;

	public LoginBean(String mobile, String password) {
		super();
		this.mobile = mobile;
		this.password = password;
	}

}
