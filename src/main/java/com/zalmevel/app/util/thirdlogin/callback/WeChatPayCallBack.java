package com.zalmevel.app.util.thirdlogin.callback;

/**
 * Outcome of a WeChat payment: the SDK's error code and message.
 */
public interface WeChatPayCallBack {
    void onPaySuccess(int code, String obj);
}
