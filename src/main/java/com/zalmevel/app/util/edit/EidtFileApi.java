package com.zalmevel.app.util.edit;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import android.os.Bundle;

import org.json.JSONObject;

/**
 * An external document editor (office or PDF); the result comes back as JSON.
 */
public interface EidtFileApi {
    void editFile(FragmentActivity activity, Bundle bundle, ActivityResultCallback<JSONObject> callback);
}
