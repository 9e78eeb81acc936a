/*
 * Converts dp and sp sizes to pixels using the display metrics of a statically held application
 * context. If init was never called, a conversion first fetches the application instance through a
 * service loader and keeps it for later calls.
 */
package com.zalmevel.app.imkit.utils;

import android.content.Context;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IGetBusinessKitService;

@SuppressWarnings("unused")
public class DensityUtils {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }
    /**
     * 根据手机的分辨率 dp 的单位 转成为 px
     */
    public static int dp2px( float dp) {
        try {
            if (sContext == null) {
                sContext = EmobileServiceLoader.load(IGetBusinessKitService.class).getApplicationInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float scale = sContext.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds non-negative values to the nearest pixel. For
        // example, 10 dp at density 2.75 gives 27.5 + 0.5, which becomes 28 px.
        return (int) (dp*scale+0.5f);
    }

    /**
     * 根据手机的分辨率 dp 的单位 转成为 px
     */
    public static int dp2px(String dpValue) {
        // A string that is not a number throws NumberFormatException before any context lookup.
        float dp = Float.parseFloat(dpValue);
        try {
            if (sContext == null) {
                sContext = EmobileServiceLoader.load(IGetBusinessKitService.class).getApplicationInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        float scale = sContext.getResources().getDisplayMetrics().density;
        return (int) (dp*scale+0.5f);
    }

    /**
     * 根据手机的分辨率 sp 的单位 转成为 px
     */
    public static int sp2px(float sp) {
        try {
            if (sContext == null) {
                sContext = EmobileServiceLoader.load(IGetBusinessKitService.class).getApplicationInstance();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // scaledDensity includes the user's font scale, so sp sizes follow the text-size setting.
        float scale = sContext.getResources().getDisplayMetrics().scaledDensity;
        return (int) (sp*scale+0.5f);
    }

}
