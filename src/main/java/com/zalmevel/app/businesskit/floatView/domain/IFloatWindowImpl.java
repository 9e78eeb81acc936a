/*
 * Implements a float window from a FloatWindow.B: a FloatPhone holds the overlay view and its
 * layout, and a FloatLifecycle calls back to show, hide, or react to a return to the home screen.
 * show adds the window on the first call and afterwards only makes the view visible again, while
 * hide only makes it invisible, so the window stays in the window manager until dismiss. A touch
 * listener moves the window while the finger drags it past the touch slop, and with move type 3 it
 * animates the window to the left or right edge on release. Every state change and position change
 * is reported to the builder's ViewStateListener when one is set.
 */
package com.zalmevel.app.businesskit.floatView.domain;

import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.animation.DecelerateInterpolator;

import com.zalmevel.app.businesskit.floatView.listener.LifecycleListener;

/**
 * The float window built by FloatWindow.B: shown on the screens its filter allows, dragged by the
 * finger, and (move type 3) slid to the nearer side on release.
 */
public class IFloatWindowImpl implements IFloatWindow {

    private final FloatWindow.B b;
    private final FloatPhone floatPhone;
    private boolean showing;
    /**
     * True until the window has been added once; it tells show whether to add the view or only
     * make it visible again.
     */
    private boolean once = true;
    private ValueAnimator animator;

    IFloatWindowImpl(FloatWindow.B b) {
        this.b = b;
        floatPhone = new FloatPhone(b.context, b.view);
        floatPhone.setSize(b.width, b.height);
        floatPhone.setGravity(b.gravity, b.xOffset, b.yOffset);
        // The lifecycle object is not kept in a field here; it is handed the builder's filter
        // (show flag and activity list) and these callbacks.
        FloatLifecycle lifecycle = new FloatLifecycle(b.context, b.show, b.activities, new LifecycleListener() {
            @Override
            public void onShow() {
                show();
            }

            @Override
            public void onHide() {
                hide();
            }

            @Override
            public void onBackToDesktop() {
                // On a return to the home screen the float stays only when desktopShow was set;
                // the listener is told either way.
                if (!b.desktopShow) {
                    hide();
                }
                if (b.viewStateListener != null) {
                    b.viewStateListener.onBackToDesktop();
                }
            }
        });
        lifecycle.setFloatType(b.floatType);
        initTouchEvent();
    }

    public FloatPhone getFloatPhone() {
        return floatPhone;
    }

    @Override
    public void show() {
        // The first show adds the view to the window manager, where it is already visible, so no
        // setVisibility call is needed on that path.
        if (once) {
            // A window that could not be added is not shown; the next show tries again.
            if (!floatPhone.init()) {
                return;
            }
            once = false;
            showing = true;
        } else {
            if (showing) {
                return;
            }
            // Later shows only make the existing view visible, since hide never takes it out of
            // the window manager.
            b.view.setVisibility(View.VISIBLE);
            showing = true;
        }
        if (b.viewStateListener != null) {
            b.viewStateListener.onShow();
        }
    }

    @Override
    public void hide() {
        // Before the first successful show there is no window to hide, and hiding twice is
        // ignored, so onHide fires once per visible-to-hidden change.
        if (once || !showing) {
            return;
        }
        // INVISIBLE rather than GONE keeps the view's size, so the window keeps its layout while
        // hidden.
        b.view.setVisibility(View.INVISIBLE);
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onHide();
        }
    }

    @Override
    public boolean isShowing() {
        return showing;
    }

    @Override
    public void dismiss() {
        // Takes the view out of the window manager; the once flag stays false.
        floatPhone.dismiss();
        showing = false;
        if (b.viewStateListener != null) {
            b.viewStateListener.onDismiss();
        }
    }

    @Override
    public int getX() {
        return floatPhone.getX();
    }

    @Override
    public int getY() {
        return floatPhone.getY();
    }

    @Override
    public void updateX(int x) {
        floatPhone.updateX(x);
    }

    @Override
    public void updateY(int type, float ratio) {
        // Same rule as FloatWindow.B.setY: type 0 takes the value as pixels, any other type as a
        // share of the screen height.
        int y = type == 0 ? (int) ratio : (int) (Resources.getSystem().getDisplayMetrics().heightPixels * ratio);
        floatPhone.updateY(y);
    }

    @Override
    public View getView() {
        return b.view;
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initTouchEvent() {
        // With move type 1 no touch listener is set, so the window cannot be dragged and touches
        // go to the view as usual.
        if (b.moveType == FloatWindow.MOVE_TYPE_INACTIVE) {
            return;
        }
        // The platform's scaled touch slop, in pixels, separates a tap from the start of a drag.
        final int touchSlop = ViewConfiguration.get(b.context).getScaledTouchSlop();
        b.view.setOnTouchListener(new View.OnTouchListener() {
            float downX;
            float downY;
            float lastX;
            float lastY;
            boolean moved;

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Raw screen coordinates are used because the window moves under the
                        // finger, which would make view-relative coordinates shift during the
                        // drag.
                        downX = lastX = event.getRawX();
                        downY = lastY = event.getRawY();
                        moved = false;
                        // A new touch stops any slide-to-side animation, so the finger takes over
                        // from where the window is now.
                        cancelAnimator();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        // Deltas are measured from the last handled event, not from the touch-down
                        // point, so each move adds only the distance since the previous update.
                        float dx = event.getRawX() - lastX;
                        float dy = event.getRawY() - lastY;
                        // Until the finger has left a square of touch slop around the down point,
                        // events are ignored; once moved is set, even small motions move the
                        // window.
                        if (!moved && Math.abs(event.getRawX() - downX) < touchSlop && Math.abs(event.getRawY() - downY) < touchSlop) {
                            break;
                        }
                        moved = true;
                        int x = (int) (floatPhone.getX() + dx);
                        int y = (int) (floatPhone.getY() + dy);
                        floatPhone.updateXY(x, y);
                        if (b.viewStateListener != null) {
                            b.viewStateListener.onPositionUpdate(x, y);
                        }
                        lastX = event.getRawX();
                        lastY = event.getRawY();
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        if (moved && b.moveType == FloatWindow.MOVE_TYPE_SLIDE) {
                            slideToSide(v);
                        }
                        // Returning true on release after a drag consumes the event, so the view
                        // does not treat the end of a drag as a click; a tap returns false and
                        // reaches the view's own handling.
                        if (moved) {
                            return true;
                        }
                        break;
                    default:
                        break;
                }
                return false;
            }
        });
    }

    /**
     * Animates x from the current position to the nearer edge over 200 ms, slowing toward the end,
     * and reports each step and the start and end of the slide.
     */
    private void slideToSide(View v) {
        int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int startX = floatPhone.getX();
        // The window goes right when its centre is past the middle: screen 1080 and view 100 with
        // x = 600 gives 1200 + 100 > 1080, so endX = 980; with x = 300 it gives 700, so endX = 0.
        int endX = startX * 2 + v.getWidth() > screenWidth ? screenWidth - v.getWidth() : 0;
        animator = ValueAnimator.ofInt(startX, endX);
        animator.setDuration(200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(a -> {
            int x = (int) a.getAnimatedValue();
            floatPhone.updateX(x);
            if (b.viewStateListener != null) {
                b.viewStateListener.onPositionUpdate(x, floatPhone.getY());
            }
        });
        animator.addListener(new android.animation.AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(android.animation.Animator animation) {
                if (b.viewStateListener != null) {
                    b.viewStateListener.onMoveAnimStart();
                }
            }

            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                // Clearing the listeners when the slide ends means this animator does not report
                // to the ViewStateListener again.
                animation.removeAllListeners();
                if (b.viewStateListener != null) {
                    b.viewStateListener.onMoveAnimEnd();
                }
            }
        });
        animator.start();
    }

    /**
     * Only a running animator is cancelled; a finished or never-started slide needs nothing.
     */
    private void cancelAnimator() {
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }
    }
}
