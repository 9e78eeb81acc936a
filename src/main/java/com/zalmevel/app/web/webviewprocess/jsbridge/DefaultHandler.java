package com.zalmevel.app.web.webviewprocess.jsbridge;

/**
 * Answers calls to a handler name that nobody registered.
 */
public class DefaultHandler implements BridgeHandler {

    @Override
    public void handler(String data, CallBackFunction function) {
        if (function != null) {
            function.onCallBack("DefaultHandler response data");
        }
    }
}
