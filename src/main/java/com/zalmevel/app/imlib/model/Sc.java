/*
 * Wraps a list of MsgDataCcValue for parcelling; the field is named scc while its accessors are
 * getCc and setCc. The list goes out through writeTypedList and comes back through
 * createTypedArrayList with MsgDataCcValue.CREATOR. A null list therefore stays null, and elements
 * are rebuilt without class tags.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class Sc implements Parcelable {
    private List<MsgDataCcValue> scc;

    public Sc() {
    }

    protected Sc(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        this.scc = in.createTypedArrayList(MsgDataCcValue.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedList(this.scc);
    }

    public List<MsgDataCcValue> getCc() {
        return scc;
    }

    public void setCc(List<MsgDataCcValue> scc) {
        this.scc = scc;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Sc> CREATOR = new Creator<Sc>() {
        @Override
        public Sc createFromParcel(Parcel source) {
            return new Sc(source);
        }

        @Override
        public Sc[] newArray(int size) {
            return new Sc[size];
        }
    };
}
