package com.zalmevel.app.util;

import android.app.Application;

/**
 * Holds the Application for code that has no Context at hand.
 */
public class UtilContext {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
    }

    public static Application getApp() {
        if (sApp == null) {
            sApp = com.blankj.utilcode.util.Utils.getApp();
        }
        return sApp;
    }
}
