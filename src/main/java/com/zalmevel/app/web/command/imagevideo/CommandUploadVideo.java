/*
 * Registers the bridge command "uploadVideo", whose execute only writes an info log entry with the
 * tag "execute" and returns without reading its parameters or calling the callback.
 */
package com.zalmevel.app.web.command.imagevideo;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

public class CommandUploadVideo implements WebProCommand{
    @Override
    public void execute(FragmentActivity activity, View rootView, JSONObject paramJSON, CallBackFunction callback) {
        Log.i("execute","CommandUploadVideo");
    }

    @Override
    public String name() {
        return "uploadVideo";
    }
}
