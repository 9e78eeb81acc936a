/*
 * Draws a fixed string on the canvas at a movable point. Each line of the text goes on its own
 * row, and move relocates the whole block to the finger.
 */
package com.zalmevel.app.businesskit.handwrite.entity;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Typed text placed on the picture (one line per line break).
 */
public class MyText extends Action {
    private float x;
    private float y;
    private final float size;
    private final String text;

    /**
     * The y value is the baseline of the first line, because drawText places text on its baseline.
     */
    public MyText(float x, float y, float size, int color, String text) {
        super(color);
        this.x = x;
        this.y = y;
        this.size = size;
        this.text = text;
    }

    @Override
    public void draw(Canvas canvas) {
        Paint paint = StrokePaint.fill(color);
        paint.setTextSize(size);
        float lineY = y;
        // A string with no line break draws as a single line.
        for (String line : text.split("\n")) {
            canvas.drawText(line, x, lineY, paint);
            // Rows are spaced 1.2 times the text size apart: size 20 puts lines at y, y+24 and
            // y+48.
            lineY += size * 1.2f;
        }
    }

    @Override
    public void move(float mx, float my) {
        x = mx;
        y = my;
    }

    public String getText() {
        return text;
    }
}
