/*
 * Holds six string fields, ht, hu, lt, pu, ups and sps. It crosses processes as a Parcelable that
 * ParcelGson writes and reads.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class EntityMsgTempVo implements Parcelable {
    /**
     * All six fields are Strings and none is checked, so any of them is null when its key is
     * missing from the JSON.
     */
    public String ht;
    public String hu;
    public String lt;
    public String pu;
    public String ups;
    public String sps;

    public String getHt() {
        return ht;
    }

    public void setHt(String ht) {
        this.ht = ht;
    }

    public String getHu() {
        return hu;
    }

    public void setHu(String hu) {
        this.hu = hu;
    }

    public String getLt() {
        return lt;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public String getPu() {
        return pu;
    }

    public void setPu(String pu) {
        this.pu = pu;
    }

    public String getUps() {
        return ups;
    }

    public void setUps(String ups) {
        this.ups = ups;
    }

    public String getSps() {
        return sps;
    }

    public void setSps(String sps) {
        this.sps = sps;
    }


    /**
     * The no-arg constructor lets Gson create instances before it fills the fields.
     */
    public EntityMsgTempVo() {
    }

    /**
     * Fills this existing instance in place rather than allocating a new one.
     */
    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags are not passed on; ParcelGson receives only the parcel and this object.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written.
        return 0;
    }

    public static final Creator<EntityMsgTempVo> CREATOR = new Creator<EntityMsgTempVo>() {
        @Override
        public EntityMsgTempVo createFromParcel(Parcel in) {
            return ParcelGson.read(in, EntityMsgTempVo.class);
        }

        @Override
        public EntityMsgTempVo[] newArray(int size) {
            return new EntityMsgTempVo[size];
        }
    };
}
