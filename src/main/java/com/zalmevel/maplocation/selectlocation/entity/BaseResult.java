package com.zalmevel.maplocation.selectlocation.entity;

/**
 * The common head of a backend reply: code (200 on success) and message.
 */
public class BaseResult {
    private int code;
    private String msg;

    public int getCode() { return code; }
    public void setCode(int code) { this.code = code; }
    public String getMsg() { return msg; }
    public void setMsg(String msg) { this.msg = msg; }
}
