/*
 * Holds serializable watermark settings: an on/off switch, four int flags for where it shows, and
 * an untyped config object. All flags start at 0, so a fresh object has the watermark off and
 * every area hidden.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class WatermarkInfo implements Serializable {

	private static final long serialVersionUID = 6846827567717782039L;

	/**
	 * 是否开启水印 0.不开启 1.开启
	 */
	private int isWatermark;

	/**
	 * Follows the field comment, where 0 is off and 1 is on. Other ints are stored without a
	 * check.
	 */
	public int getIsWatermark() {
		return isWatermark;
	}

	public void setIsWatermark(int isWatermark) {
		this.isWatermark = isWatermark;
	}

	/**
	 * 会话列表 0不显示 1显示
	 */
	private int chatList;

	/**
	 * chatList, chatWindow, chatInfo and imagePreview each use 0 for hidden and 1 for shown, per
	 * their field comments.
	 */
	public int getChatList() {
		return chatList;
	}

	public void setChatList(int chatList) {
		this.chatList = chatList;
	}

	/**
	 * 会话窗口 0不显示 1显示
	 */
	private int chatWindow;

	public int getChatWindow() {
		return chatWindow;
	}

	public void setChatWindow(int chatWindow) {
		this.chatWindow = chatWindow;
	}

	/**
	 * 会话信息 0不显示 1显示
	 */
	private int chatInfo;

	public int getChatInfo() {
		return chatInfo;
	}

	public void setChatInfo(int chatInfo) {
		this.chatInfo = chatInfo;
	}

	/**
	 * 图片预览 0不显示 1显示
	 */
	private int imagePreview;

	public int getImagePreview() {
		return imagePreview;
	}

	public void setImagePreview(int imagePreview) {
		this.imagePreview = imagePreview;
	}

	/**
	 * 水印配置
	 */
	private Object config;

	/**
	 * Declared as Object, so any value can be stored. Callers must check its type before use and
	 * must handle null when it is unset.
	 */
	public Object getConfig() {
		return config;
	}

	public void setConfig(Object config) {
		this.config = config;
	}
}
