/*
 * Draws an on/off switch itself, so the constructor clears the background and button drawable. The
 * checked state lives in CompoundButton; onDraw reads it for the track colour and the thumb side,
 * and a click toggles it through CompoundButton's own click handling. The listener is also kept in
 * a field so that setChecked(checked, false) can detach and reattach it around a change.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An iOS-style on/off switch: a rounded track (Configuration.Default.DEFAULT_ON_COLOR when on) and a round thumb.
 * A click toggles it; setChecked(checked, false) changes the state without telling the listener.
 */
public class SwitchButton extends CompoundButton {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Copy of the listener passed to setOnCheckedChangeListener, used to restore it after a silent
     * change.
     */
    private OnCheckedChangeListener listener;
    /**
     * Null means the default on colour is used; set only by setOnColor.
     */
    private Integer onColor;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        setFocusable(true);
        setBackground(null);
        setButtonDrawable(null);
    }

    public void setOnColor(int color) {
        onColor = color;
        invalidate();
    }

    @Override
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
        super.setOnCheckedChangeListener(listener);
    }

    /** @param notify whether the OnCheckedChangeListener hears this change */
    public void setChecked(boolean checked, boolean notify) {
        if (notify) {
            setChecked(checked);
            return;
        }
        // Detaching the listener makes the next setChecked silent; it is put back right after, so
        // later changes notify again.
        super.setOnCheckedChangeListener(null);
        setChecked(checked);
        super.setOnCheckedChangeListener(listener);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float density = getResources().getDisplayMetrics().density;
        // Natural size is 51×31 dp, e.g. 153×93 px at density 3, yielding to exact or smaller
        // limits from the parent.
        int width = resolveSize((int) (51 * density), widthMeasureSpec);
        int height = resolveSize((int) (31 * density), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float w = getWidth() - getPaddingLeft() - getPaddingRight();
        float h = getHeight() - getPaddingTop() - getPaddingBottom();
        // Track height is capped at w / 1.6 and the track is centred vertically in the padded
        // area. Example: w 153, h 93 gives min(93, 95.6) = 93.
        float trackH = Math.min(h, w / 1.6f);
        float left = getPaddingLeft();
        float top = getPaddingTop() + (h - trackH) / 2;
        rect.set(left, top, left + w, top + trackH);
        int on = onColor != null ? onColor : Configuration.Default.DEFAULT_ON_COLOR;
        paint.setColor(isChecked() ? on : Configuration.Default.DEFAULT_OFF_COLOR);
        if (!isEnabled()) {
            // Half alpha marks a disabled switch; the later setColor for the thumb sets its own
            // alpha, so only the track is dimmed.
            paint.setAlpha(128);
        }
        canvas.drawRoundRect(rect, trackH / 2, trackH / 2, paint);
        // The thumb is inset by 1/16 of the track height and centred half a track height from the
        // end for the current state; trackH 93 gives a radius of about 40.7.
        float radius = trackH / 2 - trackH / 16;
        float cx = isChecked() ? rect.right - trackH / 2 : rect.left + trackH / 2;
        paint.setColor(Configuration.Default.DEFAULT_THUMB_COLOR);
        canvas.drawCircle(cx, rect.centerY(), radius, paint);
    }
}
