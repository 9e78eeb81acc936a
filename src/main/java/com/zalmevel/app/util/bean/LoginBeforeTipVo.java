/*
 * Serializable value object of four string fields that describe a pre-login tip. They are filled
 * through setters and read through getters with no validation.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

public class LoginBeforeTipVo implements Serializable {
    /**
     * A fixed serialVersionUID keeps previously serialized instances readable as long as the field
     * set stays compatible.
     */
    private static final long serialVersionUID = -555708995954881830L;
    /**
     * flag : 是否显示勾选框
     */
    private String flag;
    /**
     * tipType : tipType:msg(提示消息),path(协议文本地址)
     */
    private String tipType;
    /**
     * tipUrl : 协议文本地址
     */
    private String tipUrl;
    /**
     * 提示消息
     */
    private String tipMsg;

    /**
     * Returned as stored text; no conversion to a boolean happens here.
     */
    public String getFlag() {
        return flag;
    }

    public void setFlag(String flag) {
        this.flag = flag;
    }

    public String getTipType() {
        return tipType;
    }

    public void setTipType(String tipType) {
        this.tipType = tipType;
    }

    public String getTipUrl() {
        return tipUrl;
    }

    public void setTipUrl(String tipUrl) {
        this.tipUrl = tipUrl;
    }

    public String getTipMsg() {
        return tipMsg;
    }

    public void setTipMsg(String tipMsg) {
        this.tipMsg = tipMsg;
    }
}
