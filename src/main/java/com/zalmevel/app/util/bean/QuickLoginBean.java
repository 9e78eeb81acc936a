/*
 * Serializable bean for quick-login settings. It has four string fields and three int fields
 * (popout, enable, prompt), exposed through plain setters and getters.
 */
package com.zalmevel.app.util.bean;

import java.io.Serializable;

/**
 * No serialVersionUID is declared, so the runtime derives one from the class shape; adding or
 * removing members changes it.
 */
public class QuickLoginBean implements Serializable {
    /**
     * devtype : 设备类型
     * popout : 是否需要弹窗， 1为弹窗
     * enable : 是否启用 1为启用
     * yjdlak : 一键登录密匙
     * prompt : 是否提示用户一键认证 1为提示 其他为不提示
     * yjdlai : 一键登录appid
     * opentype : 一键登录类型
     */

    private String devtype;
    /**
     * An int left unset stays 0, which is not the enabling value 1, so an absent popout, enable or
     * prompt reads as off.
     */
    private int popout;
    private int enable;
    private String yjdlak;
    private int prompt;
    private String yjdlai;
    private String opentype;

    public void setDevtype(String devtype) {
        this.devtype = devtype;
    }

    public String getDevtype() {
        return devtype;
    }

    public void setPopout(int popout) {
        this.popout = popout;
    }

    public int getPopout() {
        return popout;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getEnable() {
        return enable;
    }

    /**
     * Stored and returned as given, with no checks.
     */
    public void setYjdlak(String yjdlak) {
        this.yjdlak = yjdlak;
    }

    public String getYjdlak() {
        return yjdlak;
    }

    public void setPrompt(int prompt) {
        this.prompt = prompt;
    }

    public int getPrompt() {
        return prompt;
    }

    public void setYjdlai(String yjdlai) {
        this.yjdlai = yjdlai;
    }

    public String getYjdlai() {
        return yjdlai;
    }

    /**
     * Kept as free text; no set of allowed values is enforced here.
     */
    public void setOpentype(String opentype) {
        this.opentype = opentype;
    }

    public String getOpentype() {
        return opentype;
    }
}
