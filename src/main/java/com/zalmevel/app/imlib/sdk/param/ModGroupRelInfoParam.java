/*
 * Bundles a RelInfoData with three ints: mask, emask and sensitive_confirm. The class applies no
 * logic to them, so any combination set through the setters is parcelled as is via ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.callback.result.RelInfoData;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class ModGroupRelInfoParam implements Parcelable {
    public RelInfoData info;
    /**
     * mask and emask are plain ints; this class neither interprets their bits nor checks them
     * against info.
     */
    public int mask;
    public int emask;
    /**
     * Defaults to 0 when not set.
     */
    public int sensitive_confirm;

    public RelInfoData getInfo() {
        return info;
    }

    public void setInfo(RelInfoData info) {
        this.info = info;
    }

    public int getMask() {
        return mask;
    }

    public void setMask(int mask) {
        this.mask = mask;
    }

    public int getEmask() {
        return emask;
    }

    public void setEmask(int emask) {
        this.emask = emask;
    }

    public int getSensitive_confirm() {
        return sensitive_confirm;
    }

    public void setSensitive_confirm(int sensitive_confirm) {
        this.sensitive_confirm = sensitive_confirm;
    }


    public ModGroupRelInfoParam() {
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

    public static final Creator<ModGroupRelInfoParam> CREATOR = new Creator<ModGroupRelInfoParam>() {
        @Override
        public ModGroupRelInfoParam createFromParcel(Parcel in) {
            // Builds a fresh object from the parcel; readFromParcel is the in-place alternative.
            return ParcelGson.read(in, ModGroupRelInfoParam.class);
        }

        @Override
        public ModGroupRelInfoParam[] newArray(int size) {
            // Array of size null slots, as the Creator contract asks.
            return new ModGroupRelInfoParam[size];
        }
    };
}
