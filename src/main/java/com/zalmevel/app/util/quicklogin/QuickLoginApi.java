package com.zalmevel.app.util.quicklogin;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * One-tap carrier login; the result comes back as JSON.
 */
public interface QuickLoginApi {
    void quickLogin(FragmentActivity activity, ActivityResultCallback<JSONObject> callback);
}
