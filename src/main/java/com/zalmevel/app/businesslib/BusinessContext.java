/*
 * Holds a process-wide Context that setup must fill before BusinessDatabase.getInstance reads it.
 */
package com.zalmevel.app.businesslib;

import android.content.Context;

public class BusinessContext {
    public static Context sContext;

    public static void setup(Context context) {
        BusinessContext.sContext = context;
    }

}
