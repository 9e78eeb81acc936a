/*
 * Plain holder for a stored file as the upload reply reports it, with getters and setters only and
 * no checks.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import java.util.List;

/**
 * The file stored by an upload: its id, name, type, image size and extra typed fields (video time and size).
 */
public class UploadFileData {
    private String id;
    private String name;
    private String extName;
    private String docType;
    /**
     * Kept as a long, so sizes above Integer.MAX_VALUE fit.
     */
    private long size;
    /**
     * imgWidth and imgHeight stay 0 when the reply omits them.
     */
    private int imgWidth;
    private int imgHeight;
    /**
     * List of UploadFileField entries; it is null when the reply has none, so check it before
     * iterating.
     */
    private List<UploadFileField> extendFields;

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

    public String getExtName() {
        return extName;
    }

    public void setExtName(String extName) {
        this.extName = extName;
    }

    public String getDocType() {
        return docType;
    }

    public void setDocType(String docType) {
        this.docType = docType;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getImgWidth() {
        return imgWidth;
    }

    public void setImgWidth(int imgWidth) {
        this.imgWidth = imgWidth;
    }

    public int getImgHeight() {
        return imgHeight;
    }

    public void setImgHeight(int imgHeight) {
        this.imgHeight = imgHeight;
    }

    public List<UploadFileField> getExtendFields() {
        return extendFields;
    }

    public void setExtendFields(List<UploadFileField> extendFields) {
        this.extendFields = extendFields;
    }

}
