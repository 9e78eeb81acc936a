package com.zalmevel.app.callkit.widget.floatwindow;

/**
 * States of a floating window: moved, shown, hidden, removed, dragged back to an edge, and the
 * app leaving for the home screen.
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
