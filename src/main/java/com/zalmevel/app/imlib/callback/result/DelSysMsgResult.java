/*
 * Parcelable container for a list of DelSysMsg entries. Each element is rebuilt through
 * DelSysMsg.CREATOR, so the layout inside the list is set by DelSysMsg's own writeToParcel and
 * constructor.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

//返回的系统消息提醒，更新每个群对应的消息
public class DelSysMsgResult implements Parcelable {

    public List<DelSysMsg> infos;

    public DelSysMsgResult() {
    }

    protected DelSysMsgResult(Parcel in) {
        infos = in.createTypedArrayList(DelSysMsg.CREATOR);
    }

    public static final Creator<DelSysMsgResult> CREATOR = new Creator<DelSysMsgResult>() {
        @Override
        public DelSysMsgResult createFromParcel(Parcel in) {
            return new DelSysMsgResult(in);
        }

        @Override
        public DelSysMsgResult[] newArray(int size) {
            return new DelSysMsgResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Only the list is written; a null infos reads back as null.
        dest.writeTypedList(this.infos);
    }

    public void readFromParcel(Parcel source) {
        this.infos = source.createTypedArrayList(DelSysMsg.CREATOR);
    }
}
