/*
 * Draws strokes over an optional base picture. Each gesture becomes a Stroke with its own Paint,
 * fixed at finger-down from the current colour, width and pen type. onDraw draws the base bitmap
 * set by init, then all strokes in one saved layer. undo removes the most recent stroke.
 * buildAreaBitmap composes the same picture into a new bitmap and can crop it to the pen strokes.
 * init should come first; without it, the base is skipped and the view size is used.
 */
package com.zalmevel.app.handwrite.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The whiteboard: strokes of the pen (type 0) or the eraser (type 1), undo, and the drawn area as
 * a bitmap.
 */
public class PaintView extends View {

    public static final int TYPE_PEN = 0;
    public static final int TYPE_ERASER = 1;

    /**
     * bounds grows with each touch point of the stroke, so it covers point centres but not stroke
     * width.
     */
    private static class Stroke {
        final Path path = new Path();
        /**
         * A per-stroke snapshot: later changes to colour, width or type do not change strokes
         * already drawn.
         */
        final Paint paint;
        final RectF bounds = new RectF();

        Stroke(Paint paint) {
            this.paint = paint;
        }
    }

    private final List<Stroke> strokes = new ArrayList<>();
    private Stroke current;
    private int paintColor = Color.BLACK;
    private float paintWidth = 14;
    private int penType = TYPE_PEN;
    private Bitmap bitmap;
    private Canvas bitmapCanvas;

    public PaintView(Context context) {
        super(context);
    }

    public PaintView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the size of the canvas, optionally starting from a picture. */
    public void init(int width, int height, Bitmap background) {
        // Clamped to at least 1 because createBitmap rejects a size of 0.
        bitmap = Bitmap.createBitmap(Math.max(1, width), Math.max(1, height), Bitmap.Config.ARGB_8888);
        bitmapCanvas = new Canvas(bitmap);
        if (background != null) {
            bitmapCanvas.drawBitmap(background, 0, 0, null);
        }
        // Strokes from before the new base are dropped.
        strokes.clear();
    }

    public void setPaintColor(int color) {
        paintColor = color;
    }

    public void setPaintWidth(int width) {
        paintWidth = width;
    }

    public void setPenType(int type) {
        penType = type;
    }

    public boolean isEraser() {
        return penType == TYPE_ERASER;
    }

    public boolean isEmpty() {
        return strokes.isEmpty();
    }

    private Paint newPaint() {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeWidth(paintWidth);
        if (penType == TYPE_ERASER) {
            // CLEAR wipes pixels under the stroke, and the eraser is twice as wide; for example,
            // width 14 gives a 28-pixel eraser.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
            paint.setStrokeWidth(paintWidth * 2);
        } else {
            paint.setColor(paintColor);
        }
        return paint;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // The paint is made at finger-down, so a setting changed mid-gesture applies only
                // from the next stroke.
                current = new Stroke(newPaint());
                current.path.moveTo(x, y);
                current.bounds.set(x, y, x, y);
                // The stroke is added at once, so it shows while the finger moves.
                strokes.add(current);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.path.lineTo(x, y);
                    current.bounds.union(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.path.lineTo(x, y);
                    current.bounds.union(x, y);
                }
                // Clearing current makes stray moves ignored until the next finger-down.
                current = null;
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    private void render(Canvas canvas) {
        // An offscreen layer confines the eraser's CLEAR to the strokes. The base bitmap drawn
        // underneath stays visible where strokes are erased.
        int layer = canvas.saveLayer(null, null);
        for (Stroke s : strokes) {
            canvas.drawPath(s.path, s.paint);
        }
        canvas.restoreToCount(layer);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        render(canvas);
    }

    public void undo() {
        if (!strokes.isEmpty()) {
            // The last stroke may be an eraser stroke; undoing it brings back what it hid.
            strokes.remove(strokes.size() - 1);
            invalidate();
        }
    }

    public void reset() {
        strokes.clear();
        if (bitmap != null) {
            // The base picture from init is wiped as well, not only the strokes.
            bitmap.eraseColor(Color.TRANSPARENT);
        }
        invalidate();
    }

    /** The drawing as a bitmap; with crop, only the area the pen strokes cover. */
    public Bitmap buildAreaBitmap(boolean crop) {
        // The size follows the init bitmap when there is one, otherwise the view size.
        int w = bitmap != null ? bitmap.getWidth() : Math.max(1, getWidth());
        int h = bitmap != null ? bitmap.getHeight() : Math.max(1, getHeight());
        Bitmap out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
        render(canvas);
        if (!crop || strokes.isEmpty()) {
            return out;
        }
        RectF area = null;
        for (Stroke s : strokes) {
            // Eraser strokes are skipped, so erasing never enlarges the crop.
            if (s.paint.getXfermode() != null) {
                continue;
            }
            if (area == null) {
                area = new RectF(s.bounds);
            } else {
                area.union(s.bounds);
            }
        }
        // When every stroke is an eraser stroke, the full picture is returned.
        if (area == null) {
            return out;
        }
        // Padded by the widest pen width. For example, bounds with left 50 and a pen of 14 give a
        // left of 36, clamped at 0.
        float pad = maxPenWidth();
        int left = (int) Math.max(0, area.left - pad);
        int top = (int) Math.max(0, area.top - pad);
        int right = (int) Math.min(w, area.right + pad);
        int bottom = (int) Math.min(h, area.bottom + pad);
        // A region with no width or height falls back to the full picture.
        if (right <= left || bottom <= top) {
            return out;
        }
        return Bitmap.createBitmap(out, left, top, right - left, bottom - top);
    }

    private float maxPenWidth() {
        float max = 0;
        for (Stroke s : strokes) {
            if (s.paint.getXfermode() == null) {
                max = Math.max(max, s.paint.getStrokeWidth());
            }
        }
        return max;
    }

    public void release() {
        strokes.clear();
        // After release, onDraw skips the base, and buildAreaBitmap uses the view size until init
        // is called again.
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
        bitmap = null;
        bitmapCanvas = null;
    }
}
