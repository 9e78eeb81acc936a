/*
 * Wraps InputMethodManager calls for showing and hiding the soft keyboard behind null checks. It
 * also caches a keyboard height in a static field backed by the et_keyboard preferences, so panels
 * can size themselves before the keyboard is measured. setDefKeyboardHeight stores a measured
 * height, and getDefKeyboardHeight reads it back, falling back to 280 dp.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * Soft keyboard helpers of the IM kit: open/close, full-screen check and the last measured
 * keyboard height (kept in preferences for the function panels).
 */
public class KeyboardUtils {

    private static final String PREFS = "et_keyboard";
    private static final String KEY_HEIGHT = "soft_keyboard_height";
    private static final int DEF_KEYBOARD_HEIGHT_DP = 280;
    /**
     * -1 means not loaded yet; getDefKeyboardHeight fills it from preferences on first use.
     */
    private static int sDefKeyboardHeight = -1;

    private static InputMethodManager imm(Context context) {
        return (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static boolean isFullScreen(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return false;
        }
        // Masks the window flags so only the FLAG_FULLSCREEN bit is compared.
        return (activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN)
                == WindowManager.LayoutParams.FLAG_FULLSCREEN;
    }

    public static void openSoftKeyboard(EditText et) {
        if (et == null) {
            return;
        }
        // The view is made focusable and focused first, because showSoftInput acts on the view
        // that holds input focus.
        et.setFocusable(true);
        et.setFocusableInTouchMode(true);
        et.requestFocus();
        InputMethodManager imm = imm(et.getContext());
        if (imm != null) {
            imm.showSoftInput(et, 0);
        }
    }

    public static void closeSoftKeyboard(View view) {
        // A view without a window token is not attached, so there is no window to hide the
        // keyboard from.
        if (view == null || view.getWindowToken() == null) {
            return;
        }
        InputMethodManager imm = imm(view.getContext());
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static void closeSoftKeyboard(Context context) {
        if (context instanceof Activity) {
            View focus = ((Activity) context).getCurrentFocus();
            if (focus == null) {
                // With nothing focused, the decor view still supplies the window token.
                focus = ((Activity) context).getWindow().getDecorView();
            }
            closeSoftKeyboard(focus);
        }
    }

    public static void hideSoftInput(View view) {
        closeSoftKeyboard(view);
    }

    public static void hideSoftInput(Activity activity) {
        closeSoftKeyboard(activity);
    }

    public static void showSoftInput(Activity activity) {
        if (activity == null) {
            return;
        }
        View focus = activity.getCurrentFocus();
        // A focused EditText takes the regular open path; otherwise the keyboard is forced through
        // toggleSoftInput.
        if (focus instanceof EditText) {
            openSoftKeyboard((EditText) focus);
        } else {
            InputMethodManager imm = imm(activity);
            if (imm != null) {
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
            }
        }
    }

    public static int getDefKeyboardHeight(Context context) {
        if (sDefKeyboardHeight < 0) {
            SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
            // 280 dp in pixels, for example 840 px at density 3.0; it is used only when no height
            // has been saved.
            int def = (int) (DEF_KEYBOARD_HEIGHT_DP * context.getResources().getDisplayMetrics().density);
            sDefKeyboardHeight = sp.getInt(KEY_HEIGHT, def);
        }
        return sDefKeyboardHeight;
    }

    public static void setDefKeyboardHeight(Context context, int height) {
        // Only positive heights that differ from the cached one are written. The field is updated
        // anyway, so a negative value makes the next get reload from preferences, while 0 is
        // returned as is.
        if (height > 0 && sDefKeyboardHeight != height) {
            context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(KEY_HEIGHT, height).apply();
        }
        sDefKeyboardHeight = height;
    }
}
