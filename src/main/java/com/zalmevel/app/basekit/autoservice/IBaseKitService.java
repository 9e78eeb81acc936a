package com.zalmevel.app.basekit.autoservice;

import android.content.Context;

/**
 * Screen facts the base screens ask of the app (loaded through EmobileServiceLoader).
 */
public interface IBaseKitService {
    int getScreenWidth(Context context);
}
