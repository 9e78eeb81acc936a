package com.zalmevel.app.businesskit.floatView.listener;

/**
 * What happens to a float window: moved, shown, hidden, dismissed, slide-to-side animation start
 * and end, and the app going to the desktop.
 */
public interface ViewStateListener {
    void onPositionUpdate(int x, int y);

    void onShow();

    void onHide();

    void onDismiss();

    void onMoveAnimStart();

    void onMoveAnimEnd();

    void onBackToDesktop();
}
