/*
 * Gathers a long group and type, an int tpl, three strings, nested MsgEntity, MsgFmt and
 * ModDataValue objects, and a string-to-string map. It does no work of its own: each field is
 * public with a plain getter and setter. Parceling passes the whole object, nested objects
 * included, to ParcelGson.
 */
package com.zalmevel.app.imlib.model;

import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysDataValue implements Parcelable {
    public long group;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String ot;
    public String id18n;
    public int tpl;
    public long type;
    public MsgEntity et;
    public MsgFmt fmt;
    public ModDataValue mod;
    /**
     * ups is null, not an empty map, until it is set or read in, so callers must check it before
     * iterating; setUps stores the caller's map itself, so later edits to that map show through
     * getUps.
     */
    public Map<String, String> ups;

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public int getTpl() {
        return tpl;
    }

    public void setTpl(int tpl) {
        this.tpl = tpl;
    }

    public long getType() {
        return type;
    }

    public void setType(long type) {
        this.type = type;
    }

    public MsgEntity getEt() {
        return et;
    }

    public void setEt(MsgEntity et) {
        this.et = et;
    }

    public MsgFmt getFmt() {
        return fmt;
    }

    public void setFmt(MsgFmt fmt) {
        this.fmt = fmt;
    }

    public ModDataValue getMod() {
        return mod;
    }

    public void setMod(ModDataValue mod) {
        this.mod = mod;
    }

    public Map<String, String> getUps() {
        return ups;
    }

    public void setUps(Map<String, String> ups) {
        this.ups = ups;
    }


    /**
     * Public no-argument constructor, so an empty instance can exist before readFromParcel or the
     * setters fill it.
     */
    public SysDataValue() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, so the output is the same whether or not
        // PARCELABLE_WRITE_RETURN_VALUE is set.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysDataValue> CREATOR = new Creator<SysDataValue>() {
        @Override
        public SysDataValue createFromParcel(Parcel in) {
            return ParcelGson.read(in, SysDataValue.class);
        }

        @Override
        public SysDataValue[] newArray(int size) {
            return new SysDataValue[size];
        }
    };
}
