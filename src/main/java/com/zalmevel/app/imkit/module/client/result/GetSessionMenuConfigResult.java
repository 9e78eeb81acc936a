package com.zalmevel.app.imkit.module.client.result;

/**
 * Reply of the backend's session menu config request: code 200 with the config.
 */
public class GetSessionMenuConfigResult {

    private int code;
    private String msg;
    private GetSessionMenuConfigResultData data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public GetSessionMenuConfigResultData getData() {
        return data;
    }

    public void setData(GetSessionMenuConfigResultData data) {
        this.data = data;
    }
}
