package com.zalmevel.app.imkit.emoji;

import android.content.Context;
import android.content.res.Resources;

/**
 * Entry of the emotion kit: keeps the application context (for the emoji recent-use store) and
 * converts dp to pixels.
 */
public class LQREmotionKit {

    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getContext() {
        return sContext;
    }

    public static int dip2px(float dipValue) {
        float scale = sContext != null ? sContext.getResources().getDisplayMetrics().density
                : Resources.getSystem().getDisplayMetrics().density;
        return (int) (dipValue * scale + 0.5f);
    }
}
