/*
 * Draws a rectangle outline between the touch-down point and the latest finger position, with a
 * round-joined stroke of the given size.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;

/**
 * A rectangle outline spanned by the touch-down point and the finger.
 */
public class MyRect extends Action {
    private final float startX;
    private final float startY;
    private float stopX;
    private float stopY;
    private final int size;

    public MyRect(float x, float y, int size, int color) {
        super(color);
        this.startX = x;
        this.startY = y;
        this.stopX = x;
        this.stopY = y;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        // The corners are normalised as in the filled rectangle, so any drag direction gives a
        // proper rectangle.
        canvas.drawRect(Math.min(startX, stopX), Math.min(startY, stopY), Math.max(startX, stopX), Math.max(startY, stopY), StrokePaint.stroke(color, size));
    }

    @Override
    public void move(float mx, float my) {
        stopX = mx;
        stopY = my;
    }
}
