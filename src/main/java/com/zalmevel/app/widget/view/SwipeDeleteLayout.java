package com.zalmevel.app.widget.view;

import android.content.Context;
import android.util.AttributeSet;

/**
 * A swipe-to-reveal row (content first, menu after it). With delete enabled, a swipe past the whole width
 * counts as a delete request (onSwipeDelete); with it off, the swipe only opens the menu.
 */
public class SwipeDeleteLayout extends SwipeMenuLayout {

    public abstract static class SwipeListener {
        public void onSwipeOpen(SwipeDeleteLayout layout) {
        }

        public void onSwipeClose(SwipeDeleteLayout layout) {
        }

        public void onSwipeDelete(SwipeDeleteLayout layout) {
        }
    }

    private SwipeListener swipeListener;
    private boolean deleteEnable = true;

    public SwipeDeleteLayout(Context context) {
        this(context, null);
    }

    public SwipeDeleteLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setDeleteEnable(boolean deleteEnable) {
        this.deleteEnable = deleteEnable;
    }

    public boolean isDeleteEnable() {
        return deleteEnable;
    }

    public void setSwipeListener(SwipeListener swipeListener) {
        this.swipeListener = swipeListener;
    }

    @Override
    protected void onOpened(boolean swipeAll) {
        if (swipeListener == null) {
            return;
        }
        if (swipeAll && deleteEnable) {
            swipeListener.onSwipeDelete(this);
        } else {
            swipeListener.onSwipeOpen(this);
        }
    }

    @Override
    protected void onClosed() {
        if (swipeListener != null) {
            swipeListener.onSwipeClose(this);
        }
    }
}
