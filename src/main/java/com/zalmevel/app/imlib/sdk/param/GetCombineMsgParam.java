/*
 * Requests the messages held inside one combined message, named by msgid and starting at
 * start_msgid, within the chat given by group_id or user, plus a num value. build sets all of
 * these and fixes num at 20; the setters allow other values. Parcel support hands the whole object
 * to ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetCombineMsgParam implements Parcelable {
    public String msgid;
    public String start_msgid;
    public User user;
    public long group_id;
    public int num;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
    }

    public String getStart_msgid() {
        return start_msgid;
    }

    public void setStart_msgid(String start_msgid) {
        this.start_msgid = start_msgid;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }


    public GetCombineMsgParam() {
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

    public static final Creator<GetCombineMsgParam> CREATOR = new Creator<GetCombineMsgParam>() {
        @Override
        public GetCombineMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetCombineMsgParam.class);
        }

        @Override
        public GetCombineMsgParam[] newArray(int size) {
            return new GetCombineMsgParam[size];
        }
    };

    /**
     * Neither id is checked; a null startMsgId is stored as null.
     */
    public static GetCombineMsgParam build(String combineMsgId, ChatTarget target, String startMsgId) {
        GetCombineMsgParam param = new GetCombineMsgParam();
        param.msgid = combineMsgId;
        param.start_msgid = startMsgId;
        param.num = 20;
        // target may be null, which leaves group_id 0 and user null. Otherwise a group target sets
        // only group_id, and any other sets only user from its cid and uid.
        if (target != null) {
            if (target.getConversationType() == ConversationType.GROUP) {
                param.group_id = target.getGroupId();
            } else {
                param.user = new User(target.getCid(), target.getUid());
            }
        }
        return param;
    }
}
