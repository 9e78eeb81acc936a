/*
 * Serializable bean for the handwritten signature image of a comment, holding an entry id, a
 * stored-file id and a URL, with plain getters and setters and no checks.
 */
package com.zalmevel.app.businesskit.model;

import java.io.Serializable;

/**
 * The handwritten signature image of a comment.
 */
public class SignatureImageVo implements Serializable {
    private String id;
    private String fileId;
    private String url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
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
}
