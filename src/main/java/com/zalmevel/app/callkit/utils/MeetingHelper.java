package com.zalmevel.app.callkit.utils;

import android.text.TextUtils;

import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.callkit.model.MemberInfo;
import com.zalmevel.app.callkit.view.VideoMeetingViewAdapter;
import com.zalmevel.app.imlib.cache.AppCache;
import com.zalmevel.app.imlib.domain.UserInfo;
import com.zalmevel.app.imlib.model.User;
import com.zalmevel.app.imlib.utils.SharedPreferencesUtil;
import com.zalmevel.app.util.language.LanguageUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * State of the running call shared by the call screens and the call service: the user
 * ({@link #Me}), the host, the member shown in the centre of a video call and the members shown
 * in the video strip, and the host's menu for a member of a voice call.
 */
public class MeetingHelper {

    /** the logged-in user (refreshed when a call's state is cleared) */
    public static User Me = currentUser();
    /** the host (starter) of the call */
    public static User Host;
    /** the member whose video fills the centre */
    public static User currentCenterUser;
    /** the members of the video strip */
    public static final List<MemberInfo> memberViewList = new ArrayList<>();
    /** host menu on a member of a voice call: mute, make host, remove */
    public static final ArrayList<String> voiceOperationList = new ArrayList<>();

    static {
        voiceOperationList.add(LanguageUtil.getTextFromId("159960", "静音"));
        voiceOperationList.add(LanguageUtil.getTextFromId("159961", "设为主持人"));
        voiceOperationList.add(LanguageUtil.getTextFromId("159962", "移出通话"));
    }

    private static User currentUser() {
        return new User(SharedPreferencesUtil.getLoginCid(), SharedPreferencesUtil.getLoginUid());
    }

    /** Forgets the last call (at the end of the call service). */
    public static void clearStatus() {
        Me = currentUser();
        Host = null;
        currentCenterUser = null;
        memberViewList.clear();
    }

    public static String getUserName(User user) {
        if (user == null) {
            return "";
        }
        UserInfo info = AppCache.getCachedUserDetail(user.getCid(), user.getUid());
        if (info != null && !TextUtils.isEmpty(info.getName())) {
            return info.getName();
        }
        return user.getUid() == null ? "" : user.getUid();
    }

    public static boolean isCurrentUser(User user, User other) {
        return user != null && user.equals(other);
    }

    /** True when the user is the host. */
    public static boolean isHost() {
        return Me != null && Me.equals(Host);
    }

    /** True when the user operated on is the user of this device. */
    public static boolean isOperationMe(User user) {
        return user != null && user.equals(Me);
    }

    /** The user first, the others in their order. */
    public static void sortMemberList(List<User> memberList) {
        if (memberList == null) {
            return;
        }
        Me = currentUser();
        if (memberList.remove(Me)) {
            memberList.add(0, Me);
        }
    }

    /** Members in the call first, then those still called, then the others; the host first. */
    public static void sortMemberViewList() {
        Collections.sort(memberViewList, (a, b) -> Integer.compare(rank(a), rank(b)));
    }

    private static int rank(MemberInfo info) {
        if (info.equals(Host)) {
            return 0;
        }
        if (AgoraApi.isRemovedStatus(info.status)) {
            return 3;
        }
        return info.status == CallMemberStatus.MEMBER_WAITING ? 2 : 1;
    }

    private static MemberInfo find(User user) {
        for (MemberInfo info : memberViewList) {
            if (info.equals(user)) {
                return info;
            }
        }
        return null;
    }

    /** Sets a member's status in the strip and redraws its item. */
    public static void notifyMemberStatus(VideoMeetingViewAdapter adapter, User user, int status) {
        MemberInfo info = find(user);
        if (info == null) {
            return;
        }
        info.status = status;
        if (adapter != null) {
            adapter.notifyItemChanged(memberViewList.indexOf(info));
        }
    }

    /** Sets a member's status in the strip. */
    public static void notifyMemberStaus(User user, int status) {
        MemberInfo info = find(user);
        if (info != null) {
            info.status = status;
        }
    }

    public static void notifyAddMember(VideoMeetingViewAdapter adapter) {
        sortMemberViewList();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public static void notifyRemoveMember(VideoMeetingViewAdapter adapter, User user) {
        MemberInfo info = find(user);
        if (info == null) {
            return;
        }
        int index = memberViewList.indexOf(info);
        memberViewList.remove(index);
        if (adapter != null) {
            adapter.notifyItemRemoved(index);
        }
    }
}
