/*
 * Describes one image in a preview list: its thumbnail, default-display and original URLs, its
 * size in bytes, a file id, a message id and whether sending it failed, each held in a plain field
 * with an unchecked getter and setter.
 */
package com.zalmevel.app.imagepreview.bean;

import java.io.Serializable;

/**
 * Serializable with only String, long and boolean fields, so instances can be written whole by
 * Java serialization; any field added later must also be serializable.
 */
public class ImageInfo implements Serializable {
    /**
     * 小图url
     */
    private String thumbnailUrl;
    /**
     * 默认展示的图
     */
    private String defalteShowUrl;
    /**
     * 原始图
     */
    private String originUrl;
    /**
     * 图片需要的流量（单位：byte）
     */
    private long imageLength;
    private String fileId;
    /**
     * 是否为发送失败的图片
     */
    private boolean sendError = false;
    private String msgId;

    public String getDefalteShowUrl() {
        return defalteShowUrl;
    }

    public void setDefalteShowUrl(String defalteShowUrl) {
        this.defalteShowUrl = defalteShowUrl;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public boolean isSendError() {
        return sendError;
    }

    public void setSendError(boolean sendError) {
        this.sendError = sendError;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public void setThumbnailUrl(String thumbnailUrl) {
        this.thumbnailUrl = thumbnailUrl;
    }

    public String getOriginUrl() {
        return originUrl;
    }

    public void setOriginUrl(String originUrl) {
        this.originUrl = originUrl;
    }

    public long getImageLength() {
        return imageLength;
    }

    public void setImageLength(long imageLength) {
        this.imageLength = imageLength;
    }

    public String getMsgId() {
        return msgId;
    }

    public void setMsgId(String msgId) {
        this.msgId = msgId;
    }
}
