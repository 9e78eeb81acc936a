/*
 * Holds one push text item for the IM engine: v is the text, id18n a key for it, kvs a map of
 * string pairs and jvs a JvsData object. The value constructors fill only v, or v and id18n, and
 * leave the rest null; the whole item is parcelled through ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.JvsData;
import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class PushItem implements Parcelable {
    public JvsData jvs;
    public String id18n;
    /**
     * Null unless set; the getter returns the map itself, not a copy.
     */
    public Map<String, String> kvs;

    public JvsData getJvs() {
        return jvs;
    }

    public void setJvs(JvsData jvs) {
        this.jvs = jvs;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }

    public String v;

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }


    public PushItem() {
    }

    /** A push text given as a bare string. */
    public PushItem(String v) {
        this.v = v;
    }

    /** A push text with its language key. */
    public PushItem(String id18n, String v) {
        // PushItem("k", "hi") sets id18n to "k" and v to "hi"; swapping the two strings still
        // compiles but swaps their meaning.
        this.id18n = id18n;
        this.v = v;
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

    public static final Creator<PushItem> CREATOR = new Creator<PushItem>() {
        @Override
        public PushItem createFromParcel(Parcel in) {
            return ParcelGson.read(in, PushItem.class);
        }

        @Override
        public PushItem[] newArray(int size) {
            return new PushItem[size];
        }
    };
}
