package com.zalmevel.app.util.callback;

import android.content.res.Configuration;

/**
 * Told when the screen turns to landscape or portrait.
 */
public interface OrientationChangeListener {
    void landscape(Configuration newConfig);

    void portrait(Configuration newConfig);
}
