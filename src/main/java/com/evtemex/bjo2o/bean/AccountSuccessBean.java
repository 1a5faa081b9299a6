/*
 * Holds the account fields. Only headUrl can be changed through the class's own methods. clone
 * copies every field, and because all of them are Strings or an int, the copy shares nothing that
 * can change.
 */
package com.evtemex.bjo2o.bean;

import java.io.Serializable;

/**
 * The account as the server returns it (after log-in and after each profile change). It is cached
 * to a file by UserInfoService, so it is Serializable; clone() gives callers a copy to edit.
 */
public class AccountSuccessBean implements Serializable, Cloneable {

	/**
	 * A fixed id keeps cached files readable after compatible changes, such as added fields.
	 */
	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String nickName;
	private String headUrl;
	private int sex;
	private String token;

	public AccountSuccessBean() {
		super();
	}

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

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public int getSex() {
		return sex;
	}

	public String getToken() {
		return token;
	}

	@Override
	public AccountSuccessBean clone() {
		try {
			return (AccountSuccessBean) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot be reached, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		// The token is left out, so printing the object does not show it.
		return "AccountSuccessBean [id=" + id + ", userName=" + userName + ", nickName=" + nickName
				+ ", headUrl=" + headUrl + ", sex=" + sex + "]";
	}

}
