/*
 * Registers ukey functions on a WebView and unregisters them.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.webkit.WebView;

public interface IQysUkeyService {
    void unregistUkeyFun();

    void registUkeyFun(Context activity, final WebView mFlWebView);
}
