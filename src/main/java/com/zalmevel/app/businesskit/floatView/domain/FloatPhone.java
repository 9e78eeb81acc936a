/*
 * Wraps one view and its WindowManager.LayoutParams as a floating overlay window. Size, gravity
 * and offsets can be set before init adds the view; after that each update method writes the
 * params and pushes them with updateViewLayout, while before it, or after dismiss, updates only
 * change the stored params, which take effect on the next init. The added flag is the only record
 * of whether the view is in the window manager.
 */
package com.zalmevel.app.businesskit.floatView.domain;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

/**
 * The float's view in the window manager (an overlay window): added on show, moved and resized.
 */
public class FloatPhone {
    private final WindowManager windowManager;
    private final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
    private final View view;
    private boolean added;

    FloatPhone(Context context, View view) {
        this.windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        this.view = view;
        // From API 26 on, overlays must use TYPE_APPLICATION_OVERLAY; TYPE_PHONE is used on older
        // systems.
        params.type = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY : WindowManager.LayoutParams.TYPE_PHONE;
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.START | Gravity.TOP;
        // Not focusable and not touch-modal: the float takes no key focus, and touches outside it
        // pass through to the app beneath.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        params.windowAnimations = 0;
    }

    void setSize(int width, int height) {
        params.width = width;
        params.height = height;
    }

    void setGravity(int gravity, int x, int y) {
        params.gravity = gravity;
        params.x = x;
        params.y = y;
    }

    /** Adds the view to the window manager; false when it could not be added (no overlay permission). */
    boolean init() {
        // Adding twice would throw, so the added flag guards it; a failed add, for example without
        // the overlay permission, leaves added false so a later call can try again.
        if (!added && windowManager != null) {
            try {
                windowManager.addView(view, params);
                added = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return added;
    }

    void dismiss() {
        if (added && windowManager != null) {
            try {
                windowManager.removeView(view);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removeView throws, so the next init attempts a fresh add.
            added = false;
        }
    }

    /**
     * updateViewLayout throws for a view that is not attached, so updates are pushed only while
     * added is true.
     */
    private void apply() {
        if (added && windowManager != null) {
            windowManager.updateViewLayout(view, params);
        }
    }

    /**
     * Setting x and y together needs only one layout update, which is why dragging uses this
     * rather than updateX and updateY.
     */
    public void updateXY(int x, int y) {
        params.x = x;
        params.y = y;
        apply();
    }

    public void updateX(int x) {
        params.x = x;
        apply();
    }

    public void updateY(int y) {
        params.y = y;
        apply();
    }

    public void updateSize(int width, int height) {
        params.width = width;
        params.height = height;
        apply();
    }

    int getX() {
        return params.x;
    }

    int getY() {
        return params.y;
    }
}
