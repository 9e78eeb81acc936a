/*
 * Declares no fields of its own, so an instance carries no data of this class. It still implements
 * Parcelable: it hands itself to ParcelGson for writing and asks ParcelGson.read for a new
 * GroupSearchMatch when read back.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GroupSearchMatch implements Parcelable {

    public GroupSearchMatch() {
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

    /**
     * Android uses this to rebuild the object; newArray(4) gives four nulls.
     */
    public static final Creator<GroupSearchMatch> CREATOR = new Creator<GroupSearchMatch>() {
        @Override
        public GroupSearchMatch createFromParcel(Parcel in) {
            return ParcelGson.read(in, GroupSearchMatch.class);
        }

        @Override
        public GroupSearchMatch[] newArray(int size) {
            return new GroupSearchMatch[size];
        }
    };
}
