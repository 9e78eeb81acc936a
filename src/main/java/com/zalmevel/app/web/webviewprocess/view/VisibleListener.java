package com.zalmevel.app.web.webviewprocess.view;

/**
 * Callback pair notified when a view becomes visible or hidden.
 */
public interface VisibleListener {
    void visible();

    void unVisible();
}
