/*
 * Parses a JSON string into a CallData through GsonUtil and hands the result to the callback
 * directly, on the caller's thread, with no further checks.
 */
package com.zalmevel.app.callkit.autoservice;

import com.zalmevel.app.callkit.model.CallData;
import com.zalmevel.app.imkit.autoservice.VideoMeetingStrongRemindService;
import com.zalmevel.app.util.cache.GsonUtil;
import com.zalmevel.app.util.task.Callback;

/**
 * VideoMeetingStrongRemindServiceImpl
 */
public class VideoMeetingStrongRemindServiceImpl implements VideoMeetingStrongRemindService {
    @Override
    public void getCalldata(String json, Callback callback) {
        CallData callData = GsonUtil.getObject(json, CallData.class);
        callback.onCallback(callData);
    }
}
