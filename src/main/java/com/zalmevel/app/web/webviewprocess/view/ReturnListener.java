package com.zalmevel.app.web.webviewprocess.view;

/**
 * Receives a return action type, with BACK and CLOSE as the defined values.
 */
public interface ReturnListener {
    public String BACK = "back";
    public String CLOSE = "close";
    void onReturn(String type);
}
