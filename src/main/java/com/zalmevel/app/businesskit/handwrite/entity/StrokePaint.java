/*
 * Builds the paints for the drawing actions: a round-capped, round-joined stroke paint of a given
 * width, or a plain fill paint.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Paint;

/**
 * Paints of the drawing actions.
 */
final class StrokePaint {
    private StrokePaint() {
    }

    /**
     * Each call returns a new Paint, so a caller such as the eraser can set a transfer mode
     * without affecting other actions.
     */
    static Paint stroke(int color, float size) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(size);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        return paint;
    }

    static Paint fill(int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        return paint;
    }
}
