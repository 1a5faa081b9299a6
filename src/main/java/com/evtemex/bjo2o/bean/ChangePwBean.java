/*
 * The constructor sets both fields once, and no getters exist, so only reflective serialization
 * reads them.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a password change: the new and the old password, both already MD5-encoded.
 */
public class ChangePwBean {

	private String password;
	private String oldPassword;

	public ChangePwBean(String password, String oldPassword) {
		super();
		this.password = password;
		this.oldPassword = oldPassword;
	}

}
