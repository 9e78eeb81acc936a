/*
 * Image preview helpers for a grid image click, QR recognition from a URL, and showing a watermark
 * over a camera layout or building its WebView. uploadImage answers with a String or a Throwable
 * through its callback.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.webkit.WebView;

import com.zalmevel.app.util.callback.CommonCallback;

public interface IImagePreviewService {
    void onClickGirdImage(Activity activity);

    void onIdentifyImageQrCode(String url);

    void showWatermark(final Activity activity, final View cameraLayout);

    WebView obtainWatermarkWebView(final Context activity);

    void uploadImage(final String compressPath, final CommonCallback<String, Throwable> callback);
}
