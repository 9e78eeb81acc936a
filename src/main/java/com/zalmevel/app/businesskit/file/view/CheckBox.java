/*
 * Draws a round check mark by hand on a Canvas: a grey ring always, and a blue disc with a white
 * tick when checked. The field progress, running from 0 to 1, controls the disc's radius;
 * setChecked sets it at once or animates it over 150 ms, and each change calls invalidate so
 * onDraw repaints from the current colours and progress.
 */
package com.zalmevel.app.businesskit.file.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The round check mark of the file rows: a ring when unchecked, a filled circle with a tick when
 * checked (the change can be animated).
 */
public class CheckBox extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private boolean checked;
    private int normalColor = Color.parseColor("#CCCCCC");
    private int checkedColor = Color.parseColor("#499BFA");
    /**
     * Fill fraction from 0 (ring only) to 1 (full disc); it can sit between the two while an
     * animation runs.
     */
    private float progress;

    public CheckBox(Context context) {
        this(context, null);
    }

    public CheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, false);
    }

    public void setChecked(boolean checked, boolean animate) {
        this.checked = checked;
        // The checked flag changes at once, before any animation has finished, so isChecked
        // already returns the new state while the disc is still growing or shrinking.
        float target = checked ? 1f : 0f;
        if (animate) {
            // Starting from the current progress rather than 0 or 1 means that reversing
            // mid-animation continues from where the disc is, with no jump.
            android.animation.ValueAnimator animator = android.animation.ValueAnimator.ofFloat(progress, target);
            animator.setDuration(150);
            animator.addUpdateListener(a -> {
                progress = (float) a.getAnimatedValue();
                invalidate();
            });
            animator.start();
        } else {
            progress = target;
            invalidate();
        }
    }

    public void toggle() {
        setChecked(!checked, true);
    }

    public void setNormalColor(int color) {
        normalColor = color;
        invalidate();
    }

    public void setCheckedColor(int color) {
        checkedColor = color;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // Two pixels are taken off the radius so the 2-pixel ring stays inside the view; a 40x40
        // view gives cx = cy = 20 and r = 18.
        float r = Math.min(cx, cy) - 2;
        if (r <= 0) {
            return;
        }
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(2);
        paint.setColor(normalColor);
        canvas.drawCircle(cx, cy, r, paint);
        // The tick is drawn whenever the disc is visible, so it also shows while an uncheck
        // animation shrinks the disc.
        if (progress > 0) {
            paint.setStyle(Paint.Style.FILL);
            paint.setColor(checkedColor);
            canvas.drawCircle(cx, cy, r * progress, paint);
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(Color.WHITE);
            // Tick width and points scale with the radius: for r = 18 the stroke is 3.6 px and the
            // tick runs from (cx-9, cy) to (cx-2.25, cy+6) to (cx+9, cy-6).
            paint.setStrokeWidth(r / 5);
            canvas.drawLine(cx - r / 2, cy, cx - r / 8, cy + r / 3, paint);
            canvas.drawLine(cx - r / 8, cy + r / 3, cx + r / 2, cy - r / 3, paint);
        }
    }
}
