package com.zalmevel.app.callkit.widget.floatwindow;

import android.view.View;

/**
 * A view floating over the other apps (a call shrunk to a small window).
 */
public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    int getX();

    int getY();

    void updateX(int x);

    void updateY(int y);

    View getView();
}
