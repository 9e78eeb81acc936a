/*
 * Plain data holder for the upload service's answer about one file, with a getter and setter for
 * each field.
 */
package com.zalmevel.app.businesskit.module.message.model;

/**
 * What the upload service answers for an uploaded file: its id, sizes, type, length, and the message.
 */
public class UploadFileInfo {
    private String fileId;
    /**
     * Width and height are ints that stay 0 when never set.
     */
    private int width;
    private int height;
    private String extension;
    private String docType;
    /**
     * A long holding the file's length; it is 0 when never set.
     */
    private long duration;
    private String msg;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
