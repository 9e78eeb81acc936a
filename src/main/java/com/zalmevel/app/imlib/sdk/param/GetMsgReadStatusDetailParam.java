/*
 * Requests one page of reader status for a group message. build copies its five arguments into the
 * matching fields without checking them. The setters can change the same fields one at a time
 * afterwards.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgReadStatusDetailParam implements Parcelable {
    public long group_id;
    /**
     * msgid is a String, the same type GetMsgReadStatusParam uses for its list of ids.
     */
    public String msgid;
    public int page_num;
    public int type;
    public int page_size;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }


    public GetMsgReadStatusDetailParam() {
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

    public static final Creator<GetMsgReadStatusDetailParam> CREATOR = new Creator<GetMsgReadStatusDetailParam>() {
        @Override
        public GetMsgReadStatusDetailParam createFromParcel(Parcel in) {
            // Returns a new instance, whereas readFromParcel refills this one.
            return ParcelGson.read(in, GetMsgReadStatusDetailParam.class);
        }

        @Override
        public GetMsgReadStatusDetailParam[] newArray(int size) {
            return new GetMsgReadStatusDetailParam[size];
        }
    };

    /** type 0 all, 1 read, 2 unread readers of a group message; pageNum from 1. */
    public static GetMsgReadStatusDetailParam build(long groupId, String msgId, int pageNum, int type, int pageSize) {
        // Example: build(42L, "m1", 1, 2, 20) gives group_id 42, msgid m1, page_num 1, type 2 and
        // page_size 20. No argument is validated, so a pageNum of 0 or a negative page size passes
        // through unchanged.
        GetMsgReadStatusDetailParam param = new GetMsgReadStatusDetailParam();
        param.group_id = groupId;
        param.msgid = msgId;
        param.page_num = pageNum;
        param.type = type;
        param.page_size = pageSize;
        return param;
    }
}
