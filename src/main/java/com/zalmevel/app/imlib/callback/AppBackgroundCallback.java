package com.zalmevel.app.imlib.callback;

/** (written from its callers) */
public class AppBackgroundCallback {
}
