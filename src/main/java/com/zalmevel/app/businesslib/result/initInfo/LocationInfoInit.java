/*
 * Holds an int flag for whether location reporting is forced and the prompt text that goes with
 * it. Neither value is validated, so the flag starts at 0 and the text at null.
 */
package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

public class LocationInfoInit implements Serializable {

	private static final long serialVersionUID = -7877807685509012168L;

	/**
	 * 是否强制上报位置
	 */
	private int isforce;

	/**
	 * Stores any int as given, because no range is checked here.
	 */
	public void setIsforce(int isforce) {
		this.isforce = isforce;
	}

	public int getIsforce() {
		return isforce;
	}

	/**
	 * 提示语
	 */
	private String tips;

	public void setTips(String tips) {
		this.tips = tips;
	}

	public String getTips() {
		return tips;
	}
}
