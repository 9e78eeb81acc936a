/*
 * Entry points into a web view screen. Three startWebViewActivity overloads start it for a URL,
 * for an asset file with a title and a local-load flag, or for a URL with WebData. There is also
 * an Intent builder that takes a Bundle, a Fragment factory for a URL, and a String naming the
 * Activity.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zalmevel.app.util.domain.WebData;

public interface IWebViewService {

    void startWebViewActivity(Context context, String url);

    void startDemoHtml(Context context);

    void startWebViewActivity(Context context, String assetFile, String title, boolean loadFromLocal);

    void startWebViewActivity(Context context, String url, WebData data);

    Intent WebViewActivity(Context context, Bundle bundle);

    Fragment getWebViewFragment(String url);

    String obtainWebViewActivityName();

}
