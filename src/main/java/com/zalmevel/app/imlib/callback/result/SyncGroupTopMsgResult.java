/*
 * Holds a group id, a nested Ret, a list of Message objects and a list of GroupTopMsgBriefInfo,
 * parceled in that order. The lists use Android's typed-list encoding, a count followed by each
 * element. They are rebuilt with each element type's CREATOR, so both element classes must expose
 * one.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.Message;

import java.util.List;

public class SyncGroupTopMsgResult implements Parcelable {
    private long group_id;
    private Ret ret;
    private List<Message> datas;
    private List<GroupTopMsgBriefInfo> infos;

    public long getGroup_id() {
        return group_id;
    }

    public void setGroup_id(long group_id) {
        this.group_id = group_id;
    }

    public Ret getRet() {
        return ret;
    }

    public void setRet(Ret ret) {
        this.ret = ret;
    }

    public List<Message> getDatas() {
        return datas;
    }

    public void setDatas(List<Message> datas) {
        this.datas = datas;
    }

    public List<GroupTopMsgBriefInfo> getInfos() {
        return infos;
    }

    public void setInfos(List<GroupTopMsgBriefInfo> infos) {
        this.infos = infos;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.group_id);
        dest.writeParcelable(this.ret, flags);
        // writeTypedList writes -1 for a null list and createTypedArrayList turns that back into
        // null, so a null list and an empty list stay distinct across the parcel.
        dest.writeTypedList(this.datas);
        dest.writeTypedList(this.infos);
    }

    public void readFromParcel(Parcel in) {
        this.group_id = in.readLong();
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        // The lists rebuilt here are new ArrayLists filled with new element objects.
        this.datas = in.createTypedArrayList(Message.CREATOR);
        this.infos = in.createTypedArrayList(GroupTopMsgBriefInfo.CREATOR);
    }

    public SyncGroupTopMsgResult() {
    }

    /**
     * Same four reads as readFromParcel, kept as a separate copy. Both must change together with
     * writeToParcel.
     */
    protected SyncGroupTopMsgResult(Parcel in) {
        this.group_id = in.readLong();
        this.ret = in.readParcelable(Ret.class.getClassLoader());
        this.datas = in.createTypedArrayList(Message.CREATOR);
        this.infos = in.createTypedArrayList(GroupTopMsgBriefInfo.CREATOR);
    }

    public static final Creator<SyncGroupTopMsgResult> CREATOR = new Creator<SyncGroupTopMsgResult>() {
        @Override
        public SyncGroupTopMsgResult createFromParcel(Parcel source) {
            return new SyncGroupTopMsgResult(source);
        }

        @Override
        public SyncGroupTopMsgResult[] newArray(int size) {
            return new SyncGroupTopMsgResult[size];
        }
    };
}
