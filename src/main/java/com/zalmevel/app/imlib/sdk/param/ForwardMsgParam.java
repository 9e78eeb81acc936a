/*
 * Describes one forward request: which messages (msgids) from which source chat (from_user or
 * from_group_id, plus from_title) go to which targets (group_ids and users), with a type and a msg
 * string. build splits a mixed target list by conversation type and collects the message ids.
 * build never sets msg, so it stays null unless set by hand. Parcel support hands the whole object
 * to ParcelGson.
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
public class ForwardMsgParam implements Parcelable {
    public int type;
    public String from_title;
    public List<Long> group_ids;
    public List<User> users;
    public List<String> msgids;
    public User from_user;
    public long from_group_id;
    public String msg;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFrom_title() {
        return from_title;
    }

    public void setFrom_title(String from_title) {
        this.from_title = from_title;
    }

    public List<Long> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(List<Long> group_ids) {
        this.group_ids = group_ids;
    }

    public List<User> getUsers() {
        return users;
    }

    public void setUsers(List<User> users) {
        this.users = users;
    }

    public List<String> getMsgids() {
        return msgids;
    }

    public void setMsgids(List<String> msgids) {
        this.msgids = msgids;
    }

    public User getFrom_user() {
        return from_user;
    }

    public void setFrom_user(User from_user) {
        this.from_user = from_user;
    }

    public long getFrom_group_id() {
        return from_group_id;
    }

    public void setFrom_group_id(long from_group_id) {
        this.from_group_id = from_group_id;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }


    public ForwardMsgParam() {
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

    public static final Creator<ForwardMsgParam> CREATOR = new Creator<ForwardMsgParam>() {
        @Override
        public ForwardMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, ForwardMsgParam.class);
        }

        @Override
        public ForwardMsgParam[] newArray(int size) {
            return new ForwardMsgParam[size];
        }
    };

    /** Forward of messages of one chat to the targets; type 0 as one chat record, 1 one by one. */
    public static ForwardMsgParam build(List<ChatTarget> targets, ChatTarget from, List<UIMessage> messages, int type) {
        ForwardMsgParam param = new ForwardMsgParam();
        param.type = type;
        // Both target lists are created even when targets is empty, so a built request never has
        // them null. targets and messages themselves must not be null.
        param.group_ids = new java.util.ArrayList<>();
        param.users = new java.util.ArrayList<>();
        // Targets are split by conversation type in their given order, with no duplicate removal.
        // E.g. [group 7, user A, group 9] gives group_ids [7, 9] and users [A].
        for (ChatTarget target : targets) {
            if (target.getConversationType() == ConversationType.GROUP) {
                param.group_ids.add(target.getGroupId());
            } else {
                param.users.add(new User(target.getCid(), target.getUid()));
            }
        }
        // Message ids keep the order of the messages list, one id per message, duplicates
        // included.
        param.msgids = new java.util.ArrayList<>();
        for (UIMessage message : messages) {
            param.msgids.add(message.id);
        }
        // A null from leaves from_group_id 0 and from_user and from_title null. Otherwise exactly
        // one of from_group_id and from_user is set, decided the same way as for the targets.
        if (from != null) {
            if (from.getConversationType() == ConversationType.GROUP) {
                param.from_group_id = from.getGroupId();
            } else {
                param.from_user = new User(from.getCid(), from.getUid());
            }
            // Taken from the source chat's name whether it is a group or a one-to-one chat.
            param.from_title = from.getName();
        }
        return param;
    }
}
