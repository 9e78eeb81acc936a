/*
 * Announces text for a view to accessibility services, calling the platform method on API 16 and
 * above. On older versions it builds and sends a notification-state event instead, but only when
 * accessibility is enabled.
 */
package com.zalmevel.app.businesskit.module.me.view;

import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityManager;

public class ViewAccessibilityCompat {
    private ViewAccessibilityCompat() {
        // Utility class.
    }

    /**
     * Calls view.announceForAccessibility(CharSequence) on platforms where it
     * is available (API level >= 16).
     */
    public static void announceForAccessibility(View view, CharSequence text) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            view.announceForAccessibility(text);
        } else {
            final Context context = view.getContext();
            AccessibilityManager accessibilityManager =
                    (AccessibilityManager) context.getSystemService(Context.ACCESSIBILITY_SERVICE);
            // Check if accessibility is on at all.
            if (!accessibilityManager.isEnabled()) {
                return;
            }

            // Construct an accessibility event to announce this view.
            AccessibilityEvent event = AccessibilityEvent.obtain(
                    AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
            // Source, class, package and enabled state are copied from the view so that services
            // attribute the announcement to it; the announced text goes into the event's text
            // list.
            event.setSource(view);
            event.setClassName(view.getClass().getName());
            event.setPackageName(context.getPackageName());
            event.setEnabled(view.isEnabled());
            event.getText().add(text);

            accessibilityManager.sendAccessibilityEvent(event);
        }
    }
}
