package com.zalmevel.app.util.avoidOnResult;

import android.content.Intent;

/**
 * Result code and data of a screen started for a result.
 */
public class ActivityResultInfo {
    private final int resultCode;
    private final Intent data;

    public ActivityResultInfo(int resultCode, Intent data) {
        this.resultCode = resultCode;
        this.data = data;
    }

    public int getResultCode() {
        return resultCode;
    }

    public Intent getData() {
        return data;
    }
}
