/*
 * Asks for the read status of a set of messages in one conversation. build turns a ChatTarget and
 * a list of UIMessage into the request. It fills either the group id or the User, depending on the
 * conversation type, and then collects each message id.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetMsgReadStatusParam implements Parcelable {
    public User user;
    public long group_id;
    public List<String> msgids;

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

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }


    public GetMsgReadStatusParam() {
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

    public static final Creator<GetMsgReadStatusParam> CREATOR = new Creator<GetMsgReadStatusParam>() {
        @Override
        public GetMsgReadStatusParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetMsgReadStatusParam.class);
        }

        @Override
        public GetMsgReadStatusParam[] newArray(int size) {
            return new GetMsgReadStatusParam[size];
        }
    };

    public static GetMsgReadStatusParam build(ChatTarget target, List<UIMessage> messages) {
        GetMsgReadStatusParam param = new GetMsgReadStatusParam();
        // Only one side is filled. For a GROUP target, user stays null; for any other type,
        // group_id stays 0 and the User is made from the target's cid and uid.
        if (target.getConversationType() == ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.user = new User(target.getCid(), target.getUid());
        }
        // Ids are copied in list order, so two messages with ids a and b give msgids [a, b]. An
        // empty list yields an empty, non-null msgids, while a null list throws a
        // NullPointerException in the loop.
        param.msgids = new java.util.ArrayList<>();
        for (UIMessage message : messages) {
            param.msgids.add(message.id);
        }
        return param;
    }
}
