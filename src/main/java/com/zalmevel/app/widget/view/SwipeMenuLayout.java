/*
 * Lays out the first child as the row's content and every later visible child end to end after it,
 * then reveals those later children by scrolling the whole group horizontally. onMeasure sizes the
 * row from the content, and menuWidth() is the total width of the later children, which bounds the
 * scroll. onInterceptTouchEvent and onTouchEvent share downX, lastX and dragging: interception
 * decides when a move becomes a swipe, and onTouchEvent follows the finger and settles the row on
 * release. open() and close() keep the open flag and call the subclass hooks only on a real
 * change.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

/**
 * A row whose first child fills it and whose other children (the menu) sit to its right; a leftward swipe
 * reveals the menu, settling open or closed on release.
 */
abstract class SwipeMenuLayout extends ViewGroup {
    /**
     * Pixels a finger must travel horizontally before a move counts as a swipe; read once from the
     * platform's scaled touch slop for this context.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private float lastX;
    /**
     * Set by interception or by a move, read on release: only a drag settles the row, so a plain
     * tap leaves it where it was.
     */
    private boolean dragging;
    /**
     * Whether subclasses were last told the row is open; open() and close() flip it, so repeated
     * calls fire onOpened or onClosed once per change.
     */
    private boolean open;
    private boolean swipeEnable = true;

    SwipeMenuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    protected abstract void onOpened(boolean swipeAll);

    protected abstract void onClosed();

    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
    }

    public boolean isOpen() {
        return open;
    }

    /**
     * Sums the measured widths of the non-GONE children after the first, which is the furthest
     * scrollX may go. Example: menu buttons of 80 and 120 px give 200; with only a content child
     * it is 0.
     */
    protected int menuWidth() {
        int width = 0;
        for (int i = 1; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                width += child.getMeasuredWidth();
            }
        }
        return width;
    }

    /**
     * Scrolls by the full menu width so the last menu child's right edge meets the row's right
     * edge; this path always passes false as swipeAll.
     */
    public void open() {
        scrollTo(menuWidth(), 0);
        if (!open) {
            open = true;
            onOpened(false);
        }
    }

    public void close() {
        scrollTo(0, 0);
        if (open) {
            open = false;
            onClosed();
        }
    }

    /**
     * The content child decides the row's size, then it is measured again at exactly that size so
     * it fills the row; each menu child gets the row's height exactly and at most its width.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (getChildCount() == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        View content = getChildAt(0);
        measureChild(content, widthMeasureSpec, heightMeasureSpec);
        int width = resolveSize(content.getMeasuredWidth(), widthMeasureSpec);
        int height = resolveSize(content.getMeasuredHeight(), heightMeasureSpec);
        setMeasuredDimension(width, height);
        content.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        for (int i = 1; i < getChildCount(); i++) {
            View menu = getChildAt(i);
            measureChild(menu, MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST), MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Children sit end to end from x = 0, so menu children lie past the right edge until
        // scrolled in; GONE children take no space, matching menuWidth().
        int x = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Interception and dragging need at least one menu child; with swipe off the row behaves
        // as a plain ViewGroup.
        if (!swipeEnable || getChildCount() < 2) {
            return false;
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                dragging = false;
                return false;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - downX;
                // Intercepts only when horizontal travel beats both the slop and the vertical
                // travel, so vertical scrolling in a parent list still works. Example: slop 16, dx
                // −30, dy 10 starts a swipe; dx −30, dy 40 does not.
                if (Math.abs(dx) > touchSlop && Math.abs(dx) > Math.abs(ev.getY() - downY)) {
                    dragging = true;
                    lastX = ev.getX();
                    // Keeps the parent from taking the rest of the gesture; released again on up
                    // or cancel in onTouchEvent.
                    getParent().requestDisallowInterceptTouchEvent(true);
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!swipeEnable || getChildCount() < 2) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = lastX = ev.getX();
                downY = ev.getY();
                // Returning true on down keeps the following moves coming to this view when no
                // child took the down.
                return true;
            case MotionEvent.ACTION_MOVE:
                // A leftward move raises scrollX by the same distance, then it is clamped to [0,
                // menuWidth]. Example: scrollX 50, lastX 300, x 280 gives 70.
                int scroll = (int) (getScrollX() + lastX - ev.getX());
                scrollTo(Math.max(0, Math.min(menuWidth(), scroll)), 0);
                lastX = ev.getX();
                dragging = true;
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    // Settles by the halfway mark with integer division: a 200 px menu opens at
                    // scrollX 101 and closes at 100.
                    if (getScrollX() > menuWidth() / 2) {
                        open();
                    } else {
                        close();
                    }
                }
                dragging = false;
                getParent().requestDisallowInterceptTouchEvent(false);
                return true;
            default:
                return super.onTouchEvent(ev);
        }
    }
}
