package com.zalmevel.app.web.callback;

import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

/**
 * A JS-bridge call of the page: the handler name, the JSON the page sent, and the function that answers the page.
 */
public interface JSClickCallBack {

    void onJsClick(String name, String data, CallBackFunction function);
}
