/*
 * Groups a note's header fields with a nested User and a list of GroupNoteDetailVo entries. Both
 * parcel directions hand the whole object, children included, to ParcelGson, so no field is
 * written or read one by one here.
 */
package com.zalmevel.app.imlib.model;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupNoteListItem implements Parcelable {
    /**
     * Declared apart from the other fields but handled the same way; where a field sits has no
     * effect on these methods, since none of them names a field.
     */
    public String creatorName;

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String title;
    public String noteId;
    public String targetId;
    /**
     * A primitive int that defaults to 0; nothing here ties it to the size of detail, so the two
     * values can differ.
     */
    public int total;
    public User user;
    /**
     * May be null or empty; it is null after the no-argument constructor until something sets it.
     */
    public List<GroupNoteDetailVo> detail;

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

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    /**
     * Returns the stored list itself, so changes made through it change this item.
     */
    public List<GroupNoteDetailVo> getDetail() {
        return detail;
    }

    /**
     * Keeps the caller's list reference rather than copying it, so later edits to that list show
     * through here.
     */
    public void setDetail(List<GroupNoteDetailVo> detail) {
        this.detail = detail;
    }


    public GroupNoteListItem() {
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

    public static final Creator<GroupNoteListItem> CREATOR = new Creator<GroupNoteListItem>() {
        @Override
        public GroupNoteListItem createFromParcel(Parcel in) {
            return ParcelGson.read(in, GroupNoteListItem.class);
        }

        @Override
        public GroupNoteListItem[] newArray(int size) {
            return new GroupNoteListItem[size];
        }
    };
}
