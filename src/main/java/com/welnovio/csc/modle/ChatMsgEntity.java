/*
 * Plain holder for one feedback message: text, sender flag, read flag, time and whether the time
 * is shown. id, userId and read have setters only.
 */
package com.welnovio.csc.modle;

/**
 * 反馈消息
 */
public class ChatMsgEntity {
	public int id;
	public int userId;
	public String content;
	/** true = 来自客服 */
	public boolean source;
	/**
	 * read is set through setRead but has no getter; the field itself is public.
	 */
	public boolean read;
	/** yyyy-MM-dd HH:mm */
	public String time;
	public boolean showTime;

	public void setId(int id) {
		this.id = id;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public boolean isSource() {
		return source;
	}

	public void setSource(boolean source) {
		this.source = source;
	}

	public void setRead(boolean read) {
		this.read = read;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public boolean isShowTime() {
		return showTime;
	}

	public void setShowTime(boolean showTime) {
		this.showTime = showTime;
	}
}
