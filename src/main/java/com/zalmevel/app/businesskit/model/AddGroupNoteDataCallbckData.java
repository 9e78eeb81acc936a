/*
 * Carries a chat note's ids, title, creator, count, edit marker and detail rows across Android
 * Parcel boundaries. writeToParcel writes the eight strings and then the typed detail list.
 * readFromParcel, which the protected constructor that CREATOR calls uses, reads them back in the
 * same order. The two sequences must stay aligned field for field; otherwise every value after the
 * first mismatch lands in the wrong field. The remaining members are plain getters and setters.
 */
package com.zalmevel.app.businesskit.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.GroupNoteDetailVo;

import java.util.List;

/**
 * 类描述  单聊打开便签后操作便签的回调
 */
public class AddGroupNoteDataCallbckData implements Parcelable{


    /**
     * 便签id
     */
    private String noteId;

    /**
     * 所属聊天id
     */
    private String targetId;

    /**
     * 标题
     */
    private String title;

    /**
     * 创建者姓名
     */
    private String creatorName;

    /**
     * 创建人id
     */
    private String uid;

    /**
     * 公司id
     */
    private String cid;

    /**
     * 便签条数
     */
    private String total;

    /**
     * 操作
     */
    private String editIndex;


    /**
     * 明细
     */
    private List<GroupNoteDetailVo> detail;


    /**
     * Used by CREATOR.createFromParcel, and it hands all decoding to readFromParcel so that both
     * paths share a single read order.
     */
    protected AddGroupNoteDataCallbckData(Parcel in) {
        readFromParcel(in);
    }

    /**
     * This method is public, so an existing instance can be refilled from a Parcel; it overwrites
     * every field, and detail is replaced by a newly built list rather than merged.
     */
    public void readFromParcel(Parcel in) {
        noteId = in.readString();
        targetId = in.readString();
        title = in.readString();
        creatorName = in.readString();
        uid = in.readString();
        cid = in.readString();
        // total and editIndex travel as strings, so no numeric parsing happens on either side of
        // the Parcel.
        total = in.readString();
        editIndex = in.readString();
        // createTypedArrayList rebuilds each element through GroupNoteDetailVo.CREATOR; a list
        // that was written as null comes back as null, not as an empty list.
        detail =  in.createTypedArrayList(GroupNoteDetailVo.CREATOR);
    }

    /**
     * Android's Parcelable contract requires this public static field named CREATOR, which the
     * platform uses to rebuild instances.
     */
    public static final Creator<AddGroupNoteDataCallbckData> CREATOR = new Creator<AddGroupNoteDataCallbckData>() {
        @Override
        public AddGroupNoteDataCallbckData createFromParcel(Parcel in) {
            return new AddGroupNoteDataCallbckData(in);
        }

        @Override
        public AddGroupNoteDataCallbckData[] newArray(int size) {
            // Returns an array of the requested size in which every slot is null.
            return new AddGroupNoteDataCallbckData[size];
        }
    };

    /**
     * A value of 0 declares that the flattened contents hold no file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(noteId);
        dest.writeString(targetId);
        dest.writeString(title);
        dest.writeString(creatorName);
        dest.writeString(uid);
        dest.writeString(cid);
        dest.writeString(total);
        dest.writeString(editIndex);
        // writeTypedList writes the list size and then each element's own parcel output, and this
        // call must stay last to match the read order in readFromParcel.
        dest.writeTypedList(detail);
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

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getCreatorName() {
        return creatorName;
    }

    public void setCreatorName(String creatorName) {
        this.creatorName = creatorName;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getTotal() {
        return total;
    }

    public void setTotal(String total) {
        this.total = total;
    }

    public String getEditIndex() {
        return editIndex;
    }

    public void setEditIndex(String editIndex) {
        this.editIndex = editIndex;
    }

    public List<GroupNoteDetailVo> getDetail() {
        return detail;
    }

    public void setDetail(List<GroupNoteDetailVo> detail) {
        this.detail = detail;
    }

    public static Creator<AddGroupNoteDataCallbckData> getCREATOR() {
        return CREATOR;
    }
}
