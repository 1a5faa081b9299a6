/*
 * Data holder for a password reset with mobile, password, confirmPwd, checkCode and zone. Nothing
 * here checks that password and confirmPwd match or that any field is non-empty.
 */
package com.evtemex.bjo2o.bean;

public class RestPwBean {

	private String mobile;
	private String password;
	private String confirmPwd;
	private String checkCode;
	private String zone;
	public RestPwBean() {
		super();
	}
	/**
	 * Leaves zone null; the five-argument constructor below also sets zone.
	 */
	public RestPwBean(String mobile, String password, String confirmPwd,
			String checkCode) {
		super();
		this.mobile = mobile;
		this.password = password;
		this.confirmPwd = confirmPwd;
		this.checkCode = checkCode;
	}
	public RestPwBean(String mobile, String password, String confirmPwd,
			String checkCode, String zone) {
		super();
		this.mobile = mobile;
		this.password = password;
		this.confirmPwd = confirmPwd;
		this.checkCode = checkCode;
		this.zone = zone;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getPassword() {
		return password;
	}
	public void setPassword(String password) {
		this.password = password;
	}
	public String getConfirmPwd() {
		return confirmPwd;
	}
	public void setConfirmPwd(String confirmPwd) {
		this.confirmPwd = confirmPwd;
	}
	public String getCheckCode() {
		return checkCode;
	}
	public void setCheckCode(String checkcode) {
		this.checkCode = checkcode;
	}
	public String getZone() {
		return zone;
	}
	public void setZone(String zone) {
		this.zone = zone;
	}
	
	
}
