package com.zalmevel.app.imkit.module.client.result;

/**
 * Reply of the backend when the session menu config is saved: code 200 on success.
 */
public class SaveSessionMenuConfigResult {

    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }
}
