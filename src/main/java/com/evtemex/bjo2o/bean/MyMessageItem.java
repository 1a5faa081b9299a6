/*
 * One user message with two nested parts, the sender and the family membership. Every field is
 * read-only here and filled reflectively. Unlike FamilyAccountItem, both state values are ints.
 */
package com.evtemex.bjo2o.bean;

import java.io.Serializable;

/**
 * One message of the user (e.g. a family invitation): who sent it, the family membership it is
 * about, the text, the time ("yyyy-MM-dd HH:mm:ss") and its state (0 unread, 1 read).
 * Serializable because it travels to MyMessageDetailAct in an Intent.
 */
public class MyMessageItem implements Serializable {

	private static final long serialVersionUID = 1L;
	private String id;
	/**
	 * Null when the reply has no sender object, so row and detail code must check it before
	 * calling getUserName.
	 */
	private Sender sender;
	private FamilyMember familyMember;
	private String content;
	private String createDate;
	private int state;

	public String getId() {
		return id;
	}

	public Sender getSender() {
		return sender;
	}

	public FamilyMember getFamilyMember() {
		return familyMember;
	}

	public String getContent() {
		return content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public int getState() {
		return state;
	}

	@Override
	public String toString() {
		// Leaves out sender and familyMember.
		return "MyMessageItem [id=" + id + ", content=" + content + ", createDate=" + createDate
				+ ", state=" + state + "]";
	}

	/**
	 * The user who sent the message.
	 */
	public static class Sender implements Serializable {

		/**
		 * Every nested type must be Serializable as well, or writing the outer message into an
		 * Intent throws NotSerializableException.
		 */
		private static final long serialVersionUID = 1L;
		private String userName;
		private String headUrl;

		public String getUserName() {
			return userName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

	}

	/**
	 * The membership an invitation is about: the family id and the invitee's current state
	 * (0 invited, 1 accepted, 2 refused, 3 left, 4 invitation cancelled).
	 */
	public static class FamilyMember implements Serializable {

		/**
		 * The same stream id rule as the outer class: a fixed value keeps compatible changes
		 * readable.
		 */
		private static final long serialVersionUID = 1L;
		private String family;
		private int state;

		public String getFamily() {
			return family;
		}

		public int getState() {
			return state;
		}

	}

}
