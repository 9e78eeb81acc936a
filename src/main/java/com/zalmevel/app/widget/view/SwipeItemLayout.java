/*
 * Concrete swipe row built on SwipeMenuLayout: it forwards the base class's open and close events
 * to one optional listener, passing swipeAll through unchanged so the listener decides what a full
 * swipe means.
 */
package com.zalmevel.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A swipe-to-reveal list row (content first, menu after it) telling its listener when it opens and closes.
 */
public class SwipeItemLayout extends SwipeMenuLayout {

    public interface SwipeListener {
        void onSwipeOpen(SwipeItemLayout itemLayout, boolean swipeAll);

        void onSwipeClose(SwipeItemLayout itemLayout);
    }

    private SwipeListener swipeListener;

    public SwipeItemLayout(Context context) {
        this(context, null);
    }

    public SwipeItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    /**
     * Called by SwipeMenuLayout only when its open flag turns from false to true; with no listener
     * set, the event is dropped.
     */
    @Override
    protected void onOpened(boolean swipeAll) {
        if (swipeListener != null) {
            swipeListener.onSwipeOpen(this, swipeAll);
        }
    }

    @Override
    protected void onClosed() {
        if (swipeListener != null) {
            swipeListener.onSwipeClose(this);
        }
    }
}
