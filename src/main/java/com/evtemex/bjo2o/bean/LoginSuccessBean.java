package com.evtemex.bjo2o.bean;

/**
 * Reply to a log-in: the access token for the Authorization header.
 */
public class LoginSuccessBean {

	/**
	 * There is no setter: the value arrives only by reflective deserialization and stays null if
	 * the reply lacks it.
	 */
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}

	@Override
	public String toString() {
		return "LoginSuccessBean [access_token=" + access_token + "]";
	}

}
