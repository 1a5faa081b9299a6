/*
 * One family member row. Fields have getters only, so they are filled reflectively or, for header
 * rows, through the one-argument constructor.
 */
package com.evtemex.bjo2o.bean;

import java.io.Serializable;

/**
 * One person of a family account: user id, user name (the phone number), nick, avatar and the
 * join state ("0" invited, "1" accepted, "2" refused, "3" left, "4" invitation cancelled).
 * Serializable because a row travels to FamilyAccountDetailAct in an Intent.
 */
public class FamilyAccountItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	private String userName;
	private String nick;
	private String headUrl;
	/**
	 * State is a String holding a digit, so compare it with "1" and not with the int 1.
	 */
	private String state;

	public FamilyAccountItem() {
		super();
	}

	/**
	 * A row that shows only the given text (as its nick), e.g. the "add member" header.
	 */
	public FamilyAccountItem(String nick) {
		super();
		// Every other field stays null, so row code must handle a null id, user name, avatar and
		// state.
		this.nick = nick;
	}

	public String getId() {
		return id;
	}

	public String getUserName() {
		return userName;
	}

	public String getNick() {
		return nick;
	}

	public String getHeadUrl() {
		return headUrl;
	}

	public String getState() {
		return state;
	}

}
