/*
 * Handles the "selectUserOrGroup" bridge call by logging its payload; no reply is sent through the
 * callback.
 */
package com.zalmevel.app.web.command.hr;

import android.util.Log;
import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.util.log.AppLog;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 *description 选择人员或群组
 */
public class CommandSelectUserOrGroup implements WebProCommand {
    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject jsonObject, CallBackFunction callBackFunction) {
        Log.i("execute","CommandSelectUserOrGroup");
        try {
            // A null payload throws here, and the exception is caught and printed.
            AppLog.i("JS_LOG_TAG","CommandSelectUserOrGroup:param--"+jsonObject.toString());
            if(jsonObject.has("type")){
                jsonObject.optInt("type");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public String name() {
        return "selectUserOrGroup";
    }
}
