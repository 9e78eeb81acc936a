/*
 * An empty Parcelable with no fields; each parcel method passes the object to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SelfEmoji implements Parcelable {

    /**
     * The only constructor; it takes no arguments and sets nothing.
     */
    public SelfEmoji() {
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
        // Returning 0 means no special contents, such as file descriptors, are flagged.
        return 0;
    }

    public static final Creator<SelfEmoji> CREATOR = new Creator<SelfEmoji>() {
        @Override
        public SelfEmoji createFromParcel(Parcel in) {
            return ParcelGson.read(in, SelfEmoji.class);
        }

        @Override
        public SelfEmoji[] newArray(int size) {
            return new SelfEmoji[size];
        }
    };
}
