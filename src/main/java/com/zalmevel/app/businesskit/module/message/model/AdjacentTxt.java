/*
 * Parcelable holder for a piece of text and whether the current user sent it. writeToParcel writes
 * the text and then one byte (1 or 0), and readFromParcel reads them back in that order. The
 * Parcel constructor delegates to readFromParcel, so both read paths stay in step.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AdjacentTxt implements Parcelable {

    private String text;
    /**
     * 区分发送者。
     * true表示为当前用户本人。
     */
    private boolean isFromMe;

    /**
     * Leaves text null and isFromMe false until the setters run.
     */
    public AdjacentTxt() {
    }

    protected AdjacentTxt(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        text = in.readString();
        // Any non-zero byte reads as true.
        isFromMe = in.readByte() != 0;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public boolean isFromMe() {
        return isFromMe;
    }

    public void setFromMe(boolean fromMe) {
        isFromMe = fromMe;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeByte((byte) (isFromMe ? 1 : 0));
    }

    public static final Creator<AdjacentTxt> CREATOR = new Creator<AdjacentTxt>() {
        @Override
        public AdjacentTxt createFromParcel(Parcel in) {
            return new AdjacentTxt(in);
        }

        @Override
        public AdjacentTxt[] newArray(int size) {
            return new AdjacentTxt[size];
        }
    };
}
