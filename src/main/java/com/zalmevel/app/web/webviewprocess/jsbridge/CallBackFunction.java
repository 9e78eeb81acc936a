package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * Answers one call of the page: the data goes back to the page's callback.
 */
public interface CallBackFunction {

    void onCallBack(String data);
}
