package com.zalmevel.app.imlib.callback;

/** Callback interface (written from its callers). */
public interface CreateGroupSettingCallback {
}
