/*
 * Lets the first child be dragged vertically to start a refresh at the top or a load-more at the
 * bottom. onInterceptTouchEvent records where a gesture starts and claims it once the finger
 * passes the touch slop in a direction the child can no longer scroll. onTouchEvent then moves the
 * child by half the finger's travel and reports progress to the PullListener. On release it either
 * parks the child at the threshold and calls startRefresh or startLoadMore, or slides it back. The
 * isRefreshing and isLoadingMore flags stop new drags until finishRefreshing or finishLoadmore
 * clears them and returns the child to zero.
 */
package com.zalmevel.app.businesskit.view.swiperefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * Pull down to refresh, pull up (at the end of the list) to load more: the content follows the
 * finger; released past the threshold the listener is told and the content waits until
 * finishRefreshing / finishLoadmore.
 */
public class TwinklingRefreshLayout extends FrameLayout {

    /**
     * Set by startRefresh and cleared by finishRefreshing; while it is true, onInterceptTouchEvent
     * passes every event to FrameLayout, so no new drag can start.
     */
    protected boolean isRefreshing;
    protected boolean isLoadingMore;
    private boolean enableRefresh = true;
    private boolean enableLoadmore = true;
    private PullListener pullListener;
    private final int touchSlop;
    /**
     * Drag distance in pixels that commits the action: 60 dp, e.g. 180 px on a density-3 screen.
     * It is also the divisor for the progress passed to the pull callbacks and the offset the
     * child is parked at.
     */
    private final float threshold;
    /**
     * Finger Y at ACTION_DOWN; both touch methods measure dy from here.
     */
    private float downY;
    /**
     * Set once onInterceptTouchEvent claims the gesture; onTouchEvent acts only while it is set
     * and clears it on release.
     */
    private boolean dragging;
    /**
     * Direction fixed when the drag is claimed: true for refresh (pull down), false for load-more
     * (pull up).
     */
    private boolean pullingDown;

    public TwinklingRefreshLayout(Context context) {
        this(context, null);
    }

    public TwinklingRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 60 * getResources().getDisplayMetrics().density;
    }

    public void setOnRefreshListener(PullListener listener) {
        this.pullListener = listener;
    }

    public void setEnableRefresh(boolean enable) {
        enableRefresh = enable;
    }

    public void setEnableLoadmore(boolean enable) {
        enableLoadmore = enable;
    }

    /**
     * Only the first child is ever moved; with no child, the touch methods fall back to
     * FrameLayout and resetContent does nothing.
     */
    private View content() {
        return getChildCount() > 0 ? getChildAt(0) : null;
    }

    /**
     * The guard keeps a second call during a running refresh from firing onRefresh again; this
     * method does not move the child, so calling it from code leaves the layout where it is.
     */
    public void startRefresh() {
        if (isRefreshing) {
            return;
        }
        isRefreshing = true;
        if (pullListener != null) {
            pullListener.onRefresh(this);
        }
    }

    public void startLoadMore() {
        if (isLoadingMore) {
            return;
        }
        isLoadingMore = true;
        if (pullListener != null) {
            pullListener.onLoadMore(this);
        }
    }

    /**
     * Clears the flag and animates the child back to 0 over 200 ms, even if no refresh was
     * running, then tells the listener.
     */
    public void finishRefreshing() {
        isRefreshing = false;
        resetContent();
        if (pullListener != null) {
            pullListener.onFinishRefresh();
        }
    }

    public void finishLoadmore() {
        isLoadingMore = false;
        resetContent();
        if (pullListener != null) {
            pullListener.onFinishLoadMore();
        }
    }

    private void resetContent() {
        View content = content();
        if (content != null) {
            content.animate().translationY(0).setDuration(200).start();
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        View content = content();
        // While a refresh or load-more is pending, or when there is no child, touches go to the
        // child as usual.
        if (content == null || isRefreshing || isLoadingMore) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                // Each gesture starts unclaimed; pullingDown keeps its old value until a move
                // claims the gesture.
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - downY;
                // When canScrollVertically(-1) is false the child is at its top, so a downward
                // move past the slop (e.g. dy 30 with slop 24) starts a refresh drag instead of
                // scrolling the list.
                if (dy > touchSlop && enableRefresh && !content.canScrollVertically(-1)) {
                    dragging = true;
                    pullingDown = true;
                } else if (dy < -touchSlop && enableLoadmore && !content.canScrollVertically(1)) {
                    dragging = true;
                    pullingDown = false;
                }
                break;
            default:
                break;
        }
        // Returning true takes the rest of the gesture from the child, and later events go to
        // onTouchEvent.
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        View content = content();
        if (!dragging || content == null) {
            return super.onTouchEvent(event);
        }
        float dy = event.getY() - downY;
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // Half the finger travel, clamped to the pull direction, so moving back past the
                // start leaves the child at 0. Pulling down 200 px gives offset 100 and progress
                // 100/180 ≈ 0.56 with a 180 px threshold.
                float offset = pullingDown ? Math.max(0, dy) / 2 : Math.min(0, dy) / 2;
                content.setTranslationY(offset);
                if (pullListener != null) {
                    if (pullingDown) {
                        pullListener.onPullingDown(this, offset / threshold);
                    } else {
                        // offset is negative when pulling up, so it is negated to give a positive
                        // progress.
                        pullListener.onPullingUp(this, -offset / threshold);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // The decision uses the child's actual translation, not dy, so the halving applies
                // and the finger must travel twice the threshold.
                float moved = Math.abs(content.getTranslationY());
                if (moved >= threshold) {
                    // Parks the child at exactly one threshold while the listener works;
                    // finishRefreshing or finishLoadmore later returns it to 0.
                    content.animate().translationY(pullingDown ? threshold : -threshold).setDuration(150).start();
                    if (pullingDown) {
                        startRefresh();
                    } else {
                        startLoadMore();
                    }
                } else {
                    // Short of the threshold the child slides back, and the listener is told of
                    // the cancel instead.
                    resetContent();
                    if (pullListener != null) {
                        if (pullingDown) {
                            pullListener.onRefreshCanceled();
                        } else {
                            pullListener.onLoadmoreCanceled();
                        }
                    }
                }
                return true;
            default:
                // Other actions, such as a second pointer, are consumed during a drag so they do
                // not reach FrameLayout.
                return true;
        }
    }
}
