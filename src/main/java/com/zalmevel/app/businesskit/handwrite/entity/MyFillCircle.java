/*
 * Draws a filled disc centred on the touch-down point, with its radius taken from the latest
 * finger position stored by move.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;

/**
 * A filled circle around the touch-down point through the finger.
 */
public class MyFillCircle extends Action {
    private final float startX;
    private final float startY;
    private float stopX;
    private float stopY;
    private final int size;

    public MyFillCircle(float x, float y, int size, int color) {
        super(color);
        this.startX = x;
        this.startY = y;
        this.stopX = x;
        this.stopY = y;
        this.size = size;
    }

    @Override
    public void draw(Canvas canvas) {
        // The radius is the distance to the finger: start (0,0) and finger (6,8) give 10. The fill
        // paint has no stroke width, so size plays no part in the drawing.
        canvas.drawCircle(startX, startY, (float) Math.hypot(stopX - startX, stopY - startY), StrokePaint.fill(color));
    }

    @Override
    public void move(float mx, float my) {
        stopX = mx;
        stopY = my;
    }
}
