/*
 * Source-only annotation that groups the int codes used for video meeting push messages; it is not
 * kept past compilation.
 */
package com.zalmevel.app.imlib.domain;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.SOURCE)
public @interface VideoMeetingPushMsgType {
    int VIDEOMEETING_PUSH_INVITE_NO_RESPONCE = 103860;
    int VIDEOMEETING_PUSH_MEETING_END = 175090;
    int VIDEOMEETING_PUSH_RECEIVE_IN_OTHER = 153422;
    int VIDEOMEETING_PUSH_INVITE_TO_VIDEO = 103863;
    int VIDEOMEETING_PUSH_INVITE_TO_VOICE = 103864;
}
