/*
 * Draws the adapter's items centred: the current item in black with the label, and up to three
 * neighbours on each side in grey, all shifted by the pending drag offset. Touch moves accumulate
 * in dragOffset. Each time the offset passes half an item height, currentItem moves one step
 * through setCurrentItem, which wraps when cyclic and clamps otherwise. Any event other than a
 * down or a move drops the leftover offset, so the wheel snaps back onto the current item.
 * setAdapter resets the selection to the first item.
 */
package com.zalmevel.app.businesskit.util.dialog;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical number wheel: the current item in the middle, its neighbours above and below; a drag
 * turns it (round when cyclic). The label is drawn after the current item.
 */
public class WheelView extends View {

    /** Text size of the items, in pixels. */
    public int TEXT_SIZE = 40;

    /**
     * The view's height is split into this many rows to get the row height.
     */
    private static final int VISIBLE_ITEMS = 5;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private NumericWheelAdapter adapter;
    private boolean cyclic;
    private String label;
    private int currentItem;
    private float lastY;
    private float dragOffset;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setAdapter(NumericWheelAdapter adapter) {
        this.adapter = adapter;
        currentItem = 0;
        invalidate();
    }

    public NumericWheelAdapter getAdapter() {
        return adapter;
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    public void setCurrentItem(int index) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        if (count == 0) {
            currentItem = 0;
        } else if (cyclic) {
            // Wraps in both directions. For example, with 12 items, -1 becomes 11 and 13 becomes
            // 1.
            currentItem = ((index % count) + count) % count;
        } else {
            // Without cycling, the index is clamped, so dragging past either end stops at the
            // first or last item.
            currentItem = Math.max(0, Math.min(count - 1, index));
        }
        invalidate();
    }

    private int itemHeight() {
        // The minimum of 1 keeps the drag loops in onTouchEvent finishing even before layout, when
        // the height is still 0.
        return Math.max(1, getHeight() / VISIBLE_ITEMS);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (adapter == null || adapter.getItemsCount() == 0) {
            return;
        }
        paint.setTextSize(TEXT_SIZE);
        int h = itemHeight();
        float centerY = getHeight() / 2f;
        int count = adapter.getItemsCount();
        // The loop runs i from -3 to 3, one row more than is visible on each side, so a row
        // sliding in during a drag is already drawn.
        for (int i = -VISIBLE_ITEMS / 2 - 1; i <= VISIBLE_ITEMS / 2 + 1; i++) {
            int index = currentItem + i;
            if (cyclic) {
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (i == 0 && label != null) {
                text = text + " " + label;
            }
            paint.setColor(i == 0 ? Color.BLACK : Color.GRAY);
            // Each row is centred on centerY + i * h, plus the drag offset. Subtracting half of
            // ascent plus descent (ascent is negative) centres the text vertically on that line.
            float y = centerY + i * h + dragOffset - (paint.ascent() + paint.descent()) / 2;
            canvas.drawText(text, getWidth() / 2f, y, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Returning true on the down event is what makes the view receive the following
                // move events.
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset += event.getY() - lastY;
                lastY = event.getY();
                int h = itemHeight();
                // Dragging down more than half a row steps to the previous item and takes one row
                // off the offset. For example, with h = 80, an offset of 50 becomes -30 and the
                // current item moves back by one.
                while (dragOffset > h / 2f) {
                    dragOffset -= h;
                    setCurrentItem(currentItem - 1);
                }
                while (dragOffset < -h / 2f) {
                    dragOffset += h;
                    setCurrentItem(currentItem + 1);
                }
                invalidate();
                return true;
            // This branch covers up, cancel and any other action, so a release always resets the
            // drag.
            default:
                dragOffset = 0;
                invalidate();
                return true;
        }
    }
}
