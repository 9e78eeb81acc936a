/*
 * Turns automatic initialisation on or off for a Context.
 */
package com.zalmevel.app.util.autoservice;

import android.content.Context;

public interface IHuaweiInitService {
    void setAutoInitEnabled(Context context, boolean autoInitEnabled);
}
