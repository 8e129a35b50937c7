/*
 * Serializable holder for a push message's text and sender; the sender has a setter but no getter.
 */
package com.welnovio.csc.modle;

import java.io.Serializable;

/**
 * 推送消息
 */
public class MsgInfo implements Serializable {
	public String msg;
	public String msgFrom;

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setMsgFrom(String msgFrom) {
		this.msgFrom = msgFrom;
	}
}
