package com.zalmevel.app.imkit.widget.camera.listener;

/**
 * Tap on one of the camera view's side buttons.
 */
public interface ClickListener {
    void onClick();
}
