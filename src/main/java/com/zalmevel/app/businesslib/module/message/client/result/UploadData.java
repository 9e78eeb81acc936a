/*
 * Holds an upload payload, reached through UploadResult.getData(): a UploadFileData object and a
 * message string, both null until set.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

public class UploadData {

    private UploadFileData fileObj;
    private String msg;

    public UploadFileData getFileObj() {
        return fileObj;
    }

    public void setFileObj(UploadFileData fileObj) {
        this.fileObj = fileObj;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
