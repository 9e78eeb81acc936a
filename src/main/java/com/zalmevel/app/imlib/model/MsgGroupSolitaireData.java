/*
 * Describes a group solitaire note (title, note id, group target id, author, item list and total)
 * and can be built by copying the matching parts out of a MsgTxt. The MsgTxt constructor builds
 * new User objects from each user's getC() and getU() values and turns each MsgLc into a new
 * GroupSolitaireItem. This object therefore keeps its own user and item objects instead of sharing
 * the source's. Parcel transfer writes title, noteId, targetId, user, detail as a typed list, and
 * total, and readFromParcel reads them back in the same order.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * 群接龙消息类
 */
public class MsgGroupSolitaireData implements Parcelable {
    //<!-- 标题 -->
    private String title;
    //<!-- 接龙id -->
    private String noteId;
    //<!-- 目标id , 即群id-->
    private String targetId;
    //<!-- 用户信息-->
    private User user;
    //<!-- 接龙内容-->
    private List<GroupSolitaireItem> detail;

    //<!-- 接龙总数-->
    private int total;


    public MsgGroupSolitaireData() {
    }

    /**
     * A null MsgTxt leaves every field at its default: null references and a total of 0. A missing
     * or empty lc list leaves detail null rather than an empty list, so callers of getDetail must
     * check for null. Example: a MsgTxt with two lc entries, the second without a user, yields two
     * items, and the second item has a null user.
     */
    public MsgGroupSolitaireData(MsgTxt msgTxt) {
        if (msgTxt == null) {
            return;
        }

        this.title = msgTxt.getV();
        this.noteId = msgTxt.getId();
        this.targetId = msgTxt.getGid();
        this.user = msgTxt.getUser() != null ?
                new User(msgTxt.getUser().getC(), msgTxt.getUser().getU()) : null;
        this.total = msgTxt.getTotal();
        if (msgTxt.getLc() != null && msgTxt.getLc().size() > 0) {
            List<GroupSolitaireItem> lc = new ArrayList<>();
            for (int i = 0; i < msgTxt.getLc().size(); i++) {
                GroupSolitaireItem itemData = new GroupSolitaireItem();
                MsgLc data = msgTxt.getLc().get(i);
                itemData.setContent(data.getC());
                itemData.setI(data.getI());
                itemData.setUser(data.getUser() != null ?
                        new User(data.getUser().getC(), data.getUser().getU()) : null);
                lc.add(itemData);
            }
            this.detail = lc;
        }
    }

    protected MsgGroupSolitaireData(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        title = in.readString();
        noteId = in.readString();
        targetId = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
        // createTypedArrayList returns null when writeTypedList was given a null list. A detail
        // left null by the MsgTxt constructor therefore stays null after a round trip.
        detail = in.createTypedArrayList(GroupSolitaireItem.CREATOR);
        total = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(noteId);
        dest.writeString(targetId);
        dest.writeParcelable(user, flags);
        dest.writeTypedList(detail);
        dest.writeInt(total);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteId() {
        return noteId;
    }

    public void setNoteId(String noteId) {
        this.noteId = noteId;
    }

    public String getTargetId() {
        return targetId;
    }

    public void setTargetId(String targetId) {
        this.targetId = targetId;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public List<GroupSolitaireItem> getDetail() {
        return detail;
    }

    public void setDetail(List<GroupSolitaireItem> detail) {
        this.detail = detail;
    }

    public static Creator<MsgGroupSolitaireData> getCREATOR() {
        return CREATOR;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MsgGroupSolitaireData> CREATOR = new Creator<MsgGroupSolitaireData>() {
        @Override
        public MsgGroupSolitaireData createFromParcel(Parcel in) {
            return new MsgGroupSolitaireData(in);
        }

        @Override
        public MsgGroupSolitaireData[] newArray(int size) {
            return new MsgGroupSolitaireData[size];
        }
    };

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }
}
