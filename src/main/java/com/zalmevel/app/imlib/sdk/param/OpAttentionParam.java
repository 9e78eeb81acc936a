/*
 * Builds the IM engine's follow request for a message in a group. flag says whether single users
 * or everyone is followed, group_id and msgid say where, and users says whom. buildAttentionParam
 * stores the enum as its int and copies each member's cid and uid into a new User list.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class OpAttentionParam implements Parcelable {

    public OpAttentionParam() {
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

    public static final Creator<OpAttentionParam> CREATOR = new Creator<OpAttentionParam>() {
        @Override
        public OpAttentionParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, OpAttentionParam.class);
        }

        @Override
        public OpAttentionParam[] newArray(int size) {
            return new OpAttentionParam[size];
        }
    };

    /** What is followed: one user, or everybody in the group. */
    public enum OpAttentionFlag {
        Attention_User(1),
        Attention_All(2);

        public final int value;

        OpAttentionFlag(int value) {
            this.value = value;
        }
    }

    /**
     * Holds OpAttentionFlag.value, 1 or 2, not the enum itself, so the int is what gets
     * serialized.
     */
    public int flag;
    public String group_id;
    public java.util.List<com.zalmevel.app.imlib.model.User> users;
    public String msgid;

    public static OpAttentionParam buildAttentionParam(java.util.List<? extends com.zalmevel.app.imlib.model.User> members,
                                                       OpAttentionFlag flag, String groupId, String msgId) {
        OpAttentionParam param = new OpAttentionParam();
        param.flag = flag.value;
        param.group_id = groupId;
        param.msgid = msgId;
        // A new list, so later changes to the caller's members list do not reach this param; empty
        // members give an empty users list, and null members throw in the loop.
        param.users = new java.util.ArrayList<>();
        for (com.zalmevel.app.imlib.model.User u : members) {
            // Only cid and uid are carried over into the new User.
            param.users.add(new com.zalmevel.app.imlib.model.User(u.getCid(), u.getUid()));
        }
        return param;
    }
}
