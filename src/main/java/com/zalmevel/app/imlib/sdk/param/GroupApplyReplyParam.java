/*
 * Holds six fields with no builder and no checks: group_id and from_uid as longs, and job_id,
 * refuse_reason, comment_id and cli_reqid as strings. Callers fill them through the setters or
 * directly, and ParcelGson moves the whole object across a parcel.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupApplyReplyParam implements Parcelable {
    public long group_id;
    /**
     * from_uid is a long, so if never set it reads as 0 rather than null, unlike the four string
     * fields.
     */
    public long from_uid;
    public String job_id;
    /**
     * Left null unless set; nothing here requires it to be filled or to be empty.
     */
    public String refuse_reason;
    public String comment_id;
    public String cli_reqid;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public long getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(long from_uid) {
        this.from_uid = from_uid;
    }

    public String getJob_id() {
        return job_id;
    }

    public void setJob_id(String job_id) {
        this.job_id = job_id;
    }

    public String getRefuse_reason() {
        return refuse_reason;
    }

    public void setRefuse_reason(String refuse_reason) {
        this.refuse_reason = refuse_reason;
    }

    public String getComment_id() {
        return comment_id;
    }

    public void setComment_id(String comment_id) {
        this.comment_id = comment_id;
    }

    public String getCli_reqid() {
        return cli_reqid;
    }

    public void setCli_reqid(String cli_reqid) {
        this.cli_reqid = cli_reqid;
    }


    public GroupApplyReplyParam() {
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

    public static final Creator<GroupApplyReplyParam> CREATOR = new Creator<GroupApplyReplyParam>() {
        @Override
        public GroupApplyReplyParam createFromParcel(Parcel in) {
            // Creates a new object from the parcel, mirroring writeToParcel.
            return ParcelGson.read(in, GroupApplyReplyParam.class);
        }

        @Override
        public GroupApplyReplyParam[] newArray(int size) {
            return new GroupApplyReplyParam[size];
        }
    };
}
