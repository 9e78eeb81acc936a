package com.zalmevel.app.imkit.utils;

/**
 * Asks for Android permission groups (e.g. "android.permission-group.CAMERA") and reports the
 * outcome once: granted when every permission of the groups is granted, else denied. Runs on
 * AndroidUtilCode's permission request.
 */
public class PermissionUtils {

    public interface SimpleCallback {
        void onGranted();

        void onDenied();
    }

    private final String[] mPermissions;
    private SimpleCallback mCallback;

    private static final String GROUP_PREFIX = "android.permission-group.";

    private PermissionUtils(String... permissions) {
        // Callers name the platform's permission groups ("android.permission-group.CAMERA");
        // AndroidUtilCode knows the groups by their short names ("CAMERA").
        mPermissions = new String[permissions == null ? 0 : permissions.length];
        for (int i = 0; i < mPermissions.length; i++) {
            String p = permissions[i];
            mPermissions[i] = p != null && p.startsWith(GROUP_PREFIX) ? p.substring(GROUP_PREFIX.length()) : p;
        }
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(SimpleCallback callback) {
        mCallback = callback;
        return this;
    }

    public void request() {
        final SimpleCallback callback = mCallback;
        com.blankj.utilcode.util.PermissionUtils.permission(mPermissions)
                .callback(new com.blankj.utilcode.util.PermissionUtils.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        if (callback != null) {
                            callback.onGranted();
                        }
                    }

                    @Override
                    public void onDenied() {
                        if (callback != null) {
                            callback.onDenied();
                        }
                    }
                }).request();
    }
}
