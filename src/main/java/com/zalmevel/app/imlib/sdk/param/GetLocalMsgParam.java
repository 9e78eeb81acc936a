/*
 * Describes a query for locally stored messages of one chat: the chat as group_id or user, a
 * page_index and page_size, and an optional start_msgid and end_msgid. The page factory fills only
 * the chat and page_index. page_size, start_msgid and end_msgid keep their defaults of 0, null and
 * null unless set through the setters. Parcel support hands the whole object to ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.constant.ConversationType;
import com.zalmevel.app.imlib.domain.ChatTarget;
import com.zalmevel.app.imlib.model.User;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetLocalMsgParam implements Parcelable {
    public long group_id;
    public User user;
    public int page_index;
    public int page_size;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public int getPage_index() {
        return page_index;
    }

    public void setPage_index(int page_index) {
        this.page_index = page_index;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    /**
     * Not set by page; both stay null unless a caller sets them.
     */
    public String start_msgid;
    public String end_msgid;

    public String getStart_msgid() {
        return start_msgid;
    }

    public void setStart_msgid(String start_msgid) {
        this.start_msgid = start_msgid;
    }

    public String getEnd_msgid() {
        return end_msgid;
    }

    public void setEnd_msgid(String end_msgid) {
        this.end_msgid = end_msgid;
    }


    public GetLocalMsgParam() {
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

    public static final Creator<GetLocalMsgParam> CREATOR = new Creator<GetLocalMsgParam>() {
        @Override
        public GetLocalMsgParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetLocalMsgParam.class);
        }

        @Override
        public GetLocalMsgParam[] newArray(int size) {
            return new GetLocalMsgParam[size];
        }
    };

    /** Page pageIndex (from 1, oldest first) of this device's history, pages as the history was initialised. */
    public static GetLocalMsgParam page(ChatTarget target, int pageIndex) {
        GetLocalMsgParam param = new GetLocalMsgParam();
        // target must not be null. A group target leaves user null; any other leaves group_id 0
        // and gets a new User from its cid and uid.
        if (target.getConversationType() == ConversationType.GROUP) {
            param.group_id = target.getGroupId();
        } else {
            param.user = new User(target.getCid(), target.getUid());
        }
        // Stored unchecked, so 0 or a negative index passes through; e.g. page(target, 3) yields
        // page_index 3 with page_size still 0.
        param.page_index = pageIndex;
        return param;
    }
}
