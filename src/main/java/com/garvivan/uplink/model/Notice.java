/*
 * Immutable notice row: the constructor sets all six fields once and the class offers only
 * getters, so a notice whose unread flag changes has to be rebuilt as a new object from its stored
 * values.
 */
package com.garvivan.uplink.model;

/**
 * One stored notice; unread is the flag column, 1 while the notice is unread.
 */
public class Notice {
	private int id;
	private int cid;
	private String title;
	private String content;
	private String timestamp;
	private int unread;

	public Notice(int id, int cid, String title, String content, String timestamp, int unread) {
		this.id = id;
		this.cid = cid;
		this.title = title;
		this.content = content;
		this.timestamp = timestamp;
		this.unread = unread;
	}

	public int getId() {
		return id;
	}

	public int getCid() {
		return cid;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getTimestamp() {
		return timestamp;
	}

	public int getUnread() {
		return unread;
	}
}
