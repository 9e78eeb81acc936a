/*
 * Reports the device as rooted if the build tags contain "test-keys" or if any of the fixed su
 * paths exists; the first hit returns true.
 */
package com.zalmevel.app.businesskit.util;

import android.os.Build;

import java.io.File;

/**
 * Root check: test-keys build, or an su binary in the usual places.
 */
public class Root {

    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sd/xbin/su", "/system/bin/failsafe/su", "/data/local/xbin/su", "/data/local/bin/su",
            "/data/local/su", "/su/bin/su"};

    public boolean isDeviceRooted() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        // Each path is only checked with File.exists; nothing is run.
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }
}
