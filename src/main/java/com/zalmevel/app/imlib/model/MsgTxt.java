/*
 * Combines plain String fields with nested objects and collections, among them the MsgSource sc,
 * lists of MsgTxtV and MsgLc, and several String-keyed maps. It has a one-argument constructor for
 * v and a no-argument one. Every getter returns the stored reference, and every setter replaces it
 * without copying. Parcel transfer hands the full object graph to ParcelGson, which writes the
 * object and later rebuilds it through CREATOR or readFromParcel.
 */
package com.zalmevel.app.imlib.model;


import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class MsgTxt implements Parcelable {
    /**
     * A map from String keys to Skv values; it may itself be null, and a key that is missing gives
     * null from get.
     */
    public Map<String, Skv> skv;
    /**
     * Declared ahead of the main block of fields but treated the same way as the rest.
     */
    public String bt;

    public Map<String, Skv> getSkv() {
        return skv;
    }

    public void setSkv(Map<String, Skv> skv) {
        this.skv = skv;
    }

    public String getBt() {
        return bt;
    }

    public void setBt(String bt) {
        this.bt = bt;
    }

    /**
     * v is the only field that the one-argument constructor sets.
     */
    public String v;
    public String t;
    public String k;
    public String m;
    public String i18n;
    public String id18n;
    public String etype;
    public String ot;
    public String id;
    public String gid;
    /**
     * A primitive int that is 0 by default; nothing here relates it to the size of any list.
     */
    public int total;
    /**
     * Declared as ArrayList rather than List, so setAus accepts only an ArrayList or a subclass of
     * it.
     */
    public ArrayList<Aus> aus;
    public List<MsgTxtV> cb;
    /**
     * sc is a MsgSource, which can itself hold a MsgTxt in st, so the two types can nest within
     * each other.
     */
    public MsgSource sc;
    public OriginSender ou;
    public CuUser user;
    public List<MsgLc> lc;
    public TxtAttri attr;
    public JvsData jvs;
    /**
     * lk maps keys to LkItem values, while kvs, g, iu and u below all map String to String.
     */
    public Map<String, LkItem> lk;
    public Map<String, String> kvs;
    public Map<String, String> g;
    public Map<String, String> iu;
    public Map<String, String> u;

    /**
     * Sets only v; every other reference field stays null and total stays 0.
     */
    public MsgTxt(String v) {
        this.v = v;
    }

    public String getV() {
        return v;
    }

    public void setV(String v) {
        this.v = v;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getK() {
        return k;
    }

    public void setK(String k) {
        this.k = k;
    }

    public String getM() {
        return m;
    }

    public void setM(String m) {
        this.m = m;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public String getEtype() {
        return etype;
    }

    public void setEtype(String etype) {
        this.etype = etype;
    }

    public String getOt() {
        return ot;
    }

    public void setOt(String ot) {
        this.ot = ot;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getGid() {
        return gid;
    }

    public void setGid(String gid) {
        this.gid = gid;
    }

    public int getTotal() {
        return total;
    }

    public void setTotal(int total) {
        this.total = total;
    }

    /**
     * Returns the live list, so adding to it or removing from it changes this object.
     */
    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public List<MsgTxtV> getCb() {
        return cb;
    }

    public void setCb(List<MsgTxtV> cb) {
        this.cb = cb;
    }

    public MsgSource getSc() {
        return sc;
    }

    public void setSc(MsgSource sc) {
        this.sc = sc;
    }

    public OriginSender getOu() {
        return ou;
    }

    public void setOu(OriginSender ou) {
        this.ou = ou;
    }

    public CuUser getUser() {
        return user;
    }

    public void setUser(CuUser user) {
        this.user = user;
    }

    public List<MsgLc> getLc() {
        return lc;
    }

    public void setLc(List<MsgLc> lc) {
        this.lc = lc;
    }

    public TxtAttri getAttr() {
        return attr;
    }

    public void setAttr(TxtAttri attr) {
        this.attr = attr;
    }

    public JvsData getJvs() {
        return jvs;
    }

    public void setJvs(JvsData jvs) {
        this.jvs = jvs;
    }

    public Map<String, LkItem> getLk() {
        return lk;
    }

    public void setLk(Map<String, LkItem> lk) {
        this.lk = lk;
    }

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


    /**
     * Required beside MsgTxt(String), because declaring that constructor removes Java's implicit
     * default constructor.
     */
    public MsgTxt() {
    }

    /**
     * Refills an object already held, for example one created with MsgTxt(String), rather than
     * making a new one.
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

    /**
     * Creator for rebuilding from a parcel; it is the reading side that matches writeToParcel,
     * since both go through ParcelGson.
     */
    public static final Creator<MsgTxt> CREATOR = new Creator<MsgTxt>() {
        @Override
        public MsgTxt createFromParcel(Parcel in) {
            return ParcelGson.read(in, MsgTxt.class);
        }

        @Override
        public MsgTxt[] newArray(int size) {
            return new MsgTxt[size];
        }
    };
}
