/*
 * Combines an int flag, one SysMsgDealStatusInfo and a list of SysGroupReadCount entries, and
 * passes them between processes as a Parcelable. The nested objects travel inside this object's
 * parcel data, because writeToParcel hands the whole result to ParcelGson. The accessors only get
 * and set the fields.
 */
package com.zalmevel.app.imlib.callback.result;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysMsgDealStatusResult implements Parcelable {
    /**
     * Any int is stored unchecked and defaults to 0.
     */
    public int flag;
    /**
     * Null until set or read; it is not built by the constructor.
     */
    public SysMsgDealStatusInfo info;
    /**
     * Holds per-group counts, each a SysGroupReadCount. getDatas returns this same list.
     */
    public List<SysGroupReadCount> datas;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public SysMsgDealStatusInfo getInfo() {
        return info;
    }

    public void setInfo(SysMsgDealStatusInfo info) {
        this.info = info;
    }

    public List<SysGroupReadCount> getDatas() {
        return datas;
    }

    public void setDatas(List<SysGroupReadCount> datas) {
        this.datas = datas;
    }


    public SysMsgDealStatusResult() {
    }

    /**
     * Passes this instance to ParcelGson.readInto; CREATOR builds a new one through
     * ParcelGson.read.
     */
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

    public static final Creator<SysMsgDealStatusResult> CREATOR = new Creator<SysMsgDealStatusResult>() {
        @Override
        public SysMsgDealStatusResult createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysMsgDealStatusResult.class);
        }

        @Override
        public SysMsgDealStatusResult[] newArray(int size) {
            return new SysMsgDealStatusResult[size];
        }
    };
}
