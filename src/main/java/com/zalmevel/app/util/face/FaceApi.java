package com.zalmevel.app.util.face;

import android.app.Activity;
import android.os.Bundle;

import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * Face capture (collection) and face verification screens of a face SDK.
 */
public interface FaceApi {
    // Each open* call returns whether the SDK screen could be opened.
    /** Verification, result through onActivityResult with requestCode. */
    boolean openFace(Activity activity, int requestCode, int minWidth, int minHeight);

    /** Collection, result through onActivityResult with requestCode. */
    boolean openFaceCollection(Activity activity, int requestCode);

    boolean openFaceResults(Activity activity, ActivityResultLauncher<?> launcher, int minWidth, int minHeight);

    boolean openFaceCollectionResults(Activity activity, ActivityResultLauncher<?> launcher);

    boolean openFaceCallBackResults(FragmentActivity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback, int minWidth, int minHeight);

    boolean openFaceCollectionCallBackResults(FragmentActivity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback);
}
