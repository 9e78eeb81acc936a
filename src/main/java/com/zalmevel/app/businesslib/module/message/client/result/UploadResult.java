/*
 * Typed upload response. MessageClient.upload parses both small and chunked uploads into it, with
 * the payload under data.
 */
package com.zalmevel.app.businesslib.module.message.client.result;

import com.zalmevel.app.businesslib.result.BaseResult2;

/**
 * 上传
 */
public class UploadResult extends BaseResult2 {

    private UploadData data;

    public UploadData getData() {
        return data;
    }

    public void setData(UploadData data) {
        this.data = data;
    }

}
