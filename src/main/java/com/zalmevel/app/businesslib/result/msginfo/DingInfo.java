/*
 * Holds three int switches for DING: whether it is on, whether creating one is allowed, and SMS
 * reminders. Only isCreate starts at 1; the other two start at 0. No value is range-checked.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class DingInfo implements Serializable {

	private static final long serialVersionUID = -3568416733620015277L;

	private int isDing;

	/**
	 * isDing has no initializer, so it reads 0 until set.
	 */
	public int getIsDing() {
		return isDing;
	}

	public void setIsDing(int isDing) {
		this.isDing = isDing;
	}

	/** 是否允许创建DING 0.不允许 1.允许 */
	private int isCreate = 1;

	/** 是否允许创建DING 0.不允许 1.允许 */
	public int getIsCreate() {
		return isCreate;
	}

	/** 是否允许创建DING 0.不允许 1.允许 */
	public void setIsCreate(int isCreate) {
		this.isCreate = isCreate;
	}

	/**
	 * 是否短信提醒
	 */

	private int smsRemind;

	/**
	 * smsRemind also starts at 0.
	 */
	public int getSmsRemind() {
		return smsRemind;
	}

	public void setSmsRemind(int smsRemind) {
		this.smsRemind = smsRemind;
	}
}
