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
    /** Verification, result through onActivityResult with requestCode. */
    void openFace(Activity activity, int requestCode, int minWidth, int minHeight);

    /** Collection, result through onActivityResult with requestCode. */
    void openFaceCollection(Activity activity, int requestCode);

    void openFaceResults(Activity activity, ActivityResultLauncher<?> launcher, int minWidth, int minHeight);

    void openFaceCollectionResults(Activity activity, ActivityResultLauncher<?> launcher);

    /** @return whether the face screen opened */
    boolean openFaceCallBackResults(FragmentActivity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback, int minWidth, int minHeight);

    /** @return whether the face screen opened */
    boolean openFaceCollectionCallBackResults(FragmentActivity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback);
}
