/*
 * Draws a 270-degree arc inside the padded bounds. While spinning and visible, it moves its start
 * angle 8 degrees per frame, with onDraw itself requesting the next animation frame. Stopping or
 * hiding the view ends that frame loop, and spin restarts it through invalidate.
 */
package com.zalmevel.app.util.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A spinning arc, shown while something loads.
 */
public class ProgressWheel extends View {

    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private int barWidth = 6;
    private float angle;
    private boolean spinning = true;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF5D9CEC);
        // The default stroke is 3 dp in pixels, for example 6 at density 2; setBarWidth overrides
        // it.
        barWidth = (int) (3 * context.getResources().getDisplayMetrics().density);
        barPaint.setStrokeWidth(barWidth);
    }

    public void setBarColor(int color) {
        barPaint.setColor(color);
        invalidate();
    }

    public int getBarColor() {
        return barPaint.getColor();
    }

    public void setBarWidth(int width) {
        barWidth = width;
        barPaint.setStrokeWidth(width);
        invalidate();
    }

    public void spin() {
        spinning = true;
        invalidate();
    }

    public void stopSpinning() {
        spinning = false;
        invalidate();
    }

    public boolean isSpinning() {
        return spinning;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Inset by half the stroke width so the outer edge of the stroke stays inside the view
        // instead of being cut off.
        float half = barWidth / 2f;
        bounds.set(getPaddingLeft() + half, getPaddingTop() + half,
                getWidth() - getPaddingRight() - half, getHeight() - getPaddingBottom() - half);
        canvas.drawArc(bounds, angle, 270, false, barPaint);
        if (spinning && getVisibility() == VISIBLE) {
            // Wrapping at 360 keeps the angle small; 8 degrees per frame comes to about 480
            // degrees a second at 60 frames a second.
            angle = (angle + 8) % 360;
            postInvalidateOnAnimation();
        }
    }
}
