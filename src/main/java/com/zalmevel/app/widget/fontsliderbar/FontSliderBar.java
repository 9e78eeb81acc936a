/*
 * Draws a horizontal bar with evenly spaced ticks, an "A" above each tick that grows with the tick
 * index, and a round thumb on the current tick. Positions come from barLeft, barLength and tickX,
 * which are all derived from the current width, padding and thumbRadius, so onDraw and
 * onTouchEvent agree on where each tick is. A touch only changes the thumb colour while it is
 * down; on release the thumb jumps to the tick nearest the release point. The setters only store
 * values, so the ones that change size need applay() to remeasure and redraw.
 */
package com.zalmevel.app.widget.fontsliderbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A horizontal bar with tickCount ticks and a thumb that snaps to the nearest tick; the first ticks are labelled
 * "A" in growing sizes. Setters chain; applay() redraws. onIndexChanged fires when the thumb lands on a new tick.
 */
public class FontSliderBar extends View {

    public interface OnSliderBarChangeListener {
        void onIndexChanged(FontSliderBar bar, int index);
    }

    private int tickCount = 5;
    private float tickHeight = 24;
    private int barColor = Color.GRAY;
    private int textColor = Color.GRAY;
    private float textPadding = 20;
    private float textSize = 28;
    private float thumbRadius = 20;
    private int thumbColorNormal = Color.GRAY;
    private int thumbColorPressed = Color.DKGRAY;
    private int currentIndex;
    private boolean animation = true;
    private boolean pressed;
    private OnSliderBarChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public FontSliderBar(Context context) {
        this(context, null);
    }

    public FontSliderBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FontSliderBar setTickCount(int tickCount) {
        // Tick positions divide by tickCount - 1, so at least two ticks are required.
        if (tickCount < 2) {
            throw new IllegalArgumentException("tickCount less than 2; invalid tickCount.");
        }
        this.tickCount = tickCount;
        return this;
    }

    public FontSliderBar setTickHeight(float tickHeight) {
        this.tickHeight = tickHeight;
        return this;
    }

    public FontSliderBar setBarColor(int barColor) {
        this.barColor = barColor;
        return this;
    }

    public FontSliderBar setTextColor(int textColor) {
        this.textColor = textColor;
        return this;
    }

    public FontSliderBar setTextPadding(float textPadding) {
        this.textPadding = textPadding;
        return this;
    }

    public FontSliderBar setTextSize(float textSize) {
        this.textSize = textSize;
        return this;
    }

    public FontSliderBar setThumbRadius(float thumbRadius) {
        this.thumbRadius = thumbRadius;
        return this;
    }

    public FontSliderBar setThumbColorNormal(int color) {
        this.thumbColorNormal = color;
        return this;
    }

    public FontSliderBar setThumbColorPressed(int color) {
        this.thumbColorPressed = color;
        return this;
    }

    public FontSliderBar setOnSliderBarChangeListener(OnSliderBarChangeListener listener) {
        this.listener = listener;
        return this;
    }

    /** Moves the thumb to the tick (without telling the listener). */
    public FontSliderBar setThumbIndex(int index) {
        // Valid indices run from 0 to tickCount - 1.
        if (index < 0 || index >= tickCount) {
            throw new IllegalArgumentException("A thumb index is out of bounds. Check that it is between 0 and tickCount - 1");
        }
        this.currentIndex = index;
        invalidate();
        return this;
    }

    public FontSliderBar withAnimation(boolean animation) {
        this.animation = animation;
        return this;
    }

    public void applay() {
        // requestLayout re-runs onMeasure, whose height depends on text size, text padding, tick
        // height and thumb radius.
        requestLayout();
        invalidate();
    }

    public int getCurrentIndex() {
        return currentIndex;
    }

    private float barLeft() {
        // The bar is inset by the thumb radius so the thumb stays inside the view at either end.
        return getPaddingLeft() + thumbRadius;
    }

    private float barLength() {
        // Kept at least one pixel so the release maths never divides by zero.
        return Math.max(1, getWidth() - getPaddingLeft() - getPaddingRight() - 2 * thumbRadius);
    }

    private float tickX(int index) {
        // With width 440, no padding and radius 20, the bar runs from 20 for 400 pixels; with 5
        // ticks, tick 2 sits at 20 + 400 * 2 / 4 = 220.
        return barLeft() + barLength() * index / (tickCount - 1);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Leaves room for text of textSize, the text gap, and the taller of tick or thumb, plus
        // vertical padding; with the defaults that is 28 + 20 + 40 = 88 before padding. Width
        // follows the parent's spec.
        int height = (int) (textSize + textPadding + Math.max(tickHeight, thumbRadius * 2) + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The bar runs through the middle of a bottom band as tall as the tick or the thumb,
        // whichever is taller.
        float barY = getHeight() - getPaddingBottom() - Math.max(tickHeight, thumbRadius * 2) / 2;
        paint.setColor(barColor);
        paint.setStrokeWidth(3);
        canvas.drawLine(barLeft(), barY, barLeft() + barLength(), barY, paint);
        paint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < tickCount; i++) {
            float x = tickX(i);
            paint.setColor(barColor);
            canvas.drawLine(x, barY - tickHeight / 2, x, barY + tickHeight / 2, paint);
            paint.setColor(textColor);
            // Each label is 10% of textSize larger than the one before, starting at 0.8x for tick
            // 0; with 5 ticks the last label is 1.2x.
            paint.setTextSize(textSize * (0.8f + 0.1f * i));
            canvas.drawText("A", x, barY - tickHeight / 2 - textPadding, paint);
        }
        paint.setColor(pressed ? thumbColorPressed : thumbColorNormal);
        canvas.drawCircle(tickX(currentIndex), barY, thumbRadius, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // Down and move only show the pressed colour; the thumb does not follow the
                // finger.
                pressed = true;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
                pressed = false;
                // Converts the release point to a fraction of the tick span and rounds it, e.g. x
                // 300 in the layout above gives (300 - 20) / 400 * 4 = 2.8, which becomes tick 3.
                int index = Math.round((event.getX() - barLeft()) / barLength() * (tickCount - 1));
                // Releases beyond either end snap to the first or last tick.
                index = Math.max(0, Math.min(tickCount - 1, index));
                // The listener fires only when the tick actually changes.
                if (index != currentIndex) {
                    currentIndex = index;
                    if (listener != null) {
                        listener.onIndexChanged(this, currentIndex);
                    }
                }
                invalidate();
                return true;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the normal colour without moving the thumb.
                pressed = false;
                invalidate();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
