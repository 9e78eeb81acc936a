/*
 * Parcelable entry for one group: a group id, a list of SimpleUser entries, a list of strings and
 * an int end marker. The Parcel constructor and readFromParcel each read the four fields in the
 * order writeToParcel writes them.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * 返回的关注信息，更新每个群对应的关注消息
 */
public class AttentionItem implements Parcelable {

    public String group_id;
    public List<SimpleUser> fuser;
    public List<String> fcontent;
    public int end; //0关注 1取消关注


    public AttentionItem() {
    }

    protected AttentionItem(Parcel in) {
        group_id = in.readString();
        fuser = in.createTypedArrayList(SimpleUser.CREATOR);
        fcontent = in.createStringArrayList();
        end = in.readInt();
    }

    public static final Creator<AttentionItem> CREATOR = new Creator<AttentionItem>() {
        @Override
        public AttentionItem createFromParcel(Parcel in) {
            return new AttentionItem(in);
        }

        @Override
        public AttentionItem[] newArray(int size) {
            return new AttentionItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_id);
        dest.writeTypedList(this.fuser);
        // writeStringList pairs with createStringArrayList; a null fcontent is read back as null
        // rather than as an empty list.
        dest.writeStringList(this.fcontent);
        // A new field needs the same position in all three methods; otherwise end and any later
        // values are read from the wrong bytes.
        dest.writeInt(this.end);
    }

    public void readFromParcel(Parcel source) {
        this.group_id = source.readString();
        this.fuser = source.createTypedArrayList(SimpleUser.CREATOR);
        this.fcontent = source.createStringArrayList();
        this.end = source.readInt();
    }
}
