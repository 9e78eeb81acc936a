/*
 * Sets up with a Context and registers seal functions on a WebView.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.webkit.WebView;

public interface IQysSealService {
    void registSealFun(Context activity, final WebView webView);

    void init(final Context activity);
}
