/*
 * Shows a translucent screen that asks for camera, audio and task-reordering permissions through
 * EasyPermissions, then closes itself. onCreate makes the window translucent by reflection, sets
 * the layout and calls requestPermissions. If all three permissions are already held, the activity
 * finishes at once; otherwise EasyPermissions shows the system request. The result arrives in
 * onRequestPermissionsResult and is handed to EasyPermissions, which calls onPermissionsGranted or
 * onPermissionsDenied. Each of those finishes the activity and forwards the request code and
 * permission list to the ConfAPI singleton.
 */
package com.draritec.conference.ui.activity;

import static android.Manifest.permission.CAMERA;
import static android.Manifest.permission.RECORD_AUDIO;
import static android.Manifest.permission.REORDER_TASKS;
import static pub.devrel.easypermissions.EasyPermissions.hasPermissions;

import android.app.Activity;
import android.app.ActivityOptions;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import com.draritec.hongshantongphone.ConfAPI;
import com.draritec.hongshantongphone.R;

import java.lang.reflect.Method;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class PermissionActivity extends Activity implements EasyPermissions.PermissionCallbacks {

    /**
     * Request code passed to EasyPermissions and echoed back to both callbacks and on to ConfAPI;
     * only one kind of request is made here, so a single constant is enough.
     */
    private static final int RC_PERMISSIONS = 0;

    /**
     * Makes the window transparent by clearing its backgrounds and then invoking the non-public
     * Activity.convertToTranslucent through reflection, passing the activity's own options. Any
     * reflection failure is caught and printed, so the activity still opens, only without
     * translucency.
     */
    private void translucentActivity(Activity activity) {
        try {
            activity.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            activity.getWindow().getDecorView().setBackground(null);
            Method optionsMethod = Activity.class.getDeclaredMethod("getActivityOptions");
            optionsMethod.setAccessible(true);
            Object options = optionsMethod.invoke(activity);

            // The listener parameter type is a nested class of Activity that cannot be named in
            // code, so it is found by matching its simple name.
            Class<?>[] classes = Activity.class.getDeclaredClasses();
            Class<?> clazz = null;
            for (Class<?> declaredClass : classes) {
                if (declaredClass.getSimpleName().contains("TranslucentConversionListener")) {
                    clazz = declaredClass;
                }
            }
            Method method = Activity.class.getDeclaredMethod("convertToTranslucent", clazz, ActivityOptions.class);
            method.setAccessible(true);
            // A null listener means nothing is notified when the conversion completes.
            method.invoke(activity, null, options);
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        translucentActivity(this);
        setContentView(R.layout.permission);
        requestPermissions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Both branches check the same three permissions. Below API 23 neither branch runs, because
     * the platform grants permissions at install time there, so nothing is requested.
     */
    public void requestPermissions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            final String[] PERMISSIONS_TOTAL = new String[]{
                    CAMERA, RECORD_AUDIO, REORDER_TASKS
            };
            // When everything is already granted, no permission callback fires, so the activity
            // finishes here without notifying ConfAPI.
            if (hasPermissions(this, PERMISSIONS_TOTAL)) {
                Log.d("ConfAPI.debug", "already have permission");
                finish();
            } else {
                Log.d("ConfAPI.debug", "requestPermissions start ... ");
                EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale), RC_PERMISSIONS, PERMISSIONS_TOTAL);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            final String[] PERMISSIONS_TOTAL = new String[]{
                    CAMERA, RECORD_AUDIO, REORDER_TASKS
            };
            if (hasPermissions(this, PERMISSIONS_TOTAL)) {
                Log.d("ConfAPI.debug", "already have permission");
                finish();
            } else {
                Log.d("ConfAPI.debug", "requestPermissions start ... ");
                EasyPermissions.requestPermissions(this, getString(R.string.permission_rationale), RC_PERMISSIONS, PERMISSIONS_TOTAL);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Log.d("ConfAPI.debug", "onRequestPermissionsResult");
        // EasyPermissions splits the raw results into the granted and denied callbacks below,
        // using this activity as the receiver.
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {
        Log.d("ConfAPI.debug", "onPermissionsGranted done");
        finish();
        ConfAPI.getInstance().onPermissionsGranted(requestCode, perms);
    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {
        Log.d("ConfAPI.debug", "onPermissionsDenied done");
        finish();
        ConfAPI.getInstance().onPermissionsDenied(requestCode, perms);
    }

    /**
     * Back is ignored so that the screen closes only through the permission flow above.
     */
    @Override
    public void onBackPressed() {
    }
}
