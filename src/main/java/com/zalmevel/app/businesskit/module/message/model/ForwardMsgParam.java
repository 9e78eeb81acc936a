/*
 * Parameters for forwarding messages, passed between components as a Parcelable. One constructor
 * sets up an extended-share request from MsgObject items and sets common_forward to 1. The other
 * two set up forwarding of existing UI messages from a source chat target, and one of them wraps a
 * single message in a new list. writeToParcel and both readers handle the nine fields in the same
 * order, so a field added to one of them must be added to all three.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.domain.MsgObject;
import com.zalmevel.app.imlib.domain.UIMessage;

import java.util.ArrayList;

/**
 * 转发消息时传入的参数
 */

public class ForwardMsgParam implements Parcelable {

    /**
     * 转发消息类型
     */
    public int forwardType;
    /**
     * 待转发消息
     */
    public ArrayList<UIMessage> messageList;

    /**
     * 消息来源的ChatTarget
     */
    public ChatTarget sourceTarget;

    /**
     * 扩展分享数据
     */
    public ArrayList<MsgObject> msgObjectList;

    public int common_forward;

    /**
     * 是否是系统分享
     */
    public boolean isInnerSystemShare;
    public String sourcePackageName;
    public boolean isShareImage;
    public boolean isShareFile;

    /**
     * Leaves forwardType 0 and both messageList and sourceTarget null. writeTypedList then writes
     * a null marker, and the readers get null back for the list.
     */
    public ForwardMsgParam(ArrayList<MsgObject> msgObjectList) {
        this.msgObjectList = msgObjectList;
        // This is the only constructor that sets common_forward; the other two leave it 0.
        this.common_forward = 1;
    }

    public ForwardMsgParam(int forwardType, ArrayList<UIMessage> messageList, ChatTarget sourceTarget) {
        this.forwardType = forwardType;
        this.messageList = messageList;
        this.sourceTarget = sourceTarget;
    }

    public ForwardMsgParam(int forwardType, UIMessage message, ChatTarget sourceTarget) {
        this.forwardType = forwardType;
        // Builds a new mutable list that holds exactly this one message.
        this.messageList = new ArrayList<>();
        this.messageList.add(message);
        this.sourceTarget = sourceTarget;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.forwardType);
        // Lists are written with writeTypedList and read with createTypedArrayList using each
        // element type's CREATOR. Their elements must therefore be UIMessage and MsgObject
        // instances respectively.
        dest.writeTypedList(this.messageList);
        dest.writeTypedList(this.msgObjectList);
        dest.writeParcelable(this.sourceTarget, flags);
        dest.writeInt(this.common_forward);
        dest.writeByte(this.isInnerSystemShare ? (byte) 1 : (byte) 0);
        dest.writeString(this.sourcePackageName);
        dest.writeByte(this.isShareImage ? (byte) 1 : (byte) 0);
        dest.writeByte(this.isShareFile ? (byte) 1 : (byte) 0);
    }

    /**
     * Mirrors the Parcel constructor read for read, so an existing instance can be refilled in
     * place.
     */
    public void readFromParcel(Parcel source) {
        this.forwardType = source.readInt();
        this.messageList = source.createTypedArrayList(UIMessage.CREATOR);
        this.msgObjectList = source.createTypedArrayList(MsgObject.CREATOR);
        this.sourceTarget = source.readParcelable(ChatTarget.class.getClassLoader());
        this.common_forward = source.readInt();
        this.isInnerSystemShare = source.readByte() != 0;
        this.sourcePackageName = source.readString();
        this.isShareImage = source.readByte() != 0;
        this.isShareFile = source.readByte() != 0;
    }

    protected ForwardMsgParam(Parcel in) {
        this.forwardType = in.readInt();
        this.messageList = in.createTypedArrayList(UIMessage.CREATOR);
        this.msgObjectList = in.createTypedArrayList(MsgObject.CREATOR);
        this.sourceTarget = in.readParcelable(ChatTarget.class.getClassLoader());
        this.common_forward = in.readInt();
        this.isInnerSystemShare = in.readByte() != 0;
        this.sourcePackageName = in.readString();
        this.isShareImage = in.readByte() != 0;
        this.isShareFile = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ForwardMsgParam> CREATOR = new Parcelable.Creator<ForwardMsgParam>() {
        @Override
        public ForwardMsgParam createFromParcel(Parcel source) {
            return new ForwardMsgParam(source);
        }

        @Override
        public ForwardMsgParam[] newArray(int size) {
            return new ForwardMsgParam[size];
        }
    };
}
