/*
 * An indeterminate spinner: while running, a self-reposting runnable advances a start angle by 10
 * degrees every 16 ms and requests a redraw, and onDraw paints a 270-degree arc from that angle.
 * start shows the view and begins posting; stop removes the pending frame and hides the view, and
 * detaching from the window stops it too.
 */
package com.zalmevel.app.widget.progress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * An indeterminate spinner: an arc turning, shown while running.
 */
public class LoadingProgressBar extends View {
    private static final long FRAME_DELAY = 16;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private boolean running;
    private float angle;

    private final Runnable frame = new Runnable() {
        @Override
        public void run() {
            // The flag also ends a frame that was already running when stop was called, so it does
            // not post another.
            if (!running) {
                return;
            }
            // At 10 degrees per 16 ms frame a full turn takes 36 frames, about 576 ms.
            angle = (angle + 10) % 360;
            invalidate();
            postDelayed(this, FRAME_DELAY);
        }
    };

    public LoadingProgressBar(Context context) {
        this(context, null);
    }

    public LoadingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        // A stroke of 3 dp in pixels, so the ring looks the same width across screen densities.
        paint.setStrokeWidth(3 * context.getResources().getDisplayMetrics().density);
        paint.setColor(Color.GRAY);
        paint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public boolean isRunning() {
        return running;
    }

    public void start() {
        // A second start would post a second frame loop and double the speed, so it returns early.
        if (running) {
            return;
        }
        running = true;
        setVisibility(VISIBLE);
        post(frame);
    }

    public void stop() {
        running = false;
        removeCallbacks(frame);
        setVisibility(GONE);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stopping on detach keeps the runnable from reposting on a view that is no longer shown.
        stop();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        // The oval is inset by the stroke width inside a square of the smaller side, so the stroke
        // is not clipped at the edges.
        oval.set(stroke, stroke, size - stroke, size - stroke);
        canvas.drawArc(oval, angle, 270, false, paint);
    }
}
