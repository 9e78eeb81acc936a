/*
 * Starts text recognition from an activity, passing string parameters in a HashMap.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import java.util.HashMap;

public interface ExtractTextFromPictureService {
    void startItRecognition(Activity paramActivity, HashMap<String, String> paramMap);
}
