/*
 * Draws a filled circle in one of six colours, with up to two characters of the name centred in
 * white. The colour comes from the name's hash, so the same name always gets the same colour. The
 * circle fits the smaller side of the bounds, the text size follows its radius, and the intrinsic
 * size is 48 dp.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

/**
 * A round avatar made from a name: a coloured circle (the colour chosen from the name) with its last two
 * characters, or the first two letters of a latin name, in white.
 */
public class AvatarDrawable extends Drawable {
    private static final int[] COLORS = {0xFF4D7AD8, 0xFF56B6F1, 0xFF5DC29F, 0xFFF5A623, 0xFFF27B66, 0xFF9A7FE0};
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final String text;
    private final int size;

    public AvatarDrawable(Context context, String name) {
        text = shortName(name);
        // A null name gets the first colour and empty text.
        int hash = name == null ? 0 : Math.abs(name.hashCode());
        backgroundPaint.setColor(COLORS[hash % COLORS.length]);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        size = (int) (48 * context.getResources().getDisplayMetrics().density);
    }

    static String shortName(String name) {
        if (TextUtils.isEmpty(name)) {
            return "";
        }
        name = name.trim();
        // In Java, \p{Alnum} matches only ASCII letters and digits. So only names made of those,
        // spaces, dots, underscores and hyphens take their first two characters in upper case; for
        // example, "ab cd" gives "AB". Other names longer than two characters give their last two.
        boolean latin = name.matches("[\\p{Alnum}\\s._-]+");
        if (latin) {
            return name.substring(0, Math.min(2, name.length())).toUpperCase();
        }
        // A blank name trims to empty, fails the pattern, and so returns empty.
        return name.length() <= 2 ? name : name.substring(name.length() - 2);
    }

    public String getText() {
        return text;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        float radius = Math.min(bounds.width(), bounds.height()) / 2f;
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, backgroundPaint);
        // The text is 70% of the radius, and the baseline offset centres the glyphs vertically.
        textPaint.setTextSize(radius * 0.7f);
        canvas.drawText(text, bounds.exactCenterX(), bounds.exactCenterY() - (textPaint.descent() + textPaint.ascent()) / 2, textPaint);
    }

    @Override
    public int getIntrinsicWidth() {
        return size;
    }

    @Override
    public int getIntrinsicHeight() {
        return size;
    }

    @Override
    public void setAlpha(int alpha) {
        backgroundPaint.setAlpha(alpha);
        textPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        backgroundPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
