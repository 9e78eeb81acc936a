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

    private PermissionUtils(String... permissions) {
        mPermissions = permissions;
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
