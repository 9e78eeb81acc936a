/*
 * Keeps one window per tag in a static map. build() registers a FloatWindowImpl under the
 * builder's tag, or returns the window already registered there and ignores the new settings;
 * destroy removes the entry and takes the view off screen. FloatWindowImpl adds the view to the
 * WindowManager on the first show() that finds overlay permission, and after that show and hide
 * only flip visibility. Position lives in the LayoutParams: updateX, updateY and dragging all go
 * through one path that pushes the change to the window manager once the view is added and tells
 * the state listener.
 */
package com.zalmevel.app.callkit.widget.floatwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Map;

/**
 * Floating windows by tag: built with {@link #with(Context)}, kept until {@link #destroy(String)}.
 * A window is added to the window manager as an overlay when shown; without the overlay
 * permission it stays hidden and the permission listener hears onFail. With move type 2 the
 * window can be dragged.
 */
public class FloatWindow {

    public static final String DEFAULT_TAG = "default_float_window_tag";
    /**
     * Static, so a registered window, with its view and context, stays referenced until destroy is
     * called for its tag.
     */
    private static final Map<String, IFloatWindow> sWindows = new HashMap<>();

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return sWindows.get(tag);
    }

    public static B with(Context context) {
        return new B(context);
    }

    public static void destroy() {
        destroy(DEFAULT_TAG);
    }

    public static void destroy(String tag) {
        // An unknown tag does nothing. The entry is removed first, so a later build with the same
        // tag creates a new window.
        IFloatWindow window = sWindows.remove(tag);
        if (window instanceof FloatWindowImpl) {
            ((FloatWindowImpl) window).dismiss();
        }
    }

    /** Builder of a floating window. */
    public static class B {
        final Context context;
        View view;
        /**
         * Builders that never call setTag share DEFAULT_TAG, so a second such build returns the
         * first window.
         */
        String tag = DEFAULT_TAG;
        /**
         * x and y default to 0, which is the top-left corner under the gravity set in
         * FloatWindowImpl.
         */
        int width = WindowManager.LayoutParams.WRAP_CONTENT;
        int height = WindowManager.LayoutParams.WRAP_CONTENT;
        int x;
        int y;
        /**
         * Only 2 installs the drag handler; any other value leaves the window fixed.
         */
        int moveType = 1;
        boolean desktopShow;
        PermissionListener permissionListener;
        ViewStateListener viewStateListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setWidth(int width) {
            this.width = width;
            return this;
        }

        public B setHeight(int height) {
            this.height = height;
            return this;
        }

        public B setX(int x) {
            this.x = x;
            return this;
        }

        public B setY(int y) {
            this.y = y;
            return this;
        }

        /** y as a ratio of the screen (type 1: height). */
        public B setY(int screenType, float ratio) {
            DisplayMetrics dm = context.getResources().getDisplayMetrics();
            // Any screenType other than 1 uses the width. Example: a height of 2000 px with ratio
            // 0.3 gives y = 600.
            this.y = (int) ((screenType == 1 ? dm.heightPixels : dm.widthPixels) * ratio);
            return this;
        }

        /** 1 fixed, 2 draggable. */
        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setPermissionListener(PermissionListener listener) {
            this.permissionListener = listener;
            return this;
        }

        public B setViewStateListener(ViewStateListener listener) {
            this.viewStateListener = listener;
            return this;
        }

        public IFloatWindow build() {
            if (view == null) {
                // A view is required because both the window manager and the drag handler act on
                // it.
                throw new IllegalArgumentException("View has not been set!");
            }
            IFloatWindow existing = sWindows.get(tag);
            // An existing window under this tag wins, and this builder's view and listeners are
            // discarded.
            if (existing != null) {
                return existing;
            }
            FloatWindowImpl window = new FloatWindowImpl(this);
            sWindows.put(tag, window);
            return window;
        }
    }

    static class FloatWindowImpl implements IFloatWindow {
        private final B b;
        private final WindowManager windowManager;
        private final WindowManager.LayoutParams params;
        private boolean added;
        private boolean showing;

        FloatWindowImpl(B b) {
            this.b = b;
            windowManager = (WindowManager) b.context.getSystemService(Context.WINDOW_SERVICE);
            // TYPE_APPLICATION_OVERLAY draws over other apps and needs the overlay permission.
            // NOT_FOCUSABLE leaves key input to the window below, and LAYOUT_NO_LIMITS lets the
            // window extend past the screen edges.
            params = new WindowManager.LayoutParams(b.width, b.height,
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY,
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS,
                    PixelFormat.TRANSLUCENT);
            // START|TOP makes x and y offsets from the top-left corner of the screen.
            params.gravity = Gravity.START | Gravity.TOP;
            params.x = b.x;
            params.y = b.y;
            if (b.moveType == 2) {
                // Set on the caller's view, so it replaces any touch listener set there before
                // build.
                b.view.setOnTouchListener(new View.OnTouchListener() {
                    float downX;
                    float downY;
                    int startX;
                    int startY;
                    boolean moved;

                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        switch (event.getAction()) {
                            case MotionEvent.ACTION_DOWN:
                                downX = event.getRawX();
                                downY = event.getRawY();
                                // The drag starts from the window's current offset, so the window
                                // moves by the finger's delta instead of jumping to the finger.
                                startX = params.x;
                                startY = params.y;
                                moved = false;
                                break;
                            case MotionEvent.ACTION_MOVE:
                                int dx = (int) (event.getRawX() - downX);
                                int dy = (int) (event.getRawY() - downY);
                                // A 10 px slop in either axis separates a tap from a drag; e.g. dx
                                // 6 and dy 12 moves the window. Only MOVE events farther than 10
                                // px from the down point in some axis update the position.
                                if (Math.abs(dx) > 10 || Math.abs(dy) > 10) {
                                    moved = true;
                                    updateXY(startX + dx, startY + dy);
                                }
                                break;
                            case MotionEvent.ACTION_UP:
                                // Returning true on UP after a drag keeps the view's own touch
                                // handling from treating the gesture as a click; every other event
                                // falls through with false.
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
        }

        private boolean canDraw() {
            // Checked on every show(), so a permission granted or revoked later is noticed.
            return Settings.canDrawOverlays(b.context);
        }

        @Override
        public void show() {
            // Without permission the view is not added, showing stays unchanged, and only onFail
            // is reported.
            if (!canDraw()) {
                if (b.permissionListener != null) {
                    b.permissionListener.onFail();
                }
                return;
            }
            // The view is added once, so onSuccess fires only on the first successful show, not on
            // later ones.
            if (!added) {
                windowManager.addView(b.view, params);
                added = true;
                if (b.permissionListener != null) {
                    b.permissionListener.onSuccess();
                }
            }
            b.view.setVisibility(View.VISIBLE);
            showing = true;
            if (b.viewStateListener != null) {
                b.viewStateListener.onShow();
            }
        }

        @Override
        public void hide() {
            if (!showing) {
                return;
            }
            // INVISIBLE keeps the window attached and in place, so show() only has to flip
            // visibility back.
            b.view.setVisibility(View.INVISIBLE);
            showing = false;
            if (b.viewStateListener != null) {
                b.viewStateListener.onHide();
            }
        }

        void dismiss() {
            if (added) {
                // removeView throws if the view is no longer attached; the exception is dropped so
                // the state is still reset and the listener still told.
                try {
                    windowManager.removeView(b.view);
                } catch (Exception ignored) {
                }
                added = false;
            }
            showing = false;
            if (b.viewStateListener != null) {
                // onDismiss fires even when the view was never added.
                b.viewStateListener.onDismiss();
            }
        }

        @Override
        public boolean isShowing() {
            return showing;
        }

        @Override
        public int getX() {
            return params.x;
        }

        @Override
        public int getY() {
            return params.y;
        }

        @Override
        public void updateX(int x) {
            updateXY(x, params.y);
        }

        @Override
        public void updateY(int y) {
            updateXY(params.x, y);
        }

        /**
         * Also updates params before the view is added, so a position set before the first show()
         * is the one addView uses.
         */
        private void updateXY(int x, int y) {
            params.x = x;
            params.y = y;
            if (added) {
                windowManager.updateViewLayout(b.view, params);
            }
            if (b.viewStateListener != null) {
                // Fires on every drag step, not only when the drag ends.
                b.viewStateListener.onPositionUpdate(x, y);
            }
        }

        @Override
        public View getView() {
            return b.view;
        }
    }
}
