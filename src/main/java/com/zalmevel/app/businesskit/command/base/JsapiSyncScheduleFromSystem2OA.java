/*
 * Handles "syncScheduleFromSystem2OA" by handing off to SyncScheduleManager's system-to-OA sync.
 * It reads nothing from the request and never invokes the callback.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import org.json.JSONObject;

/**
 * 一次性将日程同步到OA
 */
public class JsapiSyncScheduleFromSystem2OA implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) {
        SyncScheduleManager.getInstance().syncScheduleFromSystem2OA();
    }

    @Override
    public String name() {
        return "syncScheduleFromSystem2OA";
    }
}
