/*
 * Plain holder for a side-menu entry; MainMenuListAdapter parses imgPath as an int resource id and
 * shows info as the label.
 */
package com.welnovio.csc.modle;

/**
 * 菜单项: 图片(资源 id 的文本)和文字
 */
public class ImgObject {
	public String imgPath;
	public String info;

	public String getImgPath() {
		return imgPath;
	}

	public void setImgPath(String imgPath) {
		this.imgPath = imgPath;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}
}
