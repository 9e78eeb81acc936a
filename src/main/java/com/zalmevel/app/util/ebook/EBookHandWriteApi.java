package com.zalmevel.app.util.ebook;

import androidx.activity.result.ActivityResultCallback;
import androidx.fragment.app.FragmentActivity;

import org.json.JSONObject;

/**
 * The e-book handwriting screen; the result comes back as JSON.
 */
public interface EBookHandWriteApi {
    void openEBookHandWrite(FragmentActivity activity, ActivityResultCallback<JSONObject> callback);
}
