/*
 * Serializable description of a file preview: a preview type, a load URL, a preview link and the
 * file name. Each is a string stored exactly as it was set and has plain accessors.
 */
package com.zalmevel.app.businesslib.result;

import java.io.Serializable;

public class PreviewResult implements Serializable {
    /**
     * The fixed serial version id keeps stored copies readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 5445094556981334747L;
    private String previewType;

    private String loadUrl;

    private String previewLink;

    private String fileName;

    public String getPreviewType() {
        return this.previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public String getLoadUrl() {
        return this.loadUrl;
    }

    public void setLoadUrl(String loadUrl) {
        this.loadUrl = loadUrl;
    }

    public String getPreviewLink() {
        return this.previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    public String getFileName() {
        return this.fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
}
