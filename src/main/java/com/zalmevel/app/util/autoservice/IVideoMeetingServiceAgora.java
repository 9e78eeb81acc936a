/*
 * One join call that takes untyped arguments in an ArrayList<Object>, plus a Callback.
 */
package com.zalmevel.app.util.autoservice;

import com.zalmevel.app.util.task.Callback;

import java.util.ArrayList;

public interface IVideoMeetingServiceAgora {
    void joinAgoraMeeting(ArrayList<Object> argsList, Callback callback);
}
