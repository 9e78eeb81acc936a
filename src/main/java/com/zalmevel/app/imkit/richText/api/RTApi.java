package com.zalmevel.app.imkit.richText.api;

import android.content.Context;
import android.widget.Toast;

/**
 * What the rich text editor needs of the app: its context (kept for the image spans) and toasts.
 */
public class RTApi {

    private static Context sApplicationContext;
    private final Context mContext;

    public RTApi(Context context) {
        mContext = context;
        sApplicationContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Context getApplicationContext() {
        return sApplicationContext;
    }

    public Toast makeText(int resId, int duration) {
        return Toast.makeText(mContext, resId, duration);
    }

    public Toast makeText(CharSequence text, int duration) {
        return Toast.makeText(mContext, text, duration);
    }
}
