/*
 * Carries what a call screen needs to start: session setup copied from a CallData or passed in
 * directly, plus local toggles for hands-free, mute and camera. It moves between Android
 * components as a Parcelable. Parcel stores no field names, so writeToParcel and the Parcel
 * constructor must use the same fields in the same order. Both public constructors turn hands-free
 * on, and the other toggles start false.
 */
package com.zalmevel.app.callkit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import java.util.ArrayList;

/**
 * 启动视频通话
 */
public class LaunchParams implements Parcelable {
    /**
     * Holds a CallType value.
     */
    public int callType;
    public ChatTarget chatTarget;
    public User inviter;
    public User starter;
    public User host;
    /**
     * Set only by the CallData constructor and not written to the Parcel, so it is null in any
     * copy rebuilt from a Parcel.
     */
    public User operatedUser;

    /**
     * 初始化参数
     */
    public String appId;
    public String channelId;
    public String sessionType;
    public String token;
    /**
     * Neither public constructor sets multiUser, so it is false unless assigned directly; it is
     * parcelled.
     */
    public boolean multiUser;
    public ArrayList<User> memberList;

    // 操作及状态
    /**
     * 是否为免提（本地维护）
     */
    public boolean handsfree;
    /**
     * isMute：是否静音（本地维护）
     */
    public boolean mute;
    /**
     * 摄像头是否关闭
     */
    public boolean isCameraCLose;

    /**
     * 摄像头是否切换
     */
    public boolean isCameraSwitch;

    /**
     * memberList takes actualJoinInUsers by reference; operatedUser and multiUser are left unset.
     */
    public LaunchParams(int callType, ChatTarget chatTarget, User inviter, User starter, ArrayList<User> actualJoinInUsers, String appId, String channelId, String token, User host, String sessionType) {
        this.appId = appId;
        this.channelId = channelId;
        this.callType = callType;
        this.chatTarget = chatTarget;
        this.inviter = inviter;
        this.starter = starter;
        this.memberList = actualJoinInUsers;
        this.token = token;
        this.host = host;
        this.sessionType = sessionType;
        this.handsfree = true;


    }

    /**
     * Copies session fields out of callData, which must not be null. memberList becomes the same
     * list object as callData.memberList, so a change through either one shows in both.
     */
    public LaunchParams(int callType, ChatTarget chatTarget, User inviter, CallData callData) {
        this.appId = callData.appId;
        this.channelId = callData.channelId;
        this.callType = callType;
        this.chatTarget = chatTarget;
        this.inviter = inviter;
        this.starter = callData.starter;
        this.memberList = callData.memberList;
        this.token = callData.token;
        this.host = callData.host;
        this.operatedUser = callData.operatedUser;
        this.sessionType = callData.sessionType;
        this.handsfree = true;
    }


    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.callType);
        dest.writeParcelable(this.chatTarget, flags);
        dest.writeParcelable(this.inviter, flags);
        dest.writeParcelable(this.starter, flags);
        dest.writeParcelable(this.host, flags);
        dest.writeString(this.appId);
        dest.writeString(this.channelId);
        dest.writeString(this.sessionType);
        dest.writeString(this.token);
        // Each boolean is written as one byte (1 or 0), and the Parcel constructor reads any
        // non-zero byte back as true.
        dest.writeByte(this.multiUser ? (byte) 1 : (byte) 0);
        // A null memberList is written as a length of -1, and createTypedArrayList reads that back
        // as null.
        dest.writeTypedList(this.memberList);
        dest.writeByte(this.handsfree ? (byte) 1 : (byte) 0);
        dest.writeByte(this.mute ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCameraCLose ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isCameraSwitch ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: one int, four parcelables, four
     * strings, multiUser, the list and four flags. A new field must go in at the same place in
     * both methods, or every later read gets the wrong data.
     */
    protected LaunchParams(Parcel in) {
        this.callType = in.readInt();
        this.chatTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.inviter = in.readParcelable(User.class.getClassLoader());
        this.starter = in.readParcelable(User.class.getClassLoader());
        this.host = in.readParcelable(User.class.getClassLoader());
        this.appId = in.readString();
        this.channelId = in.readString();
        this.sessionType = in.readString();
        this.token = in.readString();
        this.multiUser = in.readByte() != 0;
        // Each element is rebuilt through User.CREATOR, so list elements come back as plain User
        // objects.
        this.memberList = in.createTypedArrayList(User.CREATOR);
        this.handsfree = in.readByte() != 0;
        this.mute = in.readByte() != 0;
        this.isCameraCLose = in.readByte() != 0;
        this.isCameraSwitch = in.readByte() != 0;
    }

    /**
     * Android requires this static CREATOR to rebuild a LaunchParams from a Parcel and to size
     * arrays of them.
     */
    public static final Parcelable.Creator<LaunchParams> CREATOR = new Parcelable.Creator<LaunchParams>() {
        @Override
        public LaunchParams createFromParcel(Parcel source) {
            return new LaunchParams(source);
        }

        @Override
        public LaunchParams[] newArray(int size) {
            return new LaunchParams[size];
        }
    };
}
