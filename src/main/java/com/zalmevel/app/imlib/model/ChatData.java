package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * Parcelable batch of Message objects with the sender's cid and uid and a group id. The message
 * list goes first through writeTypedList and is rebuilt with Message.CREATOR. The two strings and
 * the long follow in the same order on both sides.
 */
public class ChatData implements Parcelable {
    /**
     * Can be null. A null list round-trips as null, not as an empty list.
     */
    private ArrayList<Message> datas;
    private String from_cid;
    private String from_uid;
    private long group_id;
    public ArrayList<Message> getDatas() {
        return datas;
    }

    public void setDatas(ArrayList<Message> datas) {
        this.datas = datas;
    }

    public String getFrom_cid() {
        return from_cid;
    }

    public void setFrom_cid(String from_cid) {
        this.from_cid = from_cid;
    }

    public String getFrom_uid() {
        return from_uid;
    }

    public void setFrom_uid(String from_uid) {
        this.from_uid = from_uid;
    }

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.datas);
        dest.writeString(this.from_cid);
        dest.writeString(this.from_uid);
        dest.writeLong(this.group_id);
    }

    public ChatData() {
    }

    protected ChatData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // Must come before the strings, because writeToParcel writes the list first. Each element
        // is rebuilt by Message.CREATOR without a stored class name, so every element comes back
        // as a plain Message.
        this.datas = in.createTypedArrayList(Message.CREATOR);
        this.from_cid = in.readString();
        this.from_uid = in.readString();
        this.group_id = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatData> CREATOR = new Creator<ChatData>() {
        @Override
        public ChatData createFromParcel(Parcel source) {
            return new ChatData(source);
        }

        @Override
        public ChatData[] newArray(int size) {
            return new ChatData[size];
        }
    };
}
