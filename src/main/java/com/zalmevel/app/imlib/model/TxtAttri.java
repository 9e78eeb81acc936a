/*
 * Groups seven public string attributes and copies them through a Parcel. writeToParcel,
 * readFromParcel and the Parcel constructor each list the fields in the order bg, tbg, lk, bd, ul,
 * xt, dl. The three lists must stay identical for a round trip to put each value back into its own
 * field.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class TxtAttri implements Parcelable {
    public TxtAttri() {
    }

    public String bg;
    public String tbg;
    public String lk;
    public String bd;
    public String ul;
    public String xt;
    public String dl;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.bg);
        dest.writeString(this.tbg);
        dest.writeString(this.lk);
        dest.writeString(this.bd);
        dest.writeString(this.ul);
        dest.writeString(this.xt);
        dest.writeString(this.dl);
    }

    /**
     * Overwrites all seven fields of an existing object; any field comes back null if it was null
     * when written.
     */
    public void readFromParcel(Parcel source) {
        this.bg = source.readString();
        this.tbg = source.readString();
        this.lk = source.readString();
        this.bd = source.readString();
        this.ul = source.readString();
        this.xt = source.readString();
        this.dl = source.readString();
    }

    protected TxtAttri(Parcel in) {
        this.bg = in.readString();
        this.tbg = in.readString();
        this.lk = in.readString();
        this.bd = in.readString();
        this.ul = in.readString();
        this.xt = in.readString();
        this.dl = in.readString();
    }

    public static final Creator<TxtAttri> CREATOR = new Creator<TxtAttri>() {
        @Override
        public TxtAttri createFromParcel(Parcel source) {
            return new TxtAttri(source);
        }

        @Override
        public TxtAttri[] newArray(int size) {
            return new TxtAttri[size];
        }
    };
}
