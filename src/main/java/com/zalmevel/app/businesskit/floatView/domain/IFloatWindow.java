package com.zalmevel.app.businesskit.floatView.domain;

import android.view.View;

/**
 * A float window above the app's screens.
 */
public interface IFloatWindow {
    void show();

    void hide();

    boolean isShowing();

    int getX();

    int getY();

    void updateX(int x);

    /** Moves to a height: type 0 = y in pixels (ratio ignored), 1 = ratio of the screen height. */
    void updateY(int type, float ratio);

    View getView();

    void dismiss();
}
