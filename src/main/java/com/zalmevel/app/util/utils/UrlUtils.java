package com.zalmevel.app.util.utils;

import android.net.Uri;
import android.text.TextUtils;

/**
 * Reading parts of URLs.
 */
public class UrlUtils {

    /** The value of query parameter name in url, or "" (also for a value in the #fragment's query). */
    public static String getRequestParameterForUrl(String url, String name) {
        if (TextUtils.isEmpty(url) || TextUtils.isEmpty(name)) return "";
        try {
            Uri uri = Uri.parse(url);
            String value = uri.getQueryParameter(name);
            if (value == null && uri.getFragment() != null && uri.getFragment().contains("?")) {
                value = Uri.parse("x://x" + uri.getFragment().substring(uri.getFragment().indexOf('?'))).getQueryParameter(name);
            }
            return value == null ? "" : value;
        } catch (Exception e) {
            return "";
        }
    }
}
