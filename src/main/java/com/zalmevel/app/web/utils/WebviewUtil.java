/*
 * Static helpers that wipe the WebView state shared by every WebView in the app. One removes
 * session and persistent cookies and flushes the cookie store. The other deletes web storage, the
 * HTTP cache and the WebView database files. Each catches and prints its own exceptions, so a
 * failure does not stop the caller.
 */
package com.zalmevel.app.web.utils;

import android.content.Context;
import android.webkit.CookieManager;
import android.webkit.WebStorage;
import android.webkit.WebView;

/**
 * Clears what the web views keep between sessions (on logout and team switch).
 */
public class WebviewUtil {

    public static void clearWebViewCookie(Context context) {
        try {
            CookieManager cookieManager = CookieManager.getInstance();
            // A null callback means neither removal is waited on; flush then writes the cookie
            // store's current state to disk.
            cookieManager.removeSessionCookies(null);
            cookieManager.removeAllCookies(null);
            cookieManager.flush();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void clearWebViewCache(Context context) {
        try {
            WebStorage.getInstance().deleteAllData();
            // clearCache is an instance method, so a temporary WebView is created just to clear
            // the shared cache and then destroyed. This needs to run on a thread that may create
            // views.
            WebView webView = new WebView(context);
            webView.clearCache(true);
            webView.destroy();
            context.deleteDatabase("webview.db");
            context.deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
