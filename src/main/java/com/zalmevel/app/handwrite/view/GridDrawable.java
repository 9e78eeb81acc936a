/*
 * Draws the handwriting pad's background. It fills the canvas with the background colour, then
 * draws solid grid lines every cell and dashed lines halfway between them, both vertically and
 * horizontally. Cell sizes are clamped to at least 1 so the drawing loops always advance.
 */
package com.zalmevel.app.handwrite.view;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;

/**
 * The background of the handwriting pad: cells of the given size with dashed centre lines.
 */
public class GridDrawable extends Drawable {

    private final int cellWidth;
    private final int cellHeight;
    private final int backgroundColor;
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public GridDrawable(int cellWidth, int cellHeight, int backgroundColor) {
        // With a cell size of 0, the loops in draw would never move forward; clamping to 1
        // prevents this.
        this.cellWidth = Math.max(1, cellWidth);
        this.cellHeight = Math.max(1, cellHeight);
        this.backgroundColor = backgroundColor;
        linePaint.setColor(Color.LTGRAY);
        linePaint.setStrokeWidth(2);
        dashPaint.setColor(Color.LTGRAY);
        dashPaint.setStrokeWidth(1);
        // The dash pattern is 8 pixels drawn, then 8 pixels skipped, starting at phase 0.
        dashPaint.setPathEffect(new DashPathEffect(new float[]{8, 8}, 0));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        Rect b = getBounds();
        canvas.drawColor(backgroundColor);
        // Lines run from the left bound up to and including the right bound. For example, with
        // bounds 0..100 and cells 40 wide, solid lines fall at 0, 40 and 80, and dashed lines at
        // 20, 60 and 100.
        for (int x = b.left; x <= b.right; x += cellWidth) {
            canvas.drawLine(x, b.top, x, b.bottom, linePaint);
            canvas.drawLine(x + cellWidth / 2f, b.top, x + cellWidth / 2f, b.bottom, dashPaint);
        }
        // The same stepping as the columns is applied to rows, using cellHeight and the top and
        // bottom bounds.
        for (int y = b.top; y <= b.bottom; y += cellHeight) {
            canvas.drawLine(b.left, y, b.right, y, linePaint);
            canvas.drawLine(b.left, y + cellHeight / 2f, b.right, y + cellHeight / 2f, dashPaint);
        }
    }

    public int getCellWidth() {
        return cellWidth;
    }

    public int getCellHeight() {
        return cellHeight;
    }

    /**
     * Alpha and the colour filter are applied to linePaint; dashPaint and the background colour
     * keep their own settings.
     */
    @Override
    public void setAlpha(int alpha) {
        linePaint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        linePaint.setColorFilter(colorFilter);
    }

    /**
     * Reported as opaque because draw first fills the canvas with drawColor.
     */
    @Override
    public int getOpacity() {
        return PixelFormat.OPAQUE;
    }
}
