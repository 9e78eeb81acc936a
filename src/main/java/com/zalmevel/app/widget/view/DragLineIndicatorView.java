/*
 * Draws a two-segment stroked path whose middle point sinks below its ends in proportion to the
 * drag scale, so a flat line becomes a V as the scale rises. setDragScale clamps the scale and
 * requests a redraw. onDraw rebuilds the path from the current size on each pass, so it follows
 * size changes without extra work.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * The handle above a sliding panel: a short line that bends into a downward chevron as the drag scale goes
 * from 0 (collapsed) to 1 (expanded).
 */
public class DragLineIndicatorView extends View {
    private float dragScale;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public DragLineIndicatorView(Context context) {
        this(context, null);
    }

    public DragLineIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        // A 4 dp stroke with round caps and joins, so the ends and the bend look soft.
        paint.setStrokeWidth(4 * context.getResources().getDisplayMetrics().density);
        paint.setColor(0xFFCCCCCC);
    }

    public void setLineColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setDragScale(float dragScale) {
        // Clamped to 0..1, so a value such as 1.3 from an overshooting drag draws as 1.
        this.dragScale = Math.max(0f, Math.min(1f, dragScale));
        invalidate();
    }

    public float getDragScale() {
        return dragScale;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float stroke = paint.getStrokeWidth();
        // Ends are pulled in by one stroke width so the round caps stay inside the padding.
        float left = getPaddingLeft() + stroke;
        float right = getWidth() - getPaddingRight() - stroke;
        float centerY = getHeight() / 2f;
        // Height of the bend, where the ends rise by half and the middle drops by half. With
        // height 40 px, stroke 4 px and scale 1, bend is 16, the ends sit at y 12 and the middle
        // at y 28. At scale 0 all three points sit at y 20.
        float bend = (getHeight() / 2f - stroke) * dragScale;
        path.reset();
        path.moveTo(left, centerY - bend / 2);
        path.lineTo((left + right) / 2, centerY + bend / 2);
        path.lineTo(right, centerY - bend / 2);
        canvas.drawPath(path, paint);
    }
}
