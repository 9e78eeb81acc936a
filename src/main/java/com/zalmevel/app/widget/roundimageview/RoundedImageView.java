/*
 * Draws the image clipped to a rounded rectangle that covers the whole view, and can first fill
 * that same shape with a solid colour. Each setter stores a value and invalidates, and onDraw
 * reads every value on each pass, so the setters can be called in any order.
 */
package com.zalmevel.app.widget.roundimageview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An ImageView clipped to rounded corners, optionally over a filled rounded background.
 */
public class RoundedImageView extends AppCompatImageView {
    private float cornerRadius;
    private boolean shouldDrawBackGround;
    private int drawBackColor;
    private final Paint backPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private final RectF rect = new RectF();

    public RoundedImageView(Context context) {
        this(context, null);
    }

    public RoundedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCornerRadius(float radius) {
        this.cornerRadius = radius;
        invalidate();
    }

    public float getCornerRadius() {
        return cornerRadius;
    }

    public void setShouldDrawBackGround(boolean shouldDrawBackGround) {
        this.shouldDrawBackGround = shouldDrawBackGround;
        invalidate();
    }

    public void setDrawBackColor(int color) {
        this.drawBackColor = color;
        // Setting a colour also turns the background on. setShouldDrawBackGround(false) turns it
        // off again but keeps the colour.
        this.shouldDrawBackGround = true;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The background is drawn before the clip and outside it, so it stays visible around an
        // image that does not fill the view. With a radius of 0 it is a plain rectangle.
        rect.set(0, 0, getWidth(), getHeight());
        if (shouldDrawBackGround) {
            backPaint.setColor(drawBackColor);
            canvas.drawRoundRect(rect, cornerRadius, cornerRadius, backPaint);
        }
        if (cornerRadius > 0) {
            clipPath.reset();
            clipPath.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
            // Restoring to the returned save count limits the clip to the superclass's image
            // drawing. A radius of 0 or less skips clipping altogether.
            int save = canvas.save();
            canvas.clipPath(clipPath);
            super.onDraw(canvas);
            canvas.restoreToCount(save);
        } else {
            super.onDraw(canvas);
        }
    }
}
