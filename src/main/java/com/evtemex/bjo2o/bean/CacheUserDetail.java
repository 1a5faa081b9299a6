package com.evtemex.bjo2o.bean;

import java.io.Serializable;

/**
 * A registered user found by phone number, passed on to the invitation confirm screen.
 */
public class CacheUserDetail implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String nickName;
	private String headUrl;

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getNickName() {
		return nickName;
	}

	public String getHeadUrl() {
		return headUrl;
	}

}
