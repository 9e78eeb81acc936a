/*
 * Draws a round 160 by 160 avatar: the circle is filled with the given background color, and up to
 * two characters of the name are drawn centered in white. Bitmaps are requested from a Glide
 * LruBitmapPool sized to one screen of ARGB_8888 pixels, and a new bitmap is created when the pool
 * has none. getAsciiNumber and getColorBYText map a string to one of six palette colors through
 * its MD5 hash.
 */
package com.zalmevel.app.imkit.generator.impl;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.zalmevel.app.imkit.generator.PersonalAvatarGenerator;
import com.zalmevel.app.imkit.utils.Md5;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DefaultPersonalAvatarGenerator implements PersonalAvatarGenerator {
    private static final String[] COLORS = {"#1FB4F4", "#86CD48", "#EF5E4D", "#FEA057", "#00CEA0", "#FBCD52"};
    private static final int BITMAP_DEFAULT_WIDTH = 160;
    private static final int BITMAP_DEFAULT_HEIGHT = 160;
    private static final float BITMAP_DEFAULT_TEXT_SIZE = 46.0F;
    @SuppressWarnings("WeakerAccess")
    private static final int BYTES_PER_ARGB_8888_PIXEL = 4;
    private final BitmapPool bitmapPool;

    public DefaultPersonalAvatarGenerator(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // The pool's byte limit is screen width times height times 4; for example 1080 by 1920
        // gives 8,294,400 bytes.
        bitmapPool = new LruBitmapPool(metrics.widthPixels * metrics.heightPixels * 1 * BYTES_PER_ARGB_8888_PIXEL);
    }

    @Override
    public Bitmap generate(String fullName, int bgcoloe) {
        // A null or empty name yields null and no bitmap.
        if (TextUtils.isEmpty(fullName)) {
            return null;
        }

        //-----------------------------------去除空格------------------------------------------
        fullName = fullName.replace(" ", "");

        try {
            //------------------------------------设置bitmap的尺寸-----------------------------
            int BimapSize = BITMAP_DEFAULT_WIDTH;
            float textSize = BITMAP_DEFAULT_TEXT_SIZE;
            return drawBitmap(BimapSize, BimapSize, fullName, textSize, bgcoloe, Color.WHITE);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Takes the last 8 hex characters of the MD5 and parses the parseAscii form of them as a
     * double. Empty input or an empty hash gives -1.
     */
    private static double getAsciiNumber(String str) throws Exception {
        if (TextUtils.isEmpty(str)) {
            return -1;
        }
        String md5 = Md5.encodeByMd5(str);
        if (TextUtils.isEmpty(md5)) {
            return -1;
        }
        String mstr = md5.length() > 8 ? md5.substring(md5.length() - 8, md5.length()) : md5;
        return Double.valueOf(parseAscii(mstr));
    }

    /**
     * Digits are kept and every other character is replaced by its decimal code; for example "1a"
     * becomes "197".
     */
    private static String parseAscii(String str) {
        StringBuilder sb = new StringBuilder();
        char[] chars = str.toCharArray();
        for (char c : chars) {
            if (Character.isDigit(c)) {
                sb.append(c);
            } else {
                sb.append((int) c);
            }
        }
        return sb.toString();
    }

    private static String getColorBYText(double num) {
        // Reduces the number modulo 6. For example, 197 gives index 5, and -1 gives -1, which
        // falls back to the first color.
        int count = (int) (num % COLORS.length);
        if (count < 0) {
            return COLORS[0];
        } else if (count >= COLORS.length) {
            return COLORS[COLORS.length - 1];
        } else {
            return COLORS[count];
        }
    }

    private Bitmap drawBitmap(int width, int height, String fullName, float size, int bgColor, int textColor) {
        Bitmap bitmap;
        int bitmapWidth = width;
        int bitmapHeight = height;

        bitmap = bitmapPool.get(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
            bitmapPool.put(bitmap);
        }

        Canvas canvas = new Canvas(bitmap);

        Path clippingPath = new Path();
        // Integer division: 160 / 2 gives a center of 80, and the clip circle's radius is also 80.
        float circleCenterX = (width / 2);
        float circleCenterY = (height / 2);
        clippingPath.addCircle(circleCenterX, circleCenterY, Math.min(width, height) / 2, Path.Direction.CCW);
        canvas.clipPath(clippingPath);

        // Background color
        canvas.drawColor(bgColor);

        // text paint, color and size
        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DEV_KERN_TEXT_FLAG);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setAntiAlias(true);
        textPaint.setTextSize(size);
        textPaint.setColor(textColor);

        // draw text according to the vertical center
        Paint.FontMetrics metrics = textPaint.getFontMetrics();
        // Places the baseline so the font box is vertically centered. For example, top -50 and
        // bottom 12 give textOffsetY 31 - 12 = 19, so the baseline is at 80 + 19 = 99, and the box
        // spans 49 to 111.
        float textHeight = (metrics.bottom - metrics.top) / 2;
        float textOffsetY = textHeight - metrics.bottom;
        String textContent = getTwoCharStr(fullName);

        int baseLineOffset = height / 2;
        float textPosY = baseLineOffset + textOffsetY;

        canvas.drawText(textContent, circleCenterX, textPosY, textPaint);

        canvas.save();
        canvas.restore();

        return bitmap;
    }

    /**
     * If the text contains a character from the tested range, the last two characters are kept
     * ("一二三" gives "二三"). Otherwise the first two are kept ("abcd" gives "ab"). Strings of two
     * characters or fewer are returned unchanged.
     */
    private static String getTwoCharStr(String result) {
        String s = result;
        if (!TextUtils.isEmpty(result)) {
            if (isHasChinese(result)) {
                if (result.length() > 2) {
                    s = result.substring(result.length() - 2, result.length());
                }
            } else {
                if (result.length() > 2) {
                    s = result.substring(0, 2);
                }
            }
        }
        return s;
    }


    private static boolean isHasChinese(String text) {
        if (TextUtils.isEmpty(text)) {
            return false;
        }
        // A single character from U+4E00 to U+9FA5 anywhere in the text is enough to return true.
        Pattern p = Pattern.compile("[\\u4e00-\\u9fa5]");
        Matcher m = p.matcher(text);
        if (m.find()) {
            return true;
        } else {
            return false;
        }
    }
}
