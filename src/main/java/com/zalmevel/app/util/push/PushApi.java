package com.zalmevel.app.util.push;

import android.content.Context;

/**
 * A vendor push service: register the app with it and fetch the push token.
 */
public interface PushApi {
    void register(Context application);

    void getToken();
}
