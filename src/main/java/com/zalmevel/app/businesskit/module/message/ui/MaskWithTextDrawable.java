/*
 * Drawable that fills its bounds with a translucent dark color and draws one line of bold, white,
 * centered text over it. onBoundsChange copies the bounds that draw uses, and setAlpha scales both
 * the fill and the text.
 */
package com.zalmevel.app.businesskit.module.message.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;

import com.zalmevel.app.util.utils.Utils;

public class MaskWithTextDrawable extends Drawable {
    private Context mContext;
    private Paint mPaint;
    private String mDrawText = "";
    private final Rect mBounds = new Rect();
    /**
     * Default ARGB fill with its own alpha byte, which draw multiplies by the drawable alpha.
     */
    private int backgroundColor = Color.parseColor("#DD333333");
    private float textSize = 0.0f;
    private int mAlpha = 255;

    public MaskWithTextDrawable(Context context) {
        this.mContext = context;
        this.mPaint = new Paint();
        this.mPaint.setTypeface(Typeface.create(Typeface.DEFAULT, 1));
        this.mPaint.setAntiAlias(true);
        this.mPaint.setStyle(Paint.Style.FILL);
        this.mPaint.setTextAlign(Paint.Align.CENTER);
        setTextSize(48);
    }

    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
    }

    /**
     * Takes a size in sp, converts it to pixels with Utils.sp2px and applies it to the shared
     * paint; the constructor uses 48.
     */
    public void setTextSize(int size) {
        this.textSize = Utils.sp2px(this.mContext, size);
        this.mPaint.setTextSize(this.textSize);
    }

    public void setText(String text) {
        this.mDrawText = text;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        this.mPaint.setColor(this.backgroundColor);
        // Combines the two alphas: with the default fill alpha 0xDD (221) and setAlpha(128),
        // integer math gives 221*128/255 = 110.
        this.mPaint.setAlpha(Color.alpha(this.backgroundColor) * this.mAlpha / 255);
        canvas.drawRect(this.mBounds, this.mPaint);
        // -1 is opaque white; its alpha is then replaced by the drawable alpha.
        this.mPaint.setColor(-1);
        this.mPaint.setAlpha(this.mAlpha);
        // vertically center the text on the baseline
        canvas.drawText(this.mDrawText, this.mBounds.centerX(), this.mBounds.centerY() - ((this.mPaint.descent() + this.mPaint.ascent()) / 2.0f), this.mPaint);
    }

    @Override
    protected void onBoundsChange(Rect rect) {
        this.mBounds.set(rect);
    }

    @Override
    public void setAlpha(int alpha) {
        this.mAlpha = alpha;
        this.mPaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, matching the partly transparent fill.
        return -3;
    }
}
