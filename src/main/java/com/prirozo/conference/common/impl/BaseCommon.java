package com.prirozo.conference.common.impl;

import android.os.Handler;

/**
 * Base of the SDK components: each one reports to the screen that set its handler.
 */
public class BaseCommon {

    protected Handler handler;

    public Handler getHandler() {
        return handler;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }
}
