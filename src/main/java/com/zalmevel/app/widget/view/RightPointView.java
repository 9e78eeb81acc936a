/*
 * Draws the text as usual and, when point mode is on, adds a filled red circle whose edge touches
 * the top and right sides of the view.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A TextView that, in point mode, draws a small red dot at its top right corner.
 */
public class RightPointView extends AppCompatTextView {
    private boolean pointMode;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public RightPointView(Context context) {
        this(context, null);
    }

    public RightPointView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFF74C31);
    }

    public void setPointMode(boolean pointMode) {
        this.pointMode = pointMode;
        // Redraws so the dot appears or disappears at once.
        invalidate();
    }

    public boolean isPointMode() {
        return pointMode;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Text is drawn first, so the dot lands over it.
        super.onDraw(canvas);
        if (pointMode) {
            // The radius is 3 dp, and the centre sits one radius in from the top and right edges,
            // so at density 2 a 6 px circle hugs the corner of the view's bounds.
            float radius = 3 * getResources().getDisplayMetrics().density;
            canvas.drawCircle(getWidth() - radius, radius, radius, paint);
        }
    }
}
