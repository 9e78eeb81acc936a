/*
 * Keeps a preview mode number and a string of previewable file types as plain serializable values.
 * The mode follows the field comment (0, 1 or 2) and starts at 0.
 */
package com.zalmevel.app.businesslib.result.initInfo;

import java.io.Serializable;

public class PreviewInfo implements Serializable {
	private static final long serialVersionUID = -2662456907957640371L;
	// 0.不预览1.预览2.压缩预览
	private int isPreview;

	/**
	 * Values outside 0, 1 and 2 are stored without being rejected.
	 */
	public void setIsPreview(int isPreview) {
		this.isPreview = isPreview;
	}

	public int getIsPreview() {
		return isPreview;
	}

	/**
	 * 可预览文件类型
	 */
	private String fileTypes;

	public void setFileTypes(String fileTypes) {
		this.fileTypes = fileTypes;
	}

	public String getFileTypes() {
		return fileTypes;
	}
}
