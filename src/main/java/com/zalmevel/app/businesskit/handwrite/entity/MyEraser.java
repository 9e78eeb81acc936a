/*
 * Erases along a free-hand path. Move extends the path with straight segments, and draw strokes
 * the path with the CLEAR transfer mode so the pixels under it are wiped on the target canvas.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

/**
 * The eraser: a wide stroke that clears what it passes over.
 */
public class MyEraser extends Action {
    private final Path path = new Path();
    private final int size;

    public MyEraser(float x, float y, int size, int color) {
        super(color);
        this.size = size;
        path.moveTo(x, y);
        // The zero-length segment lets a plain tap leave a round dot before any move arrives.
        path.lineTo(x, y);
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = StrokePaint.stroke(color, size);
        // CLEAR ignores the paint colour, so only the stroke's shape and width matter.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        canvas.drawPath(path, paint);
    }

    @Override
    public void move(float mx, float my) {
        path.lineTo(mx, my);
    }
}
