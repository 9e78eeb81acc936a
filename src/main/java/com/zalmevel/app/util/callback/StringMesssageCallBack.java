package com.zalmevel.app.util.callback;

/**
 * Receives a command text message from CommandMessageDispatchUtils.
 */
public interface StringMesssageCallBack {
    void getCommonMessage(String content);
}
