/*
 * Handles "syncScheduleFromOA2System" by building one fixed schedule and passing it to
 * SyncScheduleManager. The schedule gets a random UUID id and localized title and content, and it
 * runs from now until 24 hours later. It reads nothing from the request and sends no reply to the
 * page.
 */
package com.zalmevel.app.businesskit.command.base;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.zalmevel.app.businesskit.command.sync.schedule.manager.SyncScheduleManager;
import com.zalmevel.app.businesskit.module.calendar.model.Schedule;
import com.zalmevel.app.util.language.LanguageUtil;
import com.zalmevel.app.web.webviewprocess.command.WebProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.util.UUID;

import org.json.JSONObject;

/**
 * 一次性插入日程的操作
 */
public class JsapiSyncScheduleFromOA2System implements WebProCommand {

    @Override
    public void execute(FragmentActivity fragmentActivity, View view, JSONObject reqObject, CallBackFunction callBackFunction) {
        Schedule schedule = new Schedule();
        schedule.setId(UUID.randomUUID().toString());
        schedule.setTitle(LanguageUtil.getTextFromId("207674", "日程同步测试(OA->手机)"));
        schedule.setContent(LanguageUtil.getTextFromId("207675", "日程从OA同步到手机的描述信息"));
        schedule.setRealStart(System.currentTimeMillis());
        // 24 * 60 * 60 * 1000 = 86,400,000 ms, which is one day. The product fits in an int before
        // it is added to the long time.
        schedule.setRealEnd(System.currentTimeMillis() + 24 * 60 * 60 * 1000);
        SyncScheduleManager.getInstance().syncScheduleFromOA2System(schedule);
    }

    @Override
    public String name() {
        return "syncScheduleFromOA2System";
    }
}
