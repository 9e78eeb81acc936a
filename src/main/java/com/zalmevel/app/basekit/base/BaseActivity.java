package com.zalmevel.app.basekit.base;

import android.content.Context;

/**
 * Base of the app's screens: the frame of BaseUIActivity (top bar, state pages, two panes).
 */
public abstract class BaseActivity extends BaseUIActivity {

    /**
     * The context to hand to system services that need a screen (for example printing).
     */
    public Context getTempContext() {
        return this;
    }
}
