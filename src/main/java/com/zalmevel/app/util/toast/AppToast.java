/*
 * Shows toasts from any thread. Every public overload funnels into show, which drops empty text,
 * picks a context and runs Toast.makeText on the main thread, inline when already there and
 * otherwise posted to a main-looper Handler. The context stored by init is only a fallback behind
 * UtilContext.getApp.
 */
package com.zalmevel.app.util.toast;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.zalmevel.app.util.UtilContext;

/**
 * Short and long toasts from any thread. Empty text shows nothing. info, success and error are
 * short toasts of the given text.
 */
public class AppToast {

    /**
     * Set by init; read only when UtilContext.getApp returns null.
     */
    private static Context sContext;
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    public static void init(Context context) {
        // Keeps the application context when there is one, so the static field does not hold onto
        // an activity.
        sContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    private static Context context() {
        Context app = UtilContext.getApp();
        return app != null ? app : sContext;
    }

    private static void show(final Context context, final CharSequence text, final int duration) {
        // Checked first, so null or empty text shows nothing before any context is looked up.
        if (TextUtils.isEmpty(text)) return;
        // A passed context is narrowed to its application context; with none, the fallback from
        // context() is used, and with neither no toast appears.
        final Context ctx = context != null ? context.getApplicationContext() : context();
        if (ctx == null) return;
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(ctx, text, duration).show();
            }
        };
        // Toasts need a looper thread; posting lets callers on worker threads show them without
        // failing.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            sHandler.post(r);
        }
    }

    public static void toastShort(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void toastShort(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastLong(CharSequence text) {
        show(null, text, Toast.LENGTH_LONG);
    }

    public static void toastLong(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    public static void info(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void info(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void success(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void success(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void error(CharSequence text) {
        show(null, text, Toast.LENGTH_SHORT);
    }

    public static void error(Context context, CharSequence text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public static void toastShort(@StringRes int resId) {
        toastShort(null, resId);
    }

    public static void toastLong(@StringRes int resId) {
        toastLong(null, resId);
    }

    public static void toastShort(Context context, @StringRes int resId) {
        // The resource string is resolved with the passed or fallback context first, since show
        // only takes text.
        Context ctx = context != null ? context : context();
        if (ctx != null) show(ctx, ctx.getString(resId), Toast.LENGTH_SHORT);
    }

    public static void toastLong(Context context, @StringRes int resId) {
        Context ctx = context != null ? context : context();
        if (ctx != null) show(ctx, ctx.getString(resId), Toast.LENGTH_LONG);
    }
}
