/*
 * Carries four String fields, cid, uid, content and index, with plain accessors and Parcelable
 * support that hands all encoding and decoding to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupNoteDetailVo implements Parcelable {
    public String cid;
    public String uid;
    public String content;
    /**
     * All four are public and can be set directly or through the setters; neither path validates,
     * trims or rejects a null value.
     */
    public String index;

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }


    /**
     * Leaves all four fields null until a setter, a direct assignment or readFromParcel fills
     * them.
     */
    public GroupNoteDetailVo() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is ignored, so the output is the same whether or not PARCELABLE_WRITE_RETURN_VALUE
        // is set.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Used by Parcel and Bundle readers to rebuild instances; it pairs with writeToParcel because
     * both go through ParcelGson.
     */
    public static final Creator<GroupNoteDetailVo> CREATOR = new Creator<GroupNoteDetailVo>() {
        @Override
        public GroupNoteDetailVo createFromParcel(Parcel in) {
            return ParcelGson.read(in, GroupNoteDetailVo.class);
        }

        @Override
        public GroupNoteDetailVo[] newArray(int size) {
            return new GroupNoteDetailVo[size];
        }
    };
}
