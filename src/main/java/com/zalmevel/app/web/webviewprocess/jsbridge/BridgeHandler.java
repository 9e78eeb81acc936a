package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * Handles the calls a page makes to one registered handler name.
 */
public interface BridgeHandler {

    void handler(String data, CallBackFunction function);
}
