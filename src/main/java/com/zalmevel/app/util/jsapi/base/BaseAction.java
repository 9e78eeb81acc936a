package com.zalmevel.app.util.jsapi.base;

import android.app.Activity;

/**
 * Screens a web command may open: the main screen and the login screen.
 */
public interface BaseAction {
    void openMain(Activity activity);

    void openLogin(Activity activity);
}
