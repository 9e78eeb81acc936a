/*
 * Paints a rounded rectangle of the chosen colour across the whole view, then lets the TextView
 * draw its text on top, so the text sits inside a coloured box.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView over a rounded background of a settable colour (the colour preview box).
 */
public class ColorTextView extends AppCompatTextView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Starts at 0, which as an ARGB int is fully transparent, so nothing shows until a colour is
     * set.
     */
    private int ctvBackgroundColor;

    public ColorTextView(Context context) {
        this(context, null);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setCtvBackgroundColor(int color) {
        // Only stores the colour, which is painted on the next draw.
        this.ctvBackgroundColor = color;
    }

    public int getCtvBackgroundColor() {
        return ctvBackgroundColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(ctvBackgroundColor);
        rect.set(0, 0, getWidth(), getHeight());
        // Corner radius of 4 dp in pixels; at density 2 this is 8 px.
        float radius = 4 * getResources().getDisplayMetrics().density;
        canvas.drawRoundRect(rect, radius, radius, paint);
        // Called after the box so the text is drawn over it rather than hidden under it.
        super.onDraw(canvas);
    }
}
