/*
 * Fields are set once by the constructor and have no accessors; serialization reads them
 * reflectively.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a verify-code request: the mobile and the business type (Constant.CODE_TYPE_*).
 */
public class CheckCodeBean {

	private String mobile;
	private int bizCode;

	public CheckCodeBean(String mobile, int bizCode) {
		super();
		this.mobile = mobile;
		this.bizCode = bizCode;
	}

}
