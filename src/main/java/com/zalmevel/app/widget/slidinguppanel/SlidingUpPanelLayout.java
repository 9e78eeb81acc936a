/*
 * Lays out two children. The first is measured against the height minus panelHeight. The second is
 * placed so that its top follows slideOffset, from 0 (only panelHeight showing) to 1 (raised by
 * slideRange). onInterceptTouchEvent decides whether a gesture belongs to a child, to a tap on the
 * dimmed area, or to the drag helper, which calls back dragPanelBy while the finger moves and
 * settle on release. setPanelState, dragPanelBy and settle each set slideOffset, move the panel,
 * report the offset and then the state, in that order.
 */
package com.zalmevel.app.widget.slidinguppanel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * A layout of two children: the main content and a panel sliding up from the bottom. Collapsed, the panel shows
 * panelHeight pixels; expanded, all of it. The panel follows vertical drags (on the panel, or fed to the drag
 * helper by other views) and settles expanded or collapsed on release. While not collapsed the main content is
 * dimmed and a tap on it goes to the fade click listener.
 */
public class SlidingUpPanelLayout extends ViewGroup {

    public enum PanelState {
        EXPANDED, COLLAPSED, ANCHORED, HIDDEN, DRAGGING
    }

    public interface PanelSlideListener {
        void onPanelSlide(View panel, float slideOffset);

        void onPanelStateChanged(View panel, PanelState previousState, PanelState newState);
    }

    public static class SimplePanelSlideListener implements PanelSlideListener {
        @Override
        public void onPanelSlide(View panel, float slideOffset) {
        }

        @Override
        public void onPanelStateChanged(View panel, PanelState previousState, PanelState newState) {
        }
    }

    /**
     * The alpha byte of this colour is the strongest dimming drawChild applies, reached at
     * slideOffset 1.
     */
    private static final int DEFAULT_FADE_COLOR = 0x99000000;
    /**
     * Release speed in pixels per second, as ViewDragHelper reports it. Above it, the direction of
     * the fling decides the end state instead of the panel's position.
     */
    private static final float MIN_FLING_VELOCITY = 400;

    /**
     * The list is copy-on-write, so a callback may add or remove listeners without disturbing the
     * loop that is calling it.
     */
    private final List<PanelSlideListener> panelSlideListeners = new CopyOnWriteArrayList<>();
    private final ViewDragHelper dragHelper;
    private final Paint coveredFadePaint = new Paint();
    private View mainView;
    private View slideableView;
    private View scrollableView;
    private OnClickListener fadeOnClickListener;
    private int panelHeight;
    /**
     * Pixels between the collapsed and expanded panel tops: the panel's measured height minus
     * panelHeight, never negative. It is set in onMeasure.
     */
    private int slideRange;
    /**
     * 0 when collapsed, 1 when expanded, 0.5 when anchored. During a drag it is the exact fraction
     * of slideRange by which the panel is raised.
     */
    private float slideOffset;
    private PanelState slideState = PanelState.COLLAPSED;
    private PanelState lastNotDraggingSlideState = PanelState.COLLAPSED;
    private boolean touchEnabled = true;
    /**
     * While true, applySlideOffset only requests a layout, and onLayout derives slideOffset from
     * slideState. It is cleared at the end of each layout and set again on attach.
     */
    private boolean firstLayout = true;
    private boolean fadeTouch;
    private boolean panelDragging;
    private float initialY;
    private boolean downOnPanel;

    public SlidingUpPanelLayout(Context context) {
        this(context, null);
    }

    public SlidingUpPanelLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        // 68 dp rounded to whole pixels. For example, density 2.625 gives 178.5 + 0.5 = 179.
        panelHeight = (int) (68 * context.getResources().getDisplayMetrics().density + 0.5f);
        coveredFadePaint.setColor(DEFAULT_FADE_COLOR);
        // The helper only reports movements and releases. This layout does the moving and settling
        // itself.
        dragHelper = new ViewDragHelper(context, new ViewDragHelper.Callback() {
            @Override
            public View getDragView() {
                return slideableView;
            }

            @Override
            public void onViewDragged(int dy) {
                dragPanelBy(dy);
            }

            @Override
            public void onViewReleased(float yVelocity) {
                settle(yVelocity);
            }
        });
    }

    public ViewDragHelper getDragHelper() {
        return dragHelper;
    }

    /** Drops any gesture the drag helper is tracking, before a new one starts. */
    public void reset() {
        dragHelper.cancel();
    }

    public void addPanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.add(listener);
    }

    public void removePanelSlideListener(PanelSlideListener listener) {
        panelSlideListeners.remove(listener);
    }

    public void setFadeOnClickListener(OnClickListener listener) {
        fadeOnClickListener = listener;
    }

    public void setScrollableView(View scrollableView) {
        this.scrollableView = scrollableView;
    }

    public void setTouchEnabled(boolean enabled) {
        touchEnabled = enabled;
    }

    public boolean isTouchEnabled() {
        return touchEnabled && slideableView != null && slideState != PanelState.HIDDEN;
    }

    public void setPanelHeight(int val) {
        if (panelHeight == val) {
            return;
        }
        panelHeight = val;
        requestLayout();
    }

    public int getPanelHeight() {
        return panelHeight;
    }

    public PanelState getPanelState() {
        return slideState;
    }

    public void setPanelState(PanelState state) {
        // DRAGGING only arises from a gesture, so it cannot be requested.
        if (state == null || state == PanelState.DRAGGING) {
            throw new IllegalArgumentException("Panel state cannot be null or DRAGGING.");
        }
        if (!isEnabled() || state == slideState) {
            return;
        }
        // Drops any gesture in progress so that a later release cannot settle over the requested
        // state.
        dragHelper.cancel();
        switch (state) {
            case EXPANDED:
                slideOffset = 1f;
                break;
            case ANCHORED:
                slideOffset = 0.5f;
                break;
            // COLLAPSED and HIDDEN both use offset 0. HIDDEN also makes the panel invisible and
            // gives the main view the full height on the next measure.
            default:
                slideOffset = 0f;
                break;
        }
        if (slideableView != null) {
            slideableView.setVisibility(state == PanelState.HIDDEN ? INVISIBLE : VISIBLE);
        }
        // The offset is applied first, then the slide callback runs, then the state changes, so
        // state listeners see the final offset.
        applySlideOffset();
        dispatchOnPanelSlide();
        setPanelStateInternal(state);
    }

    private void setPanelStateInternal(PanelState state) {
        if (slideState == state) {
            return;
        }
        PanelState oldState = slideState;
        slideState = state;
        if (state != PanelState.DRAGGING) {
            lastNotDraggingSlideState = state;
        }
        for (PanelSlideListener l : panelSlideListeners) {
            l.onPanelStateChanged(slideableView, oldState, state);
        }
        invalidate();
    }

    /** Moves the panel to the place of the current slide offset (and lays out again). */
    private void applySlideOffset() {
        if (slideableView != null && !firstLayout) {
            // Moves by the difference between the wanted top and the current top, so repeated
            // calls with the same offset do not drift.
            slideableView.offsetTopAndBottom(computePanelTop(slideOffset) - slideableView.getTop());
            invalidate();
        }
        // Layout runs anyway. onLayout places the panel at the same top, computed from
        // slideOffset, so the two stay in step.
        requestLayout();
    }

    private void dispatchOnPanelSlide() {
        for (PanelSlideListener l : panelSlideListeners) {
            l.onPanelSlide(slideableView, slideOffset);
        }
    }

    private int computePanelTop(float offset) {
        // Pixel top of the panel for a given offset. For example, with height 1000, no bottom
        // padding, panelHeight 100 and slideRange 500: offset 0 gives 900, 1 gives 400 and 0.5
        // gives 650.
        return getHeight() - getPaddingBottom() - panelHeight - (int) (offset * slideRange);
    }

    private void dragPanelBy(int dy) {
        if (slideableView == null || slideRange <= 0 || !isTouchEnabled()) {
            return;
        }
        int collapsedTop = computePanelTop(0f);
        int expandedTop = computePanelTop(1f);
        // Clamps between the expanded and collapsed tops; a positive dy (finger moving down)
        // lowers the panel. With the numbers above, top 700 and dy -400 give 300, which is clamped
        // to 400.
        int newTop = Math.max(expandedTop, Math.min(collapsedTop, slideableView.getTop() + dy));
        slideableView.offsetTopAndBottom(newTop - slideableView.getTop());
        // The offset is read back from the clamped top, so it stays within 0..1. A top of 400
        // gives (900 - 400) / 500 = 1.
        slideOffset = (float) (collapsedTop - newTop) / slideRange;
        // The first drag step switches the state to DRAGGING and reports it. Later steps only
        // report the offset, because the state no longer changes.
        setPanelStateInternal(PanelState.DRAGGING);
        dispatchOnPanelSlide();
        invalidate();
    }

    private void settle(float yVelocity) {
        // Only a drag that reached dragPanelBy settles. A release after a plain tap changes
        // nothing.
        if (slideState != PanelState.DRAGGING) {
            return;
        }
        PanelState target;
        // A negative velocity means the finger is moving up. For example, -600 expands whatever
        // the position. 200 falls back on position: it expands at offset 0.6 and collapses at 0.4.
        if (yVelocity < -MIN_FLING_VELOCITY) {
            target = PanelState.EXPANDED;
        } else if (yVelocity > MIN_FLING_VELOCITY) {
            target = PanelState.COLLAPSED;
        } else {
            target = slideOffset >= 0.5f ? PanelState.EXPANDED : PanelState.COLLAPSED;
        }
        // The panel jumps to its end position in one step, with no animation.
        slideOffset = target == PanelState.EXPANDED ? 1f : 0f;
        applySlideOffset();
        dispatchOnPanelSlide();
        setPanelStateInternal(target);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // With fewer than two children, mainView and slideableView stay null, and drawing,
        // dragging and state changes skip the panel.
        if (getChildCount() >= 2) {
            mainView = getChildAt(0);
            slideableView = getChildAt(1);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        firstLayout = true;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);
        // Takes the offered sizes whatever the measure mode.
        setMeasuredDimension(widthSize, heightSize);
        if (getChildCount() >= 2) {
            mainView = getChildAt(0);
            slideableView = getChildAt(1);
        }
        int layoutHeight = heightSize - getPaddingTop() - getPaddingBottom();
        int layoutWidth = widthSize - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            LayoutParams lp = child.getLayoutParams();
            int height = layoutHeight;
            // The main view loses the collapsed strip so that the collapsed panel does not cover
            // its content. When the panel is hidden, the main view gets the full height.
            if (child == mainView && slideState != PanelState.HIDDEN) {
                height -= panelHeight;
            }
            int childWidthSpec = lp.width == LayoutParams.WRAP_CONTENT
                    ? MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.AT_MOST)
                    : MeasureSpec.makeMeasureSpec(lp.width == LayoutParams.MATCH_PARENT ? layoutWidth : lp.width, MeasureSpec.EXACTLY);
            int childHeightSpec;
            if (lp.height == LayoutParams.WRAP_CONTENT) {
                childHeightSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.AT_MOST);
            } else {
                childHeightSpec = MeasureSpec.makeMeasureSpec(lp.height == LayoutParams.MATCH_PARENT ? height : lp.height, MeasureSpec.EXACTLY);
            }
            child.measure(childWidthSpec, childHeightSpec);
            if (child == slideableView) {
                // For example, a panel measured at 600 with panelHeight 100 can rise 500 pixels. A
                // panel no taller than the strip cannot slide.
                slideRange = Math.max(0, slideableView.getMeasuredHeight() - panelHeight);
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int paddingLeft = getPaddingLeft();
        int paddingTop = getPaddingTop();
        if (firstLayout) {
            slideOffset = slideState == PanelState.EXPANDED ? 1f : slideState == PanelState.ANCHORED ? 0.5f : 0f;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // A gone main view is never laid out. A gone panel is skipped only on the first
            // layout.
            if (child.getVisibility() == GONE && (i == 0 || firstLayout)) {
                continue;
            }
            int childHeight = child.getMeasuredHeight();
            int childTop = paddingTop;
            if (child == slideableView) {
                childTop = computePanelTop(slideOffset);
            }
            child.layout(paddingLeft, childTop, paddingLeft + child.getMeasuredWidth(), childTop + childHeight);
        }
        firstLayout = false;
    }

    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        boolean result = super.drawChild(canvas, child, drawingTime);
        if (child == mainView && slideOffset > 0 && slideableView != null) {
            // Scales the fade colour's alpha byte (0x99 = 153) by the offset. For example, 0.5
            // gives 76, drawn as black at that alpha, from the top down to the panel's top.
            int alpha = (int) (((DEFAULT_FADE_COLOR >>> 24) & 0xFF) * slideOffset);
            coveredFadePaint.setColor(alpha << 24);
            canvas.drawRect(0, 0, getWidth(), slideableView.getTop(), coveredFadePaint);
        }
        return result;
    }

    private boolean isViewUnder(View view, int x, int y) {
        return view != null && x >= view.getLeft() && x < view.getRight() && y >= view.getTop() && y < view.getBottom();
    }

    private boolean scrollableViewAtTop() {
        // canScrollVertically(-1) is false when the content cannot scroll further up. A missing
        // scrollable view counts as being at the top.
        return scrollableView == null || !scrollableView.canScrollVertically(-1);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled() || slideableView == null) {
            return false;
        }
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A press outside the panel while it is not collapsed is taken whole, for the fade
                // click in onTouchEvent.
                fadeTouch = slideState != PanelState.COLLAPSED && !isViewUnder(slideableView, x, y);
                panelDragging = false;
                initialY = y;
                downOnPanel = isViewUnder(slideableView, x, y);
                if (fadeTouch) {
                    return true;
                }
                // The helper needs the down position, and once the gesture is intercepted
                // onTouchEvent only sees the later events.
                if (isTouchEnabled() && isViewUnder(slideableView, x, y)) {
                    dragHelper.processTouchEvent(ev);
                }
                return false;
            case MotionEvent.ACTION_MOVE:
                float dy = y - initialY;
                // Takes over once the finger passes the touch slop from its down point. When
                // collapsed this happens in any direction. Otherwise it happens only downwards
                // with the scrollable content at its top, so upward drags and scrolling still
                // reach the panel's children.
                if (downOnPanel && isTouchEnabled() && Math.abs(dy) > dragHelper.getTouchSlop()
                        && (slideState == PanelState.COLLAPSED || (dy > 0 && scrollableViewAtTop()))) {
                    panelDragging = true;
                    return true;
                }
                return false;
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        // The whole intercepted tap is consumed here. The click fires on up, wherever the finger
        // is by then.
        if (fadeTouch) {
            if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
                fadeTouch = false;
                if (fadeOnClickListener != null) {
                    playSoundEffect(android.view.SoundEffectConstants.CLICK);
                    fadeOnClickListener.onClick(this);
                }
            } else if (ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
                fadeTouch = false;
            }
            return true;
        }
        if (!isTouchEnabled()) {
            return super.onTouchEvent(ev);
        }
        // Feeds the rest of an intercepted drag to the helper, which calls dragPanelBy and settle.
        // Returning true keeps the gesture's events coming here.
        dragHelper.processTouchEvent(ev);
        if (ev.getActionMasked() == MotionEvent.ACTION_UP || ev.getActionMasked() == MotionEvent.ACTION_CANCEL) {
            panelDragging = false;
        }
        return true;
    }
}
