/*
 * Mutable holder of one third-party account: the provider type, the provider's identifiers and
 * token, a code, and the nickname and avatar to display. Being Serializable, it can travel as an
 * Intent or Bundle extra; onThirdLoginSuccess of ThirdLoginCallBack receives it.
 */
package com.zalmevel.app.util.thirdlogin.model;

import java.io.Serializable;

/**
 * The account a third-party login (WeChat, QQ, Weibo) returned.
 */
public class ThirdInfoVo implements Serializable {
    /** wechat, qq or weibo. */
    private String type;
    /**
     * Every field is a plain String that stays null until its setter runs; no getter fills in or
     * checks a value, so callers must handle missing ids.
     */
    private String openId;
    private String unionId;
    private String accessToken;
    private String code;
    private String nickName;
    private String avatar;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getOpenId() {
        return openId;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    public String getUnionId() {
        return unionId;
    }

    public void setUnionId(String unionId) {
        this.unionId = unionId;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public void setAccessToken(String accessToken) {
        this.accessToken = accessToken;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
