package com.zalmevel.app.web.utils;

/**
 * Switches of the web part.
 */
public class Constants {

    /** Register the JS-bridge handlers (JSNameConstants) on every CustomWebView. */
    public static boolean IS_OPEN_JS_METHOD = true;
}
