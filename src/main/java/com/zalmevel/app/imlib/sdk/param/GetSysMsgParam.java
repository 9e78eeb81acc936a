/*
 * Gathers the filters for a system-message query: a group, read and deal status values, a type, a
 * keyword, a time range, a starting message id and a count. The fields are independent: nothing in
 * the class ties start_time to end_time or start_msgid to num. The whole object is handed to
 * ParcelGson for parceling.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetSysMsgParam implements Parcelable {
    /**
     * Unset numeric fields default to 0 and string fields to null. The class does not tell a
     * deliberate 0 apart from a value that was never set.
     */
    public long group;
    public int read_status;
    public int deal_status;
    public long type;
    public String keyword;
    /**
     * start_time and end_time are plain longs with no unit or ordering checked here; a start later
     * than the end is stored as is.
     */
    public long start_time;
    public long end_time;
    public String start_msgid;
    /**
     * num is an int with no upper or lower bound applied.
     */
    public int num;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public int getRead_status() {
        return read_status;
    }

    public void setRead_status(int read_status) {
        this.read_status = read_status;
    }

    public int getDeal_status() {
        return deal_status;
    }

    public void setDeal_status(int deal_status) {
        this.deal_status = deal_status;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public String getStart_msgid() {
        return start_msgid;
    }

    public void setStart_msgid(String start_msgid) {
        this.start_msgid = start_msgid;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public GetSysMsgParam() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<GetSysMsgParam> CREATOR = new Creator<GetSysMsgParam>() {
        @Override
        public GetSysMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetSysMsgParam.class);
        }

        @Override
        public GetSysMsgParam[] newArray(int size) {
            return new GetSysMsgParam[size];
        }
    };
}
