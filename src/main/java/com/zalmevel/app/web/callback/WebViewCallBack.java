package com.zalmevel.app.web.callback;

import android.graphics.Bitmap;
import android.webkit.WebView;

/**
 * Page events that CustomWebViewClient and CustomWebChromeClient pass on to the screen that shows the page.
 */
public interface WebViewCallBack {

    void pageStarted(String url);

    void pageFinished(String url);

    void updateTitle(String title);

    void onError(String msg);

    void onLoadNewUrl(String url);

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedIcon(WebView view, Bitmap icon);

    void onPersonalAuthSuccess(String result);
}
