/*
 * Ties a sent message to a related group for the IM engine and is parcelled through ParcelGson.
 * buildMsgRelGroupId picks the chat address from the target: group_id for a group chat, otherwise
 * a user built from the target's cid and uid, so only one of the two is filled.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgRelGroupIdParam implements Parcelable {

    public MsgRelGroupIdParam() {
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

    public static final Creator<MsgRelGroupIdParam> CREATOR = new Creator<MsgRelGroupIdParam>() {
        @Override
        public MsgRelGroupIdParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgRelGroupIdParam.class);
        }

        @Override
        public MsgRelGroupIdParam[] newArray(int size) {
            return new MsgRelGroupIdParam[size];
        }
    };

    public long group_id;
    public String msgid;
    public com.zalmevel.app.imlib.model.User user;
    public long rel_group_id;

    /** Links the sent message msgId (in target) to the topic group the shared msgObject names. */
    public static MsgRelGroupIdParam buildMsgRelGroupId(com.zalmevel.app.imlib.domain.ChatTarget target,
                                                        com.zalmevel.app.imlib.domain.MsgObject msgObject, String msgId) {
        MsgRelGroupIdParam param = new MsgRelGroupIdParam();
        // Any conversation type other than GROUP takes the user branch, leaving group_id at 0.
        if (target.getConversationType() == com.zalmevel.app.imlib.constant.ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.user = new com.zalmevel.app.imlib.model.User(target.getCid(), target.getUid());
        }
        param.msgid = msgId;
        // Any failure falls back to 0, e.g. "123" gives 123 but "abc" or an absent share id gives
        // 0; a null msgObject also throws inside the try and ends at 0.
        try {
            param.rel_group_id = Long.parseLong(msgObject.getShare_gid());
        } catch (Exception e) {
            param.rel_group_id = 0;
        }
        return param;
    }
}
