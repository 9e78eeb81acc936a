/*
 * Draws the image normally and, while selected, adds a 2 dp ring in the ring colour just inside
 * the view's edges.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * A round colour swatch: the image (or background) in a circle, ringed when selected.
 */
public class CicleDrawImageView extends AppCompatImageView {
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CicleDrawImageView(Context context) {
        this(context, null);
    }

    public CicleDrawImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
        ringPaint.setColor(0xFF4D7AD8);
    }

    public void setRingColor(int color) {
        ringPaint.setColor(color);
        invalidate();
    }

    @Override
    public void setSelected(boolean selected) {
        // Redraws so that the ring appears or disappears with the selection.
        super.setSelected(selected);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (isSelected()) {
            float stroke = ringPaint.getStrokeWidth();
            // The radius is reduced by half the stroke so the whole ring stays inside the bounds.
            // For example, 48×40 pixels with a 4 px stroke gives radius 18.
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, Math.min(getWidth(), getHeight()) / 2f - stroke / 2, ringPaint);
        }
    }
}
