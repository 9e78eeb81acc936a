/*
 * Forwards arrange and memo screens and data conversions to an ICooperateDynamicDeployService
 * implementation. Every method returns without effect when the context is null, when its data
 * string is empty, or when no service is available.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.text.TextUtils;

import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.ICooperateDynamicDeployService;

public class MainOpenCooperateUtils {

    /**
     * Loaded once at class initialization and never reloaded; if it is null then, every method
     * stays a no-op.
     */
    private static final ICooperateDynamicDeployService service = EmobileServiceLoader.load(ICooperateDynamicDeployService.class);


    public static void startArrangeListFragment(Context context) {
        if (context == null) {
            return;
        }

        if (service != null) {
            service.startArrangeListFragment(context);
        }
    }

    public static void startMemoListFragment(Context context) {
        if (context == null) {
            return;
        }

        if (service != null) {
            service.startMemoListFragment(context);
        }
    }

    public static void transformArrange(Context context, String data) {
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }

        if (service != null) {
            service.transformArrange(context, data);
        }
    }

    public static void transformMemo(Context context, String data) {
        if (context == null || TextUtils.isEmpty(data)) {
            return;
        }

        if (service != null) {
            service.transformMemo(context, data);
        }
    }
}
