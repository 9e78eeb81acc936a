package com.zalmevel.app.handwrite.util;

import android.app.Activity;
import android.view.WindowManager;
import android.widget.EditText;

/**
 * Keeps the soft keyboard away from the handwriting text, which only takes written glyphs.
 */
public class HandWriteUtil {

    public static void disableShowInput(Activity activity, EditText editText) {
        if (activity != null) {
            activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        }
        if (editText != null) {
            editText.setShowSoftInputOnFocus(false);
        }
    }
}
