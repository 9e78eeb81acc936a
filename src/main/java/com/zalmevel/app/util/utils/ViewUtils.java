package com.zalmevel.app.util.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;

/**
 * Releases a view tree when its screen is destroyed, so drawables and listeners no longer hold it.
 */
public class ViewUtils {
    public static void clearView(View view) {
        if (view == null) return;
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ImageView) {
            ((ImageView) view).setImageDrawable(null);
        }
        if (!(view instanceof AdapterView)) view.setOnClickListener(null);
        view.setOnTouchListener(null);
        if (view instanceof ViewGroup && !(view instanceof AdapterView)) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                clearView(group.getChildAt(i));
            }
        }
    }
}
