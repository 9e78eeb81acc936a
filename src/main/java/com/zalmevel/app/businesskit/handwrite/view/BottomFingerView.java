/*
 * Collects finger strokes on a grey pad and, 700 ms after the last lift, commits them as one
 * glyph. The strokes are shifted so their left edge sits at the activity's cursor and scaled to
 * the zone height. They are then mapped into picture coordinates and handed to the activity, and
 * the cursor advances by the glyph width. A new touch within the delay cancels the pending commit,
 * so several strokes form one character. The activity must be set first, or strokes are dropped on
 * commit.
 */
package com.zalmevel.app.businesskit.handwrite.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.zalmevel.app.businesskit.handwrite.activity.AnnotationWithZoneActivity;
import com.zalmevel.app.businesskit.handwrite.entity.DrawPath;

import java.util.ArrayList;
import java.util.List;

/**
 * The writing pad at the bottom of the zone mode: what is written here is shrunk into the zone at
 * its cursor once the hand rests (a character at a time), and the cursor moves on.
 */
public class BottomFingerView extends View {

    /**
     * Milliseconds of rest after a lift before the strokes are committed.
     */
    private static final long COMMIT_DELAY = 700;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Path> strokes = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A single Runnable instance is kept so that removeCallbacks can cancel exactly the pending
     * commit.
     */
    private final Runnable commit = this::commitStrokes;
    private AnnotationWithZoneActivity activity;
    private Path current;
    private int color = Color.BLACK;
    /**
     * Pad strokes are drawn at three times this width.
     */
    private int size = 6;

    public BottomFingerView(Context context) {
        this(context, null);
    }

    public BottomFingerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeJoin(Paint.Join.ROUND);
    }

    public void setActivity(AnnotationWithZoneActivity activity) {
        this.activity = activity;
    }

    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawColor(Color.parseColor("#F2F2F2"));
        paint.setColor(color);
        // The pad shows strokes three times thicker than size: a size of 6 draws 18 px lines.
        paint.setStrokeWidth(size * 3f);
        for (Path p : strokes) {
            canvas.drawPath(p, paint);
        }
        if (current != null) {
            canvas.drawPath(current, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Cancelling the pending commit lets a stroke begun within the delay join the same
                // character.
                handler.removeCallbacks(commit);
                current = new Path();
                current.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (current != null) {
                    current.lineTo(x, y);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (current != null) {
                    current.lineTo(x, y);
                    // The finished stroke joins the current character and is not committed yet.
                    strokes.add(current);
                    current = null;
                }
                // Each lift restarts the timer, because the earlier post was removed on
                // touch-down.
                handler.postDelayed(commit, COMMIT_DELAY);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    /** Shrinks the written strokes into the zone at the cursor and hands them to the screen. */
    private void commitStrokes() {
        // With no strokes, no activity or an unmeasured pad, the strokes are thrown away and
        // nothing reaches the activity.
        if (strokes.isEmpty() || activity == null || getHeight() == 0) {
            strokes.clear();
            invalidate();
            return;
        }
        RectF bounds = new RectF();
        RectF one = new RectF();
        // Bounds start from the first stroke so the union covers only the real strokes.
        strokes.get(0).computeBounds(bounds, true);
        for (Path p : strokes) {
            p.computeBounds(one, true);
            bounds.union(one);
        }
        float zoneHeight = activity.getZoneBottom() - activity.getZoneTop();
        // Pad height maps to zone height: a 120 px zone over a 480 px pad gives a scale of 0.25.
        float scale = zoneHeight / getHeight();
        float cursorX = activity.getCursorX();
        // A zero touch scale is treated as 1 so the later 1/touchScale never divides by zero.
        float touchScale = activity.getTouchScalse() == 0 ? 1 : activity.getTouchScalse();
        List<DrawPath> result = new ArrayList<>();
        for (Path p : strokes) {
            Path mapped = new Path(p);
            Matrix m = new Matrix();
            // Only x is shifted by the glyph's left edge, so the strokes keep their vertical place
            // relative to the pad. Trace: with scale 0.25, cursor 300, zone top 100, picture
            // offset (20,30) and touch scale 2, the pad point (left+40, 200) becomes (10,50), then
            // (310,150), then (290,120), then (145,60).
            m.postTranslate(-bounds.left, 0);
            m.postScale(scale, scale);
            m.postTranslate(cursorX, activity.getZoneTop());
            // into the picture's coordinates, as the drawing actions are kept
            m.postTranslate(-activity.getBgBitmap_left(), -activity.getBgBitmap_top());
            m.postScale(1 / touchScale, 1 / touchScale);
            mapped.transform(m);
            result.add(new DrawPath(mapped));
        }
        activity.addBottomPath(result);
        // The cursor moves by the scaled glyph width plus an 8 px gap: a 160 px wide glyph at 0.25
        // moves it by 48.
        activity.moveCursor(bounds.width() * scale + 8);
        // Clearing the strokes here makes the next character start from an empty pad.
        strokes.clear();
        invalidate();
    }
}
