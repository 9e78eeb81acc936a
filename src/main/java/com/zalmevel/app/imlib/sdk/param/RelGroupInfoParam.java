/*
 * Holds a request parameter made of a list of source entries, a mask and paging data, and carries
 * it between components as a Parcelable. buildRelGroupInfoParam assembles the common case of a
 * request with one source. writeToParcel, readFromParcel and the Parcel constructor must all use
 * the same field order: the source list, then mask, then page.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.callback.result.RelInfoSource;

import java.util.ArrayList;
import java.util.List;

public class RelGroupInfoParam implements Parcelable {


    public List<RelInfoSource> source;
    public int mask;  // 0.mask默认为0
    public PageData page;

    /**
     * Creates page here so that callers and the builder can set page.num directly without a null
     * check.
     */
    public RelGroupInfoParam() {
        this.page = new PageData();
    }

    /**
     * Wraps smid in one new RelInfoSource inside a fresh list, so source holds exactly one entry.
     * mask is set to 0, and num goes into the page that the constructor created.
     */
    public static RelGroupInfoParam buildRelGroupInfoParam(int num, String smid) {
        RelGroupInfoParam param = new RelGroupInfoParam();
        param.mask = 0;
        List<RelInfoSource> list = new ArrayList<>();
        RelInfoSource source = new RelInfoSource();
        source.smid = smid;
        list.add(source);
        param.source = list;
        param.page.num = num;
        return param;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.source);
        dest.writeInt(this.mask);
        dest.writeParcelable(this.page, flags);
    }

    public void readFromParcel(Parcel source) {
        this.source = source.createTypedArrayList(RelInfoSource.CREATOR);
        this.mask = source.readInt();
        this.page = source.readParcelable(PageData.class.getClassLoader());
    }

    /**
     * Repeats the reads of readFromParcel instead of calling it, so any field change must be made
     * here, in readFromParcel and in writeToParcel.
     */
    protected RelGroupInfoParam(Parcel in) {
        this.source = in.createTypedArrayList(RelInfoSource.CREATOR);
        this.mask = in.readInt();
        this.page = in.readParcelable(PageData.class.getClassLoader());
    }

    public static final Creator<RelGroupInfoParam> CREATOR = new Creator<RelGroupInfoParam>() {
        @Override
        public RelGroupInfoParam createFromParcel(Parcel source) {
            return new RelGroupInfoParam(source);
        }

        @Override
        public RelGroupInfoParam[] newArray(int size) {
            return new RelGroupInfoParam[size];
        }
    };
}
