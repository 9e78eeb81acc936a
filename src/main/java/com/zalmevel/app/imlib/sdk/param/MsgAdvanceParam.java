/*
 * Wraps a paged advanced message search for the IM engine: page holds the paging data and cond the
 * search conditions, and the whole object is parcelled through ParcelGson. Both parts are created
 * along with the object, so a caller can fill their fields directly unless a setter was given
 * null.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgAdvanceParam implements Parcelable {
    /**
     * With this default instance, a fresh param starts at size 0 and num 0, with no last_id.
     */
    public PageData page = new PageData();
    public MsgAdvanceCond cond = new MsgAdvanceCond();

    public PageData getPage() {
        return page;
    }

    public void setPage(PageData page) {
        this.page = page;
    }

    public MsgAdvanceCond getCond() {
        return cond;
    }

    public void setCond(MsgAdvanceCond cond) {
        this.cond = cond;
    }


    public MsgAdvanceParam() {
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

    public static final Creator<MsgAdvanceParam> CREATOR = new Creator<MsgAdvanceParam>() {
        @Override
        public MsgAdvanceParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgAdvanceParam.class);
        }

        @Override
        public MsgAdvanceParam[] newArray(int size) {
            return new MsgAdvanceParam[size];
        }
    };
}
