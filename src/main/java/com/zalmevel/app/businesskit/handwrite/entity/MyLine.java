/*
 * Draws a straight line from the fixed touch-down point to the latest finger position passed to
 * move, using a round-capped stroke of the given size.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;

/**
 * A straight line from the touch-down point to the finger.
 */
public class MyLine extends Action {
    private final float startX;
    private final float startY;
    private float stopX;
    private float stopY;
    private final int size;

    public MyLine(float x, float y, int size, int color) {
        super(color);
        this.startX = x;
        this.startY = y;
        // The stop point starts at the start point, so a draw before any move gives a zero-length
        // line, which the round cap shows as a dot.
        this.stopX = x;
        this.stopY = y;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawLine(startX, startY, stopX, stopY, StrokePaint.stroke(color, size));
    }

    @Override
    public void move(float mx, float my) {
        stopX = mx;
        stopY = my;
    }
}
