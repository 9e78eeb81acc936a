/*
 * Clears cached data, with calls for all data, files, web data, a desktop variant and local web
 * files; most take a Context and boolean switches.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IClearCacheService {
    void clearAllCache(final Context context, final boolean isClearWeb, final String cacheDir, final boolean isClearFile);

    void clearFileCache(final Context context, final boolean isClearWeb, final String cacheDir);

    void clearWebCache(final Context context, final boolean isClearWeb, final String cacheDir);

    void clearAllCacheForDeskTop(Context context);

    void clearWebLocalFile(Context context, boolean isClearWeb);
}
