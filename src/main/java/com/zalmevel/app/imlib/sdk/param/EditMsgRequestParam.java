/*
 * Carries an edit of one message: its id, the chat it belongs to as either group_id or user, and
 * the new msg and company_msg strings. build derives these from a UIMessage and a ChatTarget,
 * while the setters let a caller fill it by hand. Parcel support hands the whole object to
 * ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class EditMsgRequestParam implements Parcelable {
    public String msgid;
    public User user;
    public long group_id;
    public String msg;
    public String company_msg;

    public String getMsgid() {
        return msgid;
    }

    public void setMsgid(String msgid) {
        this.msgid = msgid;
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

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getCompany_msg() {
        return company_msg;
    }

    public void setCompany_msg(String company_msg) {
        this.company_msg = company_msg;
    }


    public EditMsgRequestParam() {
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

    public static final Creator<EditMsgRequestParam> CREATOR = new Creator<EditMsgRequestParam>() {
        @Override
        public EditMsgRequestParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, EditMsgRequestParam.class);
        }

        @Override
        public EditMsgRequestParam[] newArray(int size) {
            return new EditMsgRequestParam[size];
        }
    };

    /**
     * message and target must not be null, since both are dereferenced without a check; msg and
     * companyMsg are stored as given, null included.
     */
    public static EditMsgRequestParam build(UIMessage message, ChatTarget target, String msg, String companyMsg) {
        EditMsgRequestParam param = new EditMsgRequestParam();
        param.msgid = message.id;
        // Only one chat field is filled. A group target with id 42 gives group_id 42 and user
        // null. A one-to-one target gives group_id 0 and a new User built from its cid and uid.
        if (target.getConversationType() == ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.user = new User(target.getCid(), target.getUid());
        }
        param.msg = msg;
        param.company_msg = companyMsg;
        return param;
    }
}
