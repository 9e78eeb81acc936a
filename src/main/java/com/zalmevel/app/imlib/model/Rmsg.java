/*
 * Holds a message record of twelve String fields, a User, a TkId and a list of Aus, each with a
 * getter and setter, and flattens it to a Parcel. writeToParcel and readFromParcel walk all
 * fifteen fields in one fixed order, so the two must be edited together. The Parcel constructor
 * used by CREATOR simply calls readFromParcel. tf is parcelled like the other fields, but its
 * accessors sit at the end of the class.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class Rmsg implements Parcelable{

    private String id;
    private String oid;
    private String f;
    private String t;
    private String time;
    private String fname;
    /**
     * Written with writeParcelable, so it may be null: the Parcel records a null marker and
     * readParcelable returns null for it.
     */
    private User fuser;
    private String display;
    private String mt;
    private String rcon;
    private String ex;
    private String tf;
    private TkId tk;

    /**
     * Parcelled through writeTypedList and createTypedArrayList with Aus.CREATOR, so the elements
     * carry no class name. A null list is written as length -1 and read back as null.
     */
    private ArrayList<Aus> aus;
    private String groupId;
    /**
     * Leaves every field null for callers to fill through the setters.
     */
    public Rmsg(){
    }
    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOid() {
        return oid;
    }

    public void setOid(String oid) {
        this.oid = oid;
    }

    public String getF() {
        return f;
    }

    public void setF(String f) {
        this.f = f;
    }

    public String getT() {
        return t;
    }

    public void setT(String t) {
        this.t = t;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }


    public String getFname() {
        return fname;
    }

    public void setFname(String fname) {
        this.fname = fname;
    }

    public User getFuser() {
        return fuser;
    }

    public void setFuser(User fuser) {
        this.fuser = fuser;
    }

    public String getDisplay() {
        return display;
    }

    public void setDisplay(String display) {
        this.display = display;
    }

    public String getMt() {
        return mt;
    }

    public void setMt(String mt) {
        this.mt = mt;
    }

    public String getRcon() {
        return rcon;
    }

    public void setRcon(String rcon) {
        this.rcon = rcon;
    }

    public String getEx() {
        return ex;
    }

    public void setEx(String ex) {
        this.ex = ex;
    }

    public ArrayList<Aus> getAus() {
        return aus;
    }

    public void setAus(ArrayList<Aus> aus) {
        this.aus = aus;
    }

    public TkId getTk() {
        return tk;
    }

    public void setTk(TkId tk) {
        this.tk = tk;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.id);
        dest.writeString(this.oid);
        dest.writeString(this.f);
        dest.writeString(this.t);
        dest.writeString(this.time);
        dest.writeString(this.fname);
        dest.writeString(this.display);
        // display is written before fuser, the reverse of their declaration order. readFromParcel
        // reads them in this same order, so that pairing must be kept.
        dest.writeParcelable(this.fuser, flags);
        dest.writeString(this.mt);
        dest.writeString(this.rcon);
        dest.writeString(this.ex);
        dest.writeTypedList(this.aus);
        dest.writeString(this.tf);
        // tk comes after tf and before groupId. A field added at different positions in the writer
        // and the reader shifts every later read.
        dest.writeParcelable(this.tk, flags);
        dest.writeString(this.groupId);
    }

    public void readFromParcel(Parcel in) {
        this.id = in.readString();
        this.oid = in.readString();
        this.f = in.readString();
        this.t = in.readString();
        this.time = in.readString();
        this.fname = in.readString();
        this.display = in.readString();
        // The class loader lets the Parcel resolve the class name that writeParcelable stored for
        // fuser.
        this.fuser = in.readParcelable(User.class.getClassLoader());
        this.mt = in.readString();
        this.rcon = in.readString();
        this.ex = in.readString();
        this.aus = in.createTypedArrayList(Aus.CREATOR);
        this.tf = in.readString();
        this.tk = in.readParcelable(TkId.class.getClassLoader());
        this.groupId = in.readString();
    }

    /**
     * Used by CREATOR; it fills a fresh instance entirely through readFromParcel.
     */
    protected Rmsg(Parcel in) {
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<Rmsg> CREATOR = new Creator<Rmsg>() {
        @Override
        public Rmsg createFromParcel(Parcel source) {
            return new Rmsg(source);
        }

        @Override
        public Rmsg[] newArray(int size) {
            return new Rmsg[size];
        }
    };

    public String getTf() {
        return tf;
    }

    public void setTf(String tf) {
        this.tf = tf;
    }
}
