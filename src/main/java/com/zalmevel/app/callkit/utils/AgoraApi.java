package com.zalmevel.app.callkit.utils;

import android.text.TextUtils;

import com.zalmevel.app.callkit.constant.CallMemberStatus;
import com.zalmevel.app.imlib.model.User;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * What the call keeps about the members of the RTC channel: the engine's uid of each user (the
 * user joins with the account "cid_uid"), the member status (CallMemberStatus) and whether the
 * member's remote video can be shown.
 */
public class AgoraApi {

    private static final String SEPARATOR = "_";
    private static final Map<Integer, User> sUidUsers = new HashMap<>();
    private static final Map<User, Integer> sUserUids = new HashMap<>();
    private static final Map<User, Integer> sStatuses = new HashMap<>();
    private static final Set<User> sRemoteViewReady = new HashSet<>();

    /** The account a user joins the channel with. */
    public static String getUserAccount(User user) {
        return user == null ? "" : user.getCid() + SEPARATOR + user.getUid();
    }

    /** The user of a channel account ("cid_uid"), null for another form. */
    public static User getUserByAccount(String account) {
        if (TextUtils.isEmpty(account)) {
            return null;
        }
        int index = account.indexOf(SEPARATOR);
        if (index <= 0 || index == account.length() - 1) {
            return null;
        }
        return new User(account.substring(0, index), account.substring(index + 1));
    }

    public static synchronized void cacheUserWithUid(int uid, User user) {
        if (user == null) {
            return;
        }
        sUidUsers.put(uid, user);
        sUserUids.put(user, uid);
    }

    public static synchronized User getCachedUser(int uid) {
        return sUidUsers.get(uid);
    }

    /** The engine uid of a user, 0 when not known. */
    public static synchronized int getCachedUid(User user) {
        Integer uid = user == null ? null : sUserUids.get(user);
        return uid == null ? 0 : uid;
    }

    public static synchronized void deleteUserUid(User user, int uid) {
        sUidUsers.remove(uid);
        if (user != null) {
            sUserUids.remove(user);
            sRemoteViewReady.remove(user);
        }
    }

    public static synchronized int getUserStatus(User user) {
        Integer status = user == null ? null : sStatuses.get(user);
        return status == null ? 0 : status;
    }

    public static synchronized void setUserStatus(User user, int status) {
        if (user != null) {
            sStatuses.put(user, status);
        }
    }

    /** Statuses of members no longer in the call: left, refused, timed out, busy. */
    public static boolean isRemovedStatus(int status) {
        return status == CallMemberStatus.MEMBER_LEFT || status == CallMemberStatus.MEMBER_REFUSE || status == CallMemberStatus.MEMBER_TIMEOUT || status == CallMemberStatus.MEMBER_BUSY;
    }

    public static synchronized boolean isRemoteViewReady(User user) {
        return user != null && sRemoteViewReady.contains(user);
    }

    public static synchronized void setRemoteViewReady(User user, boolean ready) {
        if (user == null) {
            return;
        }
        if (ready) {
            sRemoteViewReady.add(user);
        } else {
            sRemoteViewReady.remove(user);
        }
    }

    public static synchronized void clearCache() {
        sUidUsers.clear();
        sUserUids.clear();
        sStatuses.clear();
        sRemoteViewReady.clear();
    }
}
