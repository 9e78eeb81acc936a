/*
 * Tracks a running vertical scroll offset by summing each dy that RecyclerView passes to
 * onScrolled, and pushes the new total to one optional callback after every scroll step.
 */
package com.zalmevel.app.widget.observable;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that reports its total vertical scroll to an observer.
 */
public class ObservableRecyclerView extends RecyclerView {

    public interface ScrollViewCallbacks {
        void onScrollChanged(int scrollY);
    }

    private int scrollY;
    private ScrollViewCallbacks callbacks;

    public ObservableRecyclerView(Context context) {
        super(context);
    }

    public ObservableRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public void setScrollViewCallbacks(ScrollViewCallbacks callbacks) {
        this.callbacks = callbacks;
    }

    public int getCurrentScrollY() {
        return scrollY;
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // The total is a sum of deltas since this view was created, so it is only as accurate as
        // the sequence of onScrolled calls it has seen.
        scrollY += dy;
        if (callbacks != null) {
            callbacks.onScrollChanged(scrollY);
        }
    }
}
