/*
 * Creates float windows through a builder and keeps them in a static map by tag, so one window per
 * tag exists at a time. with() starts a builder whose setters record the options, and build()
 * checks that a view was set and then returns the window already stored under the tag or makes and
 * stores a new IFloatWindowImpl. get and destroy look up or remove windows by tag; destroy also
 * dismisses the window.
 */
package com.zalmevel.app.businesskit.floatView.domain;

import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.View;

import com.zalmevel.app.businesskit.floatView.listener.PermissionListener;
import com.zalmevel.app.businesskit.floatView.listener.ViewStateListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Builds the float windows and keeps them by tag: with(context).setView(...)...build().
 */
public class FloatWindow {

    public static final int MOVE_TYPE_INACTIVE = 1;
    public static final int MOVE_TYPE_ACTIVE = 2;
    public static final int MOVE_TYPE_SLIDE = 3;
    private static final String DEFAULT_TAG = "default_float_window_tag";

    /**
     * Shared by all callers and unsynchronized, so windows should be built, looked up and
     * destroyed from one thread, normally the main thread.
     */
    private static final Map<String, IFloatWindow> FLOAT_WINDOWS = new HashMap<>();

    private FloatWindow() {
    }

    public static IFloatWindow get() {
        return get(DEFAULT_TAG);
    }

    public static IFloatWindow get(String tag) {
        return FLOAT_WINDOWS.get(tag);
    }

    /**
     * An application context suits here, because the window and its map entry can outlive any
     * single activity.
     */
    public static B with(Context applicationContext) {
        return new B(applicationContext);
    }

    /**
     * After destroy the tag is free, so a later build under it makes a new window.
     */
    public static void destroy(String tag) {
        IFloatWindow window = FLOAT_WINDOWS.remove(tag);
        if (window != null) {
            window.dismiss();
        }
    }

    /** The options of a float window. */
    public static class B {
        Context context;
        View view;
        /**
         * -2 is WindowManager.LayoutParams.WRAP_CONTENT, so by default the window fits its view.
         */
        int width = -2;
        int height = -2;
        int gravity = Gravity.TOP | Gravity.START;
        int xOffset;
        int yOffset;
        boolean show = true;
        Class[] activities;
        int moveType = MOVE_TYPE_ACTIVE;
        boolean desktopShow;
        String tag = DEFAULT_TAG;
        String floatType;
        PermissionListener permissionListener;
        ViewStateListener viewStateListener;

        B(Context context) {
            this.context = context;
        }

        public B setView(View view) {
            this.view = view;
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
            this.xOffset = x;
            return this;
        }

        /** Height: type 0 = pixels, 1 = ratio of the screen height. */
        public B setY(int type, float ratio) {
            // Type 0 uses the value as pixels; any other type multiplies it by the screen height,
            // so 0.3 on a 2000-pixel screen gives y = 600.
            this.yOffset = type == 0 ? (int) ratio : (int) (Resources.getSystem().getDisplayMetrics().heightPixels * ratio);
            return this;
        }

        /** Shows on the listed screens (show true) or everywhere but them (false). */
        public B setFilter(boolean show, Class... activities) {
            // The class list is passed on to FloatLifecycle as given, together with the show flag
            // that says how it is read.
            this.show = show;
            this.activities = activities;
            return this;
        }

        public B setMoveType(int moveType) {
            this.moveType = moveType;
            return this;
        }

        public B setDesktopShow(boolean show) {
            this.desktopShow = show;
            return this;
        }

        public B setTag(String tag) {
            this.tag = tag;
            return this;
        }

        public B setFloatType(String floatType) {
            this.floatType = floatType;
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

        /**
         * A missing view is the only option that is checked; everything else keeps its default.
         */
        public IFloatWindow build() {
            if (view == null) {
                throw new IllegalArgumentException("View has not been set!");
            }
            // When the tag is already taken, the existing window is returned and the options set
            // on this builder are dropped.
            IFloatWindow existing = FLOAT_WINDOWS.get(tag);
            if (existing != null) {
                return existing;
            }
            IFloatWindow window = new IFloatWindowImpl(this);
            FLOAT_WINDOWS.put(tag, window);
            return window;
        }
    }
}
