package com.evtemex.bjo2o.bean;

/**
 * Reply to the message count query.
 */
public class MessageCount {

	/**
	 * Stays 0 when the reply omits it, which looks the same as no messages.
	 */
	private int count;

	public int getCount() {
		return count;
	}

}
