/*
 * Carries one serializable string setting, the daily link, with no checks, so it stays null until
 * it is set.
 */
package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

public class LinkInfo implements Serializable {

	private static final long serialVersionUID = -3568416733620015277L;

	/**
	 * 日报链接
	 */
	private String dailyUrl;

	public void setDailyUrl(String dailyUrl) {
		this.dailyUrl = dailyUrl;
	}

	public String getDailyUrl() {
		return dailyUrl;
	}
}
