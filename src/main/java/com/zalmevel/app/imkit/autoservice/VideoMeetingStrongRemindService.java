/*
 * Declares one asynchronous lookup keyed by a cid string and answered through a Callback.
 */
package com.zalmevel.app.imkit.autoservice;

import com.zalmevel.app.util.task.Callback;

public interface VideoMeetingStrongRemindService {
    void getCalldata(String toCid, Callback callback);
}
