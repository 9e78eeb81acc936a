/*
 * Mutable value object with no behaviour: each field has a plain getter and setter, and code that
 * builds an event sets only the fields it needs, leaving the rest at their defaults of 0, false or
 * null.
 */
package com.prirozo.conference.util;

public class MessageEvent {
	/**
	 * bShow has no initializer but, like every primitive field here, starts at its default; the
	 * explicit initializers below only restate those defaults.
	 */
	private boolean bShow;
	private boolean bAS = false;
	/**
	 * strText and fontName start null and stay so unless set, so readers of getStrText or
	 * getFontName must allow for null.
	 */
	private String strText;
	/**
	 * fontSize and fontColor are long, unlike the int ids, and start at 0.
	 */
	private long fontSize;
	private String fontName;
	private long fontColor;
	private int userID;
	private int type = 0;
	private int curSpeakerId;
	private int channelID;
	private boolean isFrist = false;
	private int loopNum = 0;
	private boolean isSocketConnect = false;
	private int layType = 0;
	private int localChannelID = 0;
	private int netStatus = 0;
	private boolean handUp = false;
	private int requestType = 0;
	private int acceptSync = 0;
	private int data2 = 0;

	public int getCurSpeakerId() {
		return curSpeakerId;
	}

	/**
	 * Setters here store the value as given, with no range checks.
	 */
	public void setCurSpeakerId(int curSpeakerId) {
		this.curSpeakerId = curSpeakerId;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public boolean isbAS() {
		return bAS;
	}

	public void setbAS(boolean bAS) {
		this.bAS = bAS;
	}

	public boolean isbShow() {
		return bShow;
	}

	public void setbShow(boolean bShow) {
		this.bShow = bShow;
	}

	public String getStrText() {
		return strText;
	}

	public void setStrText(String strText) {
		this.strText = strText;
	}

	public long getFontSize() {
		return fontSize;
	}

	public void setFontSize(long fontSize) {
		this.fontSize = fontSize;
	}

	public String getFontName() {
		return fontName;
	}

	public void setFontName(String fontName) {
		this.fontName = fontName;
	}

	public long getFontColor() {
		return fontColor;
	}

	public void setFontColor(long fontColor) {
		this.fontColor = fontColor;
	}

	public int getUserID() {
		return userID;
	}

	public void setUserID(int userID) {
		this.userID = userID;
	}

	public int getChannelID() {
		return channelID;
	}

	public void setChannelID(int channelID) {
		this.channelID = channelID;
	}

	/**
	 * The accessors drop the is prefix of the field, giving isFrist and setFrist rather than
	 * isIsFrist.
	 */
	public boolean isFrist() {
		return isFrist;
	}

	public void setFrist(boolean isFrist) {
		this.isFrist = isFrist;
	}

	public int getLoopNum() {
		return loopNum;
	}

	public void setLoopNum(int loopNum) {
		this.loopNum = loopNum;
	}

	public boolean isSocketConnect() {
		return isSocketConnect;
	}

	public void setSocketConnect(boolean isSocketConnect) {
		this.isSocketConnect = isSocketConnect;
	}

	public int getLayType() {
		return layType;
	}

	public void setLayType(int layType) {
		this.layType = layType;
	}

	public int getLocalChannelID() {
		return localChannelID;
	}

	public void setLocalChannelID(int localChannelID) {
		this.localChannelID = localChannelID;
	}

	public int getNetStatus() {
		return netStatus;
	}

	public void setNetStatus(int netStatus) {
		this.netStatus = netStatus;
	}

	public int getRequestType() {
		return requestType;
	}

	public void setRequestType(int requestType) {
		this.requestType = requestType;
	}

	public int getAcceptSync() {
		return acceptSync;
	}

	public void setAcceptSync(int acceptSync) {
		this.acceptSync = acceptSync;
	}

	public int getData2() {
		return data2;
	}

	public void setData2(int data2) {
		this.data2 = data2;
	}

	public boolean isHandUp() {
		return handUp;
	}

	public void setHandUp(boolean handUp) {
		this.handUp = handUp;
	}

}
