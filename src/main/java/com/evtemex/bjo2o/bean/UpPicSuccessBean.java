/*
 * Data holder for a picture upload result with four strings: headUrl, maxAvatar, minAvatar and
 * innoAvatar. It has only the default constructor, so all four start null and are filled through
 * setters.
 */
package com.evtemex.bjo2o.bean;

public class UpPicSuccessBean {

	private String headUrl;
	private String maxAvatar;
	private String minAvatar;
	private String innoAvatar;

	public String getHeadUrl() {
		return headUrl;
	}

	public void setHeadUrl(String headUrl) {
		this.headUrl = headUrl;
	}

	public String getMaxAvatar() {
		return maxAvatar;
	}

	public void setMaxAvatar(String maxAvatar) {
		this.maxAvatar = maxAvatar;
	}

	public String getMinAvatar() {
		return minAvatar;
	}

	public void setMinAvatar(String minAvatar) {
		this.minAvatar = minAvatar;
	}

	public String getInnoAvatar() {
		return innoAvatar;
	}

	public void setInnoAvatar(String innoAvatar) {
		this.innoAvatar = innoAvatar;
	}

}
