/*
 * Holds the serializable file-sending, download and preview settings for chat. The four allow
 * switches start at 1 (allowed), the size limit at 2000 and the preview mode at 0. The two
 * type-list strings start at null. Every setter stores its argument unchanged.
 */
package com.zalmevel.app.businesslib.result.msginfo;

import java.io.Serializable;

public class FileInfo implements Serializable {

	private static final long serialVersionUID = 233117684713470178L;

	/**
	 * sendImage starts at 1 like the other allow switches, although it has no field comment.
	 */
	private int sendImage = 1;

	/** 是否允许发送文件 0.不允许 1允许 */
	private int sendFile = 1;

	/** 发送文件限制的大小 单位：m */
	private int sendSizeLimit = 2000;

	/** 是否允许下载图片 0.不允许 1允许 */
	private int downloadImage = 1;

	/** 是否允许下载文件 0.不允许 1允许 */
	private int downloadFile = 1;

	/** 0：不预览 1:预览 2:压缩预览 */
	private int previewFile = 0;

	public int getSendImage() {
		return sendImage;
	}

	public void setSendImage(int sendImage) {
		this.sendImage = sendImage;
	}

	public int getSendFile() {
		return sendFile;
	}

	public void setSendFile(int sendFile) {
		this.sendFile = sendFile;
	}

	/**
	 * Returns the send size limit in the unit given by the field comment. The default is 2000, and
	 * the setter accepts any int, including 0 or a negative number.
	 */
	public int getSendSizeLimit() {
		return sendSizeLimit;
	}

	public void setSendSizeLimit(int sendSizeLimit) {
		this.sendSizeLimit = sendSizeLimit;
	}

	public int getDownloadImage() {
		return downloadImage;
	}

	public void setDownloadImage(int downloadImage) {
		this.downloadImage = downloadImage;
	}

	public int getDownloadFile() {
		return downloadFile;
	}

	public void setDownloadFile(int downloadFile) {
		this.downloadFile = downloadFile;
	}

	/**
	 * 不允许下载的文件类型(*.apk;*.txt;)
	 */
	private String downloadTypeLimit;

	/**
	 * Returns the blocked-type list as one raw string in the form shown in the field comment.
	 * Splitting and matching it are left to callers.
	 */
	public String getDownloadTypeLimit() {
		return downloadTypeLimit;
	}

	public void setDownloadTypeLimit(String downloadTypeLimit) {
		this.downloadTypeLimit = downloadTypeLimit;
	}

	/**
	 * Returns the preview mode, which is 0 on a fresh object, meaning no preview under the field
	 * comment.
	 */
	public int getPreviewFile() {
		return previewFile;
	}

	public void setPreviewFile(int previewFile) {
		this.previewFile = previewFile;
	}

	/**
	 * 可预览文件类型
	 */
	private String previewTypeLimit;

	/**
	 * Null until set, so callers need to handle a missing preview type list.
	 */
	public String getPreviewTypeLimit() {
		return previewTypeLimit;
	}

	public void setPreviewTypeLimit(String previewTypeLimit) {
		this.previewTypeLimit = previewTypeLimit;
	}

}
