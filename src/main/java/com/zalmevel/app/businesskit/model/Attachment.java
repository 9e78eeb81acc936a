/*
 * Serializable bean for a file attached to a record, with plain getters and setters and no checks,
 * so any field may be null and size stays 0 until set.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * A file attached to a business record.
 */
public class Attachment implements Serializable {
    private String id;
    private String name;
    /**
     * fileId is kept apart from id; nothing here links the two or checks that they are set
     * together.
     */
    private String fileId;
    private String url;
    /**
     * size is a long, so values past the int range fit; no unit is fixed here.
     */
    private long size;
    private String extension;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public String getExtension() {
        return extension;
    }

    public void setExtension(String extension) {
        this.extension = extension;
    }
}
