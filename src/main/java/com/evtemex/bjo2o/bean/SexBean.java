/*
 * Request body; nothing here checks that sex is 1 or 2.
 */
package com.evtemex.bjo2o.bean;

/**
 * Body of a gender change (1 male, 2 female).
 */
public class SexBean {

	private int sex;

	public SexBean(int sex) {
		super();
		this.sex = sex;
	}

}
