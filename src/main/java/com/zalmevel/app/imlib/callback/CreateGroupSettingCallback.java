package com.zalmevel.app.imlib.callback;

import com.zalmevel.app.imlib.sdk.param.CreateGroupParam;

/** Gets the group settings the user chose on the create-group settings screen. */
public interface CreateGroupSettingCallback {
    void onReturnParam(CreateGroupParam param);
}
