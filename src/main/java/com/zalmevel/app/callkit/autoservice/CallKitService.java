package com.zalmevel.app.callkit.autoservice;

import android.app.Activity;

import com.zalmevel.app.imkit.provider.Provider;
import com.zalmevel.app.imlib.callback.SelectInfoCallback;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;
import java.util.List;

/**
 * CallKitService
 */
public interface CallKitService {
    /**
     * get call member
     * 获取音视频通话成员
     *
     * @param activity activity
     * @param entrance entrance
     * @param provider call back 回调 data with User list
     */
    void getCallMember(Activity activity, int entrance, Provider<List<User>> provider);

    /**
     * start select conversation
     * 选择会话
     *
     * @param activity      activity
     * @param memberList    member list of the conversation
     * @param selectedUsers user already selected
     * @param selectInfo    select filter info
     * @param msgObject     message object
     * @param callback      call back
     */
    void startSelectConversation(Activity activity, ArrayList<User> memberList, ArrayList<User> selectedUsers, ArrayList<String> selectInfo, MsgObject msgObject, SelectInfoCallback callback);

    /**
     * @param me        current user
     * @param channelId channel id
     */
    void dealStrongRemindVideoMeeting(User me, String channelId);
}
