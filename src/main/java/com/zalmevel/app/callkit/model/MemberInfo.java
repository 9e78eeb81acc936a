/*
 * Extends User with display data for one call participant: name, avatar, whether video is on, a
 * status level and a volume level. Both constructors copy only cid and uid from the given user.
 */
package com.zalmevel.app.callkit.model;

import com.zalmevel.app.imlib.model.User;

/**
 * VideoMeetingMemberInfo
 */

public class MemberInfo extends User {
    public String name;
    public String avatar;
    public boolean isVideo;
    /**
     * status：为1的时候为正在等待，为2的时候为正在通话
     */
    public int status;
    /**
     * 用户音量
     */
    public int volume;

    /**
     * Other User fields keep their defaults. isVideo stays false, and status stays 0, which
     * matches no CallMemberStatus value until setStatus is called.
     */
    public MemberInfo(User user, String name, String avatar) {
        this.cid = user.getCid();
        this.uid = user.getUid();
        this.name = name;
        this.avatar = avatar;
    }


    public MemberInfo(User user, String name, String avatar, boolean isVideo) {
        this.cid = user.getCid();
        this.uid = user.getUid();
        this.name = name;
        this.avatar = avatar;
        this.isVideo = isVideo;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
