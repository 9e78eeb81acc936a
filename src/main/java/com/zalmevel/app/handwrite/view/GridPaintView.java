/*
 * Records one handwritten character as a single Path and shows it. Every touch point extends both
 * the path and the bounding rectangle area. The listener hears onWriteStart on each finger-down
 * and onWriteCompleted with that stroke's duration on up or cancel. buildBitmap redraws the path
 * onto a fresh bitmap sized to the content or the view. It optionally crops a square around area,
 * padded by the stroke width, then scales the result to the requested size. reset clears the path
 * and marks the pad empty, so the next stroke starts area anew.
 */
package com.zalmevel.app.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * The handwriting pad: the user writes one character; it is told when a stroke starts and ends,
 * and gives the written character as a bitmap of a text size.
 */
public class GridPaintView extends View {

    public interface WriteListener {
        void onWriteStart();

        void onWriteCompleted(long durationMillis);
    }

    /**
     * All strokes share this one path and the single paint. After setPaintColor or setPaintWidth,
     * onDraw redraws every stroke already written with the new settings.
     */
    private final Path path = new Path();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF area = new RectF();
    /**
     * Tells ACTION_DOWN whether to start area at the touch point or extend it to include the
     * point.
     */
    private boolean empty = true;
    private WriteListener writeListener;
    private long strokeStart;
    /**
     * When set above 0, the content sizes override the view's size in buildBitmap.
     */
    private int contentWidth;
    private int contentHeight;

    public GridPaintView(Context context) {
        this(context, null);
    }

    public GridPaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(14);
    }

    public void setWriteListener(WriteListener writeListener) {
        this.writeListener = writeListener;
    }

    public void setPaintColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public void setPaintWidth(int width) {
        paint.setStrokeWidth(width);
        invalidate();
    }

    public void setContentWidth(int contentWidth) {
        this.contentWidth = contentWidth;
    }

    public void setContentHeight(int contentHeight) {
        this.contentHeight = contentHeight;
    }

    public boolean isEmpty() {
        return empty;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Taken on each finger-down, so the duration reported on up covers only the
                // current stroke.
                strokeStart = SystemClock.uptimeMillis();
                path.moveTo(x, y);
                // The first touch after a reset sets area to a single point; later touches widen
                // it, so area spans all strokes.
                if (empty) {
                    area.set(x, y, x, y);
                } else {
                    area.union(x, y);
                }
                empty = false;
                if (writeListener != null) {
                    writeListener.onWriteStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                path.lineTo(x, y);
                area.union(x, y);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Cancel is treated like up, so the listener still hears onWriteCompleted when a
                // gesture is interrupted.
                path.lineTo(x, y);
                area.union(x, y);
                if (writeListener != null) {
                    writeListener.onWriteCompleted(SystemClock.uptimeMillis() - strokeStart);
                }
                break;
            default:
                break;
        }
        invalidate();
        // Returning true claims the gesture; without it, the move and up events would not arrive.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    /**
     * The written character scaled to size x size pixels; with crop, the written area (made
     * square) rather than the whole pad is taken.
     */
    public Bitmap buildBitmap(boolean crop, int size) {
        // Falls back to the view size and never drops below 1, because createBitmap rejects a size
        // of 0.
        int w = Math.max(1, contentWidth > 0 ? contentWidth : getWidth());
        int h = Math.max(1, contentHeight > 0 ? contentHeight : getHeight());
        Bitmap full = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        // Only the path is drawn, so the pixels around the writing stay transparent.
        new Canvas(full).drawPath(path, paint);
        Bitmap source = full;
        if (crop && !empty) {
            // area tracks the centres of the touch points, not the stroke edges, so it is padded
            // by the stroke width.
            float pad = paint.getStrokeWidth();
            // For example, with an area 100×60 centred at (150,120) and a stroke of 14, side is
            // 100+28=128. That gives left 86, top 56, right 214 and bottom 184, each then clamped
            // to the bitmap.
            float side = Math.max(area.width(), area.height()) + pad * 2;
            float cx = area.centerX();
            float cy = area.centerY();
            int left = (int) Math.max(0, cx - side / 2);
            int top = (int) Math.max(0, cy - side / 2);
            int right = (int) Math.min(w, cx + side / 2);
            int bottom = (int) Math.min(h, cy + side / 2);
            // If clamping leaves no width or height, the whole pad is scaled instead.
            if (right > left && bottom > top) {
                source = Bitmap.createBitmap(full, left, top, right - left, bottom - top);
            }
        }
        // createScaledBitmap needs a positive size, so size values of 0 or below give 1×1.
        int target = Math.max(1, size);
        return Bitmap.createScaledBitmap(source, target, target, true);
    }

    /**
     * area is not cleared here; the next ACTION_DOWN resets it because empty is true.
     */
    public void reset() {
        path.reset();
        empty = true;
        invalidate();
    }

    /**
     * Dropping the listener means later touches no longer call back into the holder.
     */
    public void release() {
        path.reset();
        writeListener = null;
    }
}
