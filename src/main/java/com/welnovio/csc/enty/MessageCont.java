/*
 * Plain holder for one message-center entry: id, picture, text and time. Id and picture have
 * setters only, while content and time can also be read back.
 */
package com.welnovio.csc.enty;

/**
 * 消息中心的消息
 */
public class MessageCont {
	public int mId;
	public String mPicture;
	public String mContent;
	public String mTime;

	public void setmId(int mId) {
		this.mId = mId;
	}

	public void setmPicture(String mPicture) {
		this.mPicture = mPicture;
	}

	public String getmContent() {
		return mContent;
	}

	public void setmContent(String mContent) {
		this.mContent = mContent;
	}

	public String getmTime() {
		return mTime;
	}

	public void setmTime(String mTime) {
		this.mTime = mTime;
	}
}
