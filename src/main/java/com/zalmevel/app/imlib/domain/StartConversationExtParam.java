/*
 * Parcelable option holder for starting a conversation, with one boolean, isOnlySelectChatHistory,
 * that travels through a parcel as a single byte.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class StartConversationExtParam implements Parcelable {

    /**
     * 是否只显示聊天记录
     */
    public static final String IS_ONLY_SELECT_CHAT_HISTORY = "IS_ONLY_SELECT_CHAT_HISTORY";
    /**
     * 是否只显示聊天记录
     */
    private boolean isOnlySelectChatHistory;

    public boolean isOnlySelectChatHistory() {
        return isOnlySelectChatHistory;
    }

    public void setOnlySelectChatHistory(boolean onlySelectChatHistory) {
        isOnlySelectChatHistory = onlySelectChatHistory;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Stored as one byte, 1 for true and 0 for false; readFromParcel and the constructor treat
        // any non-zero byte as true.
        dest.writeByte(this.isOnlySelectChatHistory ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        // Must read exactly one byte to mirror writeToParcel.
        this.isOnlySelectChatHistory = source.readByte() != 0;
    }

    public StartConversationExtParam(){}

    protected StartConversationExtParam(Parcel in) {
        // Repeats readFromParcel's logic inline, so both must change together if fields are added.
        this.isOnlySelectChatHistory = in.readByte() != 0;
    }

    public static final Creator<StartConversationExtParam> CREATOR = new Creator<StartConversationExtParam>(){
        @Override
        public StartConversationExtParam createFromParcel(Parcel source) {
            return new StartConversationExtParam(source);
        }

        @Override
        public StartConversationExtParam[] newArray(int size) {
            return new StartConversationExtParam[size];
        }
    };
}
