/*
 * Holds one message row: id, title, content, type, creation time and a read flag. Each has a
 * getter and setter, and nothing is checked.
 */
package com.zallevia.verymaids.db;

/** A row of the message table. */
public class Message {

	private int id;
	private String title;
	private String content;
	private String type;
	private String ctime;
	/**
	 * An int rather than a boolean; it stays 0 until set.
	 */
	private int is_read;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getCtime() {
		return ctime;
	}

	public void setCtime(String ctime) {
		this.ctime = ctime;
	}

	public int getIs_read() {
		return is_read;
	}

	public void setIs_read(int is_read) {
		this.is_read = is_read;
	}
}
