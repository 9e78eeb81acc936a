/*
 * Wraps a public list of GroupInfo objects so that it can cross a Parcel, relying on the GroupInfo
 * creator to rebuild each element.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.GroupInfo;

import java.util.List;

public class TopicMsgCache implements Parcelable {
    public TopicMsgCache() {
    }

    public List<GroupInfo> msgCaches;


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null list is written as a -1 count and comes back as null from createTypedArrayList,
        // so null and empty stay distinct.
        dest.writeTypedList(this.msgCaches);
    }

    public void readFromParcel(Parcel source) {
        this.msgCaches = source.createTypedArrayList(GroupInfo.CREATOR);
    }

    protected TopicMsgCache(Parcel in) {
        this.msgCaches = in.createTypedArrayList(GroupInfo.CREATOR);
    }

    public static final Creator<TopicMsgCache> CREATOR = new Creator<TopicMsgCache>() {
        @Override
        public TopicMsgCache createFromParcel(Parcel source) {
            return new TopicMsgCache(source);
        }

        @Override
        public TopicMsgCache[] newArray(int size) {
            return new TopicMsgCache[size];
        }
    };
}
