/*
 * Holds eleven nullable content slots: ten single Parcelables (MsgTxt, MsgImg, MsgFile, MsgLnk,
 * MsgMedia, MsgVideo, MsgLocation, MsgEntity, MsgTl, NoticeAno) and one ArrayList of MsgSl. Msg
 * parcels a list of these as dt. Each instance writes its slots in a fixed order that
 * readFromParcel reads back. Unset slots travel as null markers and come back null.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/**
 * 消息的data的value
 */

@SuppressWarnings({"WeakerAccess", "unused"})
public class MsgDataValue implements Parcelable {
    private MsgTxt txt;
    private MsgImg img;
    private MsgFile file;
    private MsgLnk lnk;
    private MsgMedia media;
    private MsgVideo video;
    private MsgLocation location;
    private MsgEntity entity;
    private MsgTl tl;
    private ArrayList<MsgSl> sl;
    private NoticeAno ano;

    public NoticeAno getAno() {
        return ano;
    }

    public void setAno(NoticeAno ano) {
        this.ano = ano;
    }

    public MsgTxt getTxt() {
        return txt;
    }

    public void setTxt(MsgTxt txt) {
        this.txt = txt;
    }

    public MsgImg getImg() {
        return img;
    }

    public void setImg(MsgImg img) {
        this.img = img;
    }

    public MsgFile getFile() {
        return file;
    }

    public void setFile(MsgFile file) {
        this.file = file;
    }

    public MsgLnk getLnk() {
        return lnk;
    }

    public void setLnk(MsgLnk lnk) {
        this.lnk = lnk;
    }

    public MsgLocation getLocation() {
        return location;
    }

    public void setLocation(MsgLocation location) {
        this.location = location;
    }

    public MsgMedia getMedia() {
        return media;
    }

    public void setMedia(MsgMedia media) {
        this.media = media;
    }

    public MsgVideo getVideo() {
        return video;
    }

    public void setVideo(MsgVideo video) {
        this.video = video;
    }

    public MsgEntity getEntity() {
        return entity;
    }

    public void setEntity(MsgEntity entity) {
        this.entity = entity;
    }

    public MsgTl getTl() {
        return tl;
    }

    public void setTl(MsgTl tl) {
        this.tl = tl;
    }

    // Leaves all eleven slots null.
    public MsgDataValue() {
    }

    public ArrayList<MsgSl> getSl() {
        return sl;
    }

    public void setSl(ArrayList<MsgSl> sl) {
        this.sl = sl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {

        // Parcel order is not the declaration order: location is written before media and video.
        // When adding a slot, follow this method, not the field list.
        dest.writeParcelable(txt, flags);
        dest.writeParcelable(img, flags);
        dest.writeParcelable(file, flags);
        dest.writeParcelable(lnk, flags);
        dest.writeParcelable(location, flags);
        dest.writeParcelable(media, flags);
        dest.writeParcelable(video, flags);
        dest.writeParcelable(entity, flags);
        dest.writeParcelable(tl, flags);
        // sl is a typed list with a size prefix, -1 meaning null. ano follows it, so the reader
        // must consume the list with createTypedArrayList at exactly this point.
        dest.writeTypedList(sl);
        dest.writeParcelable(ano, flags);

    }

    // Called by CREATOR; shares readFromParcel so the decoding order is defined once.
    protected MsgDataValue(Parcel in) {
        readFromParcel(in);
    }

    public static final Creator<MsgDataValue> CREATOR = new Creator<MsgDataValue>() {
        @Override
        public MsgDataValue createFromParcel(Parcel in) {
            return new MsgDataValue(in);
        }

        @Override
        public MsgDataValue[] newArray(int size) {
            return new MsgDataValue[size];
        }
    };

    // Public so an instance can be refilled in place, replacing all eleven slots. Each
    // readParcelable uses the slot type's class loader to find the CREATOR for the class name that
    // was written.
    public void readFromParcel(Parcel source) {
        txt = source.readParcelable(MsgTxt.class.getClassLoader());
        img = source.readParcelable(MsgImg.class.getClassLoader());
        file = source.readParcelable(MsgFile.class.getClassLoader());
        lnk = source.readParcelable(MsgLnk.class.getClassLoader());
        location = source.readParcelable(MsgLocation.class.getClassLoader());
        media = source.readParcelable(MsgMedia.class.getClassLoader());
        video = source.readParcelable(MsgVideo.class.getClassLoader());
        entity = source.readParcelable(MsgEntity.class.getClassLoader());
        tl = source.readParcelable(MsgTl.class.getClassLoader());
        sl = source.createTypedArrayList(MsgSl.CREATOR);
        ano = source.readParcelable(NoticeAno.class.getClassLoader());
    }
}
