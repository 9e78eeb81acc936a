/*
 * Applies an in-app text size level on top of Android's own sizing. The level is an index kept in
 * the app cache under "currentIndex" (default 1), and getFontScale turns it into a multiplier.
 * Every sizing helper reads the level at call time, so a change made through setCurrentIndex
 * affects only views sized afterwards. setFontScale folds the same multiplier into a
 * Configuration's fontScale. Its base is a system value stored once, while the multiplier is 1.
 */
package com.zalmevel.app.businesskit.util;

import android.content.res.Configuration;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannedString;
import android.text.style.AbsoluteSizeSpan;
import android.util.Log;
import android.util.TypedValue;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.SizeUtils;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.util.cache.utils.CacheType;
import com.zalmevel.app.util.cache.utils.CacheUniqueKey;
import com.zalmevel.app.util.log.AppLog;

public class TextFontUtil {

    /**
     * 设置字体倍数
     */
    public static void setTextFont(TextView... textView) {
        // Multiplies each view's current pixel size, so calling this again on the same view scales
        // it again. Null entries are skipped, and a failure on one view does not stop the rest.
        for (TextView text : textView) {
            if (text != null) {
                try {
                    text.setTextSize(TypedValue.COMPLEX_UNIT_PX, text.getTextSize() * getFontScale());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public static void setEditTextHintSize(EditText editText, String text) {
        try {
            float size = editText.getTextSize();
            float fontScale = getFontScale();
            SpannableString ss = new SpannableString(text);
            // The hint gets its own absolute size in pixels (false means pixels, not dips): the
            // field's current text size times the level multiplier. Any exception, such as from a
            // null field or null text, is caught and printed.
            AbsoluteSizeSpan ass = new AbsoluteSizeSpan((int) (size * fontScale), false);
            ss.setSpan(ass, 0, ss.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            editText.setHint(new SpannedString(ss));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置字体大小
     */
    public static void setTextFont(int size, TextView... textView) {
        for (TextView text : textView) {
            if (text != null) {
                // sp2px converts the sp argument to pixels first, so the result does not depend on
                // the view's current size and repeat calls don't compound.
                float textSize = SizeUtils.sp2px(size);
                float scale = getFontScale();
                Log.e("test990", "size = " + textSize + "/// scale = " + scale);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            }
        }
    }

    /**
     * 设置字体大小
     */
    public static void setTextFont(int size, Button... textView) {
        for (Button text : textView) {
            if (text != null) {
                float textSize = SizeUtils.sp2px(size);
                float scale = getFontScale();
                Log.e("test990", "size = " + textSize + "/// scale = " + scale);
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * scale);
            }
        }
    }

    public static void setReplyTextFont(int size, TextView... textView) {
        for (TextView text : textView) {
            if (text != null) {
                float textSize = SizeUtils.sp2px(size);
                int index = AppCacheUtils.get("currentIndex", 1);
                // Uses a finer step of 0.066 per level instead of getFontScale's 0.1. At index 3,
                // a 14 sp size becomes its pixel value times 1.132.
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize * (1 + ((index - 1) * 0.066f)));
            }
        }
    }

    public static void setText14Font(TextView... textView) {
        for (TextView text : textView) {
            if (text != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(14) * getFontScale());
            }
        }
    }

    public static void setText16Font(TextView... textView) {
        for (TextView text : textView) {
            if (text != null) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(16) * getFontScale());
            }
        }
    }


    /**
     * 字体倍数
     */
    public static float getFontScale() {
        int currentIndex = AppCacheUtils.get("currentIndex", 1);
        AppLog.e("sourceFontScale", "currentIndex = " + currentIndex);
        // Index 1 gives 1.0 and each level adds 0.1. Within the range setCurrentIndex accepts, 0
        // gives 0.9 and 4 gives 1.3.
        return 1 + (currentIndex - 1) * 0.1f;
    }

    public static void setCurrentIndex(int index) {
        // Values outside 0..4 are ignored without notice, leaving the stored level unchanged.
        if (index >= 0 && index <= 4) {
            AppCacheUtils.putInt("currentIndex", index);
        }
    }

    public static int getCurrentIndex() {
        return AppCacheUtils.get("currentIndex", 1);
    }

    public static void setFontScale(Configuration config) {
        AppLog.d("attachBaseContext", "config.fontScale = " + config.fontScale);
        // Saving must come first. If fontScale were overwritten before the key existed, the read
        // below would fall back to 1.0, and that value, not the system one, would be saved.
        saveSourceFontScale(config);
        config.fontScale = getSourceFontScale(config);
        AppLog.d("attachBaseContext", "设置后 config.fontScale = " + config.fontScale);
    }

    public static float getSourceFontScale(Configuration config) {
        float sourceFontScale = AppCacheUtils.get(CacheType.DEFAULT, "SourceFontScale", 1.0f);
        AppLog.d("sourceFontScale", "SourceFontScale = " + sourceFontScale);
        // Example: a stored system scale of 1.15 at index 3 (multiplier 1.2) yields 1.38.
        return sourceFontScale * getFontScale();
    }

    public synchronized static void saveSourceFontScale(Configuration config) {
        // The base is written only once, and only while the multiplier is exactly 1, so it stays
        // the unscaled system value. synchronized stops two callers from both passing the check
        // before either writes.
        if(getFontScale() == 1f && !AppCacheUtils.haveKey(CacheUniqueKey.getUniqueKey(CacheType.DEFAULT, "SourceFontScale"))) {
            AppLog.d("sourceFontScale", "saveSourceFontScale = " + config.fontScale);
            AppCacheUtils.putFloat("SourceFontScale", config.fontScale);
        }
    }
}
