/*
 * Builds text that starts with a square drawable drawn vertically centered on the text line.
 * getSpannableStringWithImage resolves the drawable id from a WorkCondition's emo name and
 * delegates to getSpannableStringWithImageOnTopLeft, which loads the drawable through the current
 * activity and attaches a CustomImageSpan.
 */
package com.zalmevel.app.imkit.utils;

import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.zalmevel.app.imlib.model.WorkCondition;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.utils.Utils;

public class ImageInTextUtil {

    // 获取包含左上角图片的 SpannableString 增加用户emo体系
    public SpannableString getSpannableStringWithImageOnTopLeft(
            String text, int emoDrawableId, int desiredSize) {
        // Returns null when there is no current activity or the text is empty. An exception
        // returns whatever was built so far, which may be null or the text without the icon.
        SpannableString spannableString = null;
        try {
            Activity currentActivity = AppActivityManager.getInstance().getCurrentActivity();
            if (currentActivity == null || TextUtils.isEmpty(text)) {
                return spannableString;
            }
            // 在文本开头添加空格为图片留出位置
            String textWithSpace = "  " + text;

            spannableString = new SpannableString(textWithSpace);

            Drawable drawable = ContextCompat.getDrawable(currentActivity, emoDrawableId);

            if (drawable != null) {
                // 设置 Drawable 的边界和大小
                drawable.setBounds(0, 0, desiredSize, desiredSize);

                // 创建 CustomImageSpan
                CustomImageSpan span = new CustomImageSpan(drawable);

                // 将 CustomImageSpan 应用到 SpannableString
                spannableString.setSpan(
                        span, 0, 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); // 将span仅应用于开头的空格位置
            }
            return spannableString;
        } catch (Exception e) {
            e.printStackTrace();
            return spannableString;
        }
    }

    // 获取包含左上角图片的 SpannableString 增加用户emo体系
    public SpannableString getSpannableStringWithImage(WorkCondition workCondition, int size) {
        if (workCondition == null || TextUtils.isEmpty(workCondition.getContents())) return null;
        return getSpannableStringWithImageOnTopLeft(
                workCondition.getContents(),
                Utils.getDrawableResIdFromName(workCondition.getEmo()),
                size);
    }

    static class CustomImageSpan extends ImageSpan {
        public CustomImageSpan(@NonNull Drawable drawable) {
            super(drawable);
        }

        @Override
        public void draw(
                @NonNull Canvas canvas,
                CharSequence text,
                int start,
                int end,
                float x,
                int top,
                int y,
                int bottom,
                @NonNull Paint paint) {
            Drawable drawable = getDrawable();

            Paint.FontMetricsInt fmInt = paint.getFontMetricsInt();

            // Centers the drawable on the middle of the glyph box instead of the baseline; ascent
            // is negative, so (2y + descent + ascent) / 2 is that midpoint. Example: y 100, ascent
            // -40 and descent 10 give 85, so a 40-pixel drawable is drawn from 65 to 105.
            int transY =
                    (y + y + fmInt.descent + fmInt.ascent) / 2 - drawable.getBounds().bottom / 2;

            canvas.save();
            canvas.translate(x, transY);

            drawable.draw(canvas); // Draw the image

            canvas.restore();
        }
    }
}
