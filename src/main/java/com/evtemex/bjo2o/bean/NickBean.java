/*
 * Request body whose one field is set by the constructor and has no getter.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a nick name change.
 */
public class NickBean {

	private String nickName;

	public NickBean(String nickName) {
		super();
		this.nickName = nickName;
	}

}
