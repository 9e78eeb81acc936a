/*
 * Draws a tick as two lines whose end points are fixed fractions of the view size, with progress
 * from 0 to 1 deciding how much is drawn. The short stroke takes the first 40 percent of progress
 * and the long stroke the remaining 60. startTickAnim runs progress from 0 to 1 over 750 ms, and
 * before any animation runs the full tick shows.
 */
package com.zalmevel.app.util.dialog;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The check mark of the success dialog, drawn stroke by stroke.
 */
public class SuccessTickView extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float progress = 1f;

    public SuccessTickView(Context context) {
        this(context, null);
    }

    public SuccessTickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFA5DC86);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
    }

    public void startTickAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float w = getWidth(), h = getHeight();
        float x0 = w * 0.25f, y0 = h * 0.52f, x1 = w * 0.43f, y1 = h * 0.70f, x2 = w * 0.78f, y2 = h * 0.32f;
        // For example, progress 0.2 draws half the short stroke, while 0.7 completes it and draws
        // half the long one, since (0.7 - 0.4) / 0.6 = 0.5.
        float first = Math.min(progress / 0.4f, 1f);
        canvas.drawLine(x0, y0, x0 + (x1 - x0) * first, y0 + (y1 - y0) * first, paint);
        if (progress > 0.4f) {
            float second = (progress - 0.4f) / 0.6f;
            canvas.drawLine(x1, y1, x1 + (x2 - x1) * second, y1 + (y2 - y1) * second, paint);
        }
    }
}
