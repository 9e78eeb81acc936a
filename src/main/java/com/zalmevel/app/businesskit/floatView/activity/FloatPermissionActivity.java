/*
 * Requests the overlay ("display over other apps") permission for callers that may arrive
 * together, by opening the system settings page once through this activity. Callers register
 * listeners in a shared static list; the first request starts the activity, later ones only queue,
 * and when settings returns every queued listener hears the same result and the list is emptied.
 */
package com.zalmevel.app.businesskit.floatView.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import com.zalmevel.app.businesskit.floatView.listener.PermissionListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the "display over other apps" permission (system settings page) and tells the waiting
 * listeners whether it was given.
 */
public class FloatPermissionActivity extends Activity {

    private static final int REQUEST_CODE = 756232212;
    private static final List<PermissionListener> LISTENERS = new ArrayList<>();

    /**
     * Synchronized on the class, as finishWith is, so adding and clearing listeners do not
     * overlap.
     */
    public static synchronized void request(Context context, PermissionListener listener) {
        if (Settings.canDrawOverlays(context)) {
            if (listener != null) {
                listener.onSuccess();
            }
            return;
        }
        // A null listener is not queued, though the request still goes on to open the settings
        // page.
        if (listener != null) {
            LISTENERS.add(listener);
        }
        // The activity is started only when this is the first pending listener, so three quick
        // calls open settings once and all three wait for that result.
        if (LISTENERS.size() <= 1) {
            Intent intent = new Intent(context, FloatPermissionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The package URI opens the settings entry for this app directly; if no activity can
            // handle the intent, the listeners hear failure at once.
            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
            startActivityForResult(intent, REQUEST_CODE);
        } catch (Exception e) {
            finishWith(false);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result code is ignored: the permission is checked again, because the settings page
        // does not report it in its result.
        if (requestCode == REQUEST_CODE) {
            finishWith(Settings.canDrawOverlays(this));
        }
    }

    private void finishWith(boolean granted) {
        List<PermissionListener> listeners;
        synchronized (FloatPermissionActivity.class) {
            // The listeners are copied and cleared under the lock and called outside it, so a
            // listener that calls request again starts a new round instead of changing the list
            // being iterated.
            listeners = new ArrayList<>(LISTENERS);
            LISTENERS.clear();
        }
        for (PermissionListener l : listeners) {
            if (granted) {
                l.onSuccess();
            } else {
                l.onFail();
            }
        }
        finish();
    }
}
