/*
 * Carries a message payload made of string fields, a typed list of Aus items and four
 * string-to-string maps, and copies it through an Android Parcel. writeToParcel writes every field
 * in one fixed order, and both the protected Parcel constructor (reached through CREATOR) and
 * readFromParcel read them back in that same order. A field added or moved in one of the three
 * places must be mirrored in the other two, or every later read picks up the wrong value. Each map
 * travels as an int count followed by that many key/value string pairs.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class MsgTxtV implements Parcelable {
    private String vv;
    private String t;
    private String n;
    private String mt;
    private ArrayList<Aus> aus;
    private String display;
    private String tf;
    private String scid;
    private String suid;
    private String groupId;
    private String i18n;
    private String id18n;
    /**
     * The four maps start as empty HashMaps, so a default-constructed instance returns a non-null
     * map from each getter unless a setter has stored null.
     */
    private Map<String, String> kvs = new HashMap<>();
    private Map<String, String> g = new HashMap<>();
    private Map<String, String> iu = new HashMap<>();
    private Map<String, String> u = new HashMap<>();

    public MsgTxtV() {
    }

    protected MsgTxtV(Parcel in) {
        vv = in.readString();
        t = in.readString();
        n = in.readString();
        mt = in.readString();
        // writeTypedList records a null list as length -1, and createTypedArrayList turns that
        // back into null, so a null aus survives the round trip as null, not as an empty list.
        aus = in.createTypedArrayList(Aus.CREATOR);
        display = in.readString();
        tf = in.readString();
        scid = in.readString();
        suid = in.readString();
        groupId = in.readString();
        i18n = in.readString();
        id18n = in.readString();
        // The count read here is the one writeToParcel wrote before the kvs pairs; a null kvs was
        // written as 0, so it comes back as an empty map.
        int kvsSize = in.readInt();
        // Capacity is twice the entry count, so filling never triggers a rehash: 6 entries give
        // capacity 12, above the 6 / 0.75 = 8 that HashMap needs.
        kvs = new HashMap<>(kvsSize * 2);
        for (int i = 0; i < kvsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            kvs.put(key, value);
        }
        // g, iu and u follow kvs in exactly the order writeToParcel emits them; swapping any two
        // blocks would put one map's pairs into another.
        int gMapSize = in.readInt();
        g = new HashMap<>(gMapSize * 2);
        for (int i = 0; i < gMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            g.put(key, value);
        }

        int iuMapSize = in.readInt();
        iu = new HashMap<>(iuMapSize * 2);
        for (int i = 0; i < iuMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            iu.put(key, value);
        }
        int uMapSize = in.readInt();
        u = new HashMap<>(uMapSize * 2);
        for (int i = 0; i < uMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            u.put(key, value);
        }

    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getVv() {
        return vv;
    }

    public void setVv(String vv) {
        this.vv = vv;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getN() {
        return n;
    }

    public void setN(String n) {
        this.n = n;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public String getSuid() {
        return suid;
    }

    public void setSuid(String suid) {
        this.suid = suid;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    /**
     * Returns the stored map itself, so changes made through it are seen by this object and by the
     * next writeToParcel.
     */
    public Map<String, String> getKvs() {
        return kvs;
    }

    public void setKvs(Map<String, String> kvs) {
        this.kvs = kvs;
    }

    public Map<String, String> getG() {
        return g;
    }

    public void setG(Map<String, String> g) {
        this.g = g;
    }

    public Map<String, String> getIu() {
        return iu;
    }

    public void setIu(Map<String, String> iu) {
        this.iu = iu;
    }

    public Map<String, String> getU() {
        return u;
    }

    public void setU(Map<String, String> u) {
        this.u = u;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    /**
     * Android uses this to rebuild instances and arrays from a Parcel; it delegates to the
     * protected constructor, not to readFromParcel.
     */
    public static final Creator<MsgTxtV> CREATOR = new Creator<MsgTxtV>() {
        @Override
        public MsgTxtV createFromParcel(Parcel in) {
            return new MsgTxtV(in);
        }

        @Override
        public MsgTxtV[] newArray(int size) {
            return new MsgTxtV[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(vv);
        dest.writeString(t);
        dest.writeString(n);
        dest.writeString(mt);
        dest.writeTypedList(aus);
        dest.writeString(display);
        dest.writeString(tf);
        dest.writeString(scid);
        dest.writeString(suid);
        dest.writeString(groupId);
        dest.writeString(i18n);
        dest.writeString(id18n);
        // A null map is written as count 0 with no pairs, which keeps the stream aligned for the
        // maps that follow.
        if (kvs != null) {
            dest.writeInt(kvs.size());
            for (Map.Entry<String, String> entry : kvs.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        if (g != null) {
            dest.writeInt(g.size());
            for (Map.Entry<String, String> entry : g.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }

        if (iu != null) {
            dest.writeInt(iu.size());
            for (Map.Entry<String, String> entry : iu.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
        if (u != null) {
            dest.writeInt(u.size());
            for (Map.Entry<String, String> entry : u.entrySet()) {
                dest.writeString(entry.getKey());
                dest.writeString(entry.getValue());
            }
        } else {
            dest.writeInt(0);
        }
    }

    /**
     * Refills an existing instance from a Parcel using the same read order as the constructor,
     * replacing every field and creating fresh maps, so earlier contents are discarded.
     */
    public void readFromParcel(Parcel in) {
        vv = in.readString();
        t = in.readString();
        n = in.readString();
        mt = in.readString();
        aus = in.createTypedArrayList(Aus.CREATOR);
        display = in.readString();
        tf = in.readString();
        scid = in.readString();
        suid = in.readString();
        groupId = in.readString();
        i18n = in.readString();
        id18n = in.readString();

        int kvsSize = in.readInt();
        kvs = new HashMap<>(kvsSize * 2);
        for (int i = 0; i < kvsSize; i++) {
            String key = in.readString();
            String value = in.readString();
            kvs.put(key, value);
        }
        int gMapSize = in.readInt();
        g = new HashMap<>(gMapSize * 2);
        for (int i = 0; i < gMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            g.put(key, value);
        }
        int iuMapSize = in.readInt();
        iu = new HashMap<>(iuMapSize * 2);
        for (int i = 0; i < iuMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            iu.put(key, value);
        }
        int uMapSize = in.readInt();
        u = new HashMap<>(uMapSize * 2);
        for (int i = 0; i < uMapSize; i++) {
            String key = in.readString();
            String value = in.readString();
            u.put(key, value);
        }

    }

}
