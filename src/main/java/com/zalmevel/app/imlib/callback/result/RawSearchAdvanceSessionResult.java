/*
 * Wraps a search response with getters and setters: a numeric code, two text messages (msg and
 * message), a status flag and a list of SearchAdvanceResult items. It crosses Parcel boundaries in
 * the order int, String, byte-encoded boolean, String, typed list. readFromParcel and the Parcel
 * constructor each repeat that order separately, and both must match writeToParcel.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class RawSearchAdvanceSessionResult implements Parcelable {
    private int code;
    private String msg;
    private boolean status;
    private String message;
    private List<SearchAdvanceResult> datas;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public boolean isStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public List<SearchAdvanceResult> getDatas() {
        return datas;
    }

    public void setDatas(List<SearchAdvanceResult> datas) {
        this.datas = datas;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.code);
        dest.writeString(this.msg);
        // Stores status as one byte, 1 for true and 0 for false; the readers treat any non-zero
        // byte as true.
        dest.writeByte(this.status ? (byte) 1 : (byte) 0);
        dest.writeString(this.message);
        // writeTypedList stores only the item count and each item's own fields, not class names,
        // so the readers need SearchAdvanceResult.CREATOR. A null list is written as count -1 and
        // comes back as null; an empty list comes back empty.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.code = source.readInt();
        this.msg = source.readString();
        this.status = source.readByte() != 0;
        this.message = source.readString();
        this.datas = source.createTypedArrayList(SearchAdvanceResult.CREATOR);
    }

    public RawSearchAdvanceSessionResult() {
    }

    protected RawSearchAdvanceSessionResult(Parcel in) {
        this.code = in.readInt();
        this.msg = in.readString();
        this.status = in.readByte() != 0;
        this.message = in.readString();
        this.datas = in.createTypedArrayList(SearchAdvanceResult.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<RawSearchAdvanceSessionResult> CREATOR = new Parcelable.Creator<RawSearchAdvanceSessionResult>() {
        @Override
        public RawSearchAdvanceSessionResult createFromParcel(Parcel source) {
            return new RawSearchAdvanceSessionResult(source);
        }

        @Override
        public RawSearchAdvanceSessionResult[] newArray(int size) {
            return new RawSearchAdvanceSessionResult[size];
        }
    };
}
