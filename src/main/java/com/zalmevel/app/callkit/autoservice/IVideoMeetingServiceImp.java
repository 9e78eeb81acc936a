/*
 * Implements the Agora meeting-join hook by passing the given list straight back to the callback,
 * on the caller's thread, with no joining done here.
 */
package com.zalmevel.app.callkit.autoservice;

import com.zalmevel.app.util.autoservice.IVideoMeetingServiceAgora;
import com.zalmevel.app.util.task.Callback;

import java.util.ArrayList;

/**
 * VideoMeetingServiceImp
 */
public class IVideoMeetingServiceImp implements IVideoMeetingServiceAgora {
    @Override
    public void joinAgoraMeeting(ArrayList<Object> arrayList, Callback callback) {
        // The callback receives the same list object that was passed in.
        callback.onCallback(arrayList);
    }
}
