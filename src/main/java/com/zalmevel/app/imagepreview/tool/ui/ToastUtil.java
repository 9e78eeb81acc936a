/*
 * Shows toasts from any thread by posting them to a handler on the main looper, using the
 * application context. A null context shows nothing.
 */
package com.zalmevel.app.imagepreview.tool.ui;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * Short and long toasts, shown on the main thread.
 */
public class ToastUtil {

    private static final ToastUtil INSTANCE = new ToastUtil();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public static ToastUtil getInstance() {
        return INSTANCE;
    }

    public void _short(final Context context, final String text) {
        show(context, text, Toast.LENGTH_SHORT);
    }

    public void _long(final Context context, final String text) {
        show(context, text, Toast.LENGTH_LONG);
    }

    private void show(final Context context, final String text, final int duration) {
        if (context == null) {
            return;
        }
        // The toast is posted even when called on the main thread, so it appears after the current
        // message finishes.
        handler.post(() -> Toast.makeText(context.getApplicationContext(), text, duration).show());
    }
}
