/*
 * Tap and double-tap callbacks for a bottom menu item; TouchSlidingListener passes the touched
 * view and ignores the returned values.
 */
package com.zalmevel.app.businesskit.module.main.bottom;

import android.view.View;

public interface NavigationMenuItemListener {

    boolean  onClick(View view);

    boolean onDoubleClick(View view);
}
