/*
 * Request body whose one field is set by the constructor and has no getter.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of an e-mail change.
 */
public class EmailBean {

	private String email;

	public EmailBean(String email) {
		super();
		this.email = email;
	}

}
