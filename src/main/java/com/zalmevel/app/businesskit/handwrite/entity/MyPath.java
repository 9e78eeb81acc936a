/*
 * Draws a smoothed free-hand stroke. The first constructor starts a new stroke at a touch point.
 * The second wraps a path built elsewhere and marks whether it is a region stroke. Move adds
 * quadratic segments through the midpoints of successive finger positions.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * A free-hand stroke; region strokes are those written on the bottom pad into a zone.
 */
public class MyPath extends Action {
    private final Path path;
    private final int size;
    /**
     * Only the second constructor can set this to true.
     */
    private final boolean region;
    private float lastX;
    private float lastY;

    public MyPath(float x, float y, int size, int color) {
        super(color);
        this.path = new Path();
        this.size = size;
        this.region = false;
        path.moveTo(x, y);
        // The zero-length segment makes a tap without movement draw a dot.
        path.lineTo(x, y);
        lastX = x;
        lastY = y;
    }

    public MyPath(Path path, int size, int color, boolean region) {
        super(color);
        // The Path copy constructor copies the path, so later edits to the caller's path leave
        // this stroke unchanged.
        this.path = new Path(path);
        this.size = size;
        this.region = region;
    }

    public Path getPath() {
        return path;
    }

    public boolean isRegion() {
        return region;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = StrokePaint.stroke(color, size);
        canvas.drawPath(path, paint);
    }

    @Override
    public void move(float mx, float my) {
        // The last finger point becomes the control point and the midpoint becomes the end. With
        // last (0,0) and finger (10,20), the curve ends at (5,10).
        path.quadTo(lastX, lastY, (mx + lastX) / 2, (my + lastY) / 2);
        lastX = mx;
        lastY = my;
    }
}
