/*
 * Maps eight outcomes of checking or joining a shared group to IM server error codes from
 * SdkErrorCode, each with a short fixed English message. No lookup by code exists here, so callers
 * compare getCode themselves.
 */
package com.zalmevel.app.businesskit.share.model;

import com.zalmevel.app.imlib.constant.SdkErrorCode;

/**
 * Results of checking or joining a shared group (the IM server's codes).
 */
public enum ResultTypeCode {
    ALREADY_JOINED_GROUP(SdkErrorCode.KGroupUserExisted, "already a member"),
    WAIT_PERMISSION(SdkErrorCode.KGroupJoinSure, "joining needs approval"),
    SHARER_NOT_IN(SdkErrorCode.KGroupNotGroupUser, "the sharer left the group"),
    GROUP_DISMISS(SdkErrorCode.KGroupDestroyExist, "the group was dissolved"),
    GROUP_OUT_MEMBER(SdkErrorCode.KGroupUserNumLimit, "the group is full"),
    GROUP_CLOSED_SHARE(SdkErrorCode.KGroupNoShare, "sharing of the group is off"),
    GROUP_SHARE_LOSE(SdkErrorCode.KGroupJoinLinkInvalid, "the share expired"),
    INNER_GROUP_NOT_IN(SdkErrorCode.KNoPermission, "an inner group of another team");

    private final int code;
    private final String msg;

    ResultTypeCode(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    public int getCode() {
        return code;
    }

    /**
     * Fixed English text, not a localized resource.
     */
    public String getMsg() {
        return msg;
    }
}
