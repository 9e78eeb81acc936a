/*
 * Carries an EmojiReplyMsgSource, a msgid, a User and two Message payloads, single_data and
 * group_data, through a Parcel. getUiMessage picks one of the two payloads by the source flag and
 * passes it to MessageMapper to build a UIMessage. The Parcel constructor delegates to
 * readFromParcel, whose order must mirror writeToParcel: source, msgid, user, single_data,
 * group_data.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.UIMessage;
import com.zalmevel.app.imlib.domain.mapper.MessageMapper;
import com.zalmevel.app.imlib.model.EmojiReplyMsgSource;
import com.zalmevel.app.imlib.model.Message;
import com.zalmevel.app.imlib.model.User;

public class NotifyEditMsgRequestResult implements Parcelable {

    private EmojiReplyMsgSource source;
    private String msgid;
    private User user;
    private Message single_data;
    private Message group_data;

    public NotifyEditMsgRequestResult() {
    }

    protected NotifyEditMsgRequestResult(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel source){
        this.source = source.readParcelable(EmojiReplyMsgSource.class.getClassLoader());
        this.msgid = source.readString();
        this.user = source.readParcelable(User.class.getClassLoader());
        this.single_data = source.readParcelable(Message.class.getClassLoader());
        this.group_data = source.readParcelable(Message.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.source, flags);
        dest.writeString(this.msgid);
        dest.writeParcelable(this.user, flags);
        // Both Message slots are written even when only one will be used, each with its own null
        // marker, so the reader stays aligned.
        dest.writeParcelable(this.single_data,flags);
        dest.writeParcelable(this.group_data,flags);
    }

    public EmojiReplyMsgSource getSource() {
        return source;
    }

    public void setSource(EmojiReplyMsgSource source) {
        this.source = source;
    }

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

    public Message getSingle_data() {
        return single_data;
    }

    public void setSingle_data(Message single_data) {
        this.single_data = single_data;
    }

    public Message getGroup_data() {
        return group_data;
    }

    public void setGroup_data(Message group_data) {
        this.group_data = group_data;
    }

    /**
     * Returns null when source is null or when the payload chosen by the flag is null. A flag of 1
     * selects group_data, and any other value, 0 included, selects single_data. For example, flag
     * 1 with group_data null returns null even if single_data is set, because the other payload is
     * never tried.
     */
    public UIMessage getUiMessage(){
        if(source!=null){
            Message tempMessage = null;
            if(source.getFlag() == 1){
                tempMessage = group_data;
            }else{
                tempMessage = single_data;
            }
            if(tempMessage!=null){
                return new MessageMapper().transformMessage(tempMessage);
            }
        }
        return null;
    }

    public static final Creator<NotifyEditMsgRequestResult> CREATOR = new Creator<NotifyEditMsgRequestResult>() {
        @Override
        public NotifyEditMsgRequestResult createFromParcel(Parcel source) {
            return new NotifyEditMsgRequestResult(source);
        }

        @Override
        public NotifyEditMsgRequestResult[] newArray(int size) {
            return new NotifyEditMsgRequestResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
