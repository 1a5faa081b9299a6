/*
 * Adds nothing to AccountSuccessBean. clone still yields a CacheUserDetail, because Object.clone
 * copies the runtime class.
 */
package com.evtemex.bjo2o.bean;

/**
 * A registered user found by phone number, passed on to the invitation confirm screen: the same
 * fields as an account (id, user name, nick name, head URL).
 */
public class CacheUserDetail extends AccountSuccessBean {

	private static final long serialVersionUID = 1L;

}
