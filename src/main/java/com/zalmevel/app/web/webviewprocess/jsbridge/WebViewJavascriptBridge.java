/*
 * Declares sending data to the page, optionally with a response callback.
 */
package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * 接口
 */

public interface WebViewJavascriptBridge {

    public void send(String data);

    public void send(String data, CallBackFunction responseCallback);
}
