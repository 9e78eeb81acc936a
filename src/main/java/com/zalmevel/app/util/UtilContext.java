package com.zalmevel.app.util;

import android.app.Application;

/**
 * Holds the Application for code that has no Context at hand. The process's current Application
 * (ActivityThread.currentApplication) is preferred, so a replaced Application is never served
 * stale; the one given to init is the fallback.
 */
public class UtilContext {
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        com.zalmevel.app.util.file.FilePathType.init(app);
    }

    public static Application getApp() {
        Application current = currentApplication();
        if (current != null) return current;
        if (sApp == null) {
            sApp = com.blankj.utilcode.util.Utils.getApp();
        }
        return sApp;
    }

    static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (Throwable e) {
            return null;
        }
    }
}
