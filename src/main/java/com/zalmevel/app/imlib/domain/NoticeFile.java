/*
 * Holds one file's id, name, type, byte length and the two ints h and w. It crosses processes as a
 * Parcelable whose contents ParcelGson writes and reads.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class NoticeFile implements Parcelable {
    /**
     * The fields are public so Gson can bind them by name. Under Gson's default naming, renaming a
     * field changes the JSON key it reads.
     */
    public String fileId;
    public long fileLength;
    public String fileName;
    public String fileType;
    public int h;
    public int w;

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public long getFileLength() {
        return fileLength;
    }

    public void setFileLength(long fileLength) {
        this.fileLength = fileLength;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }


    /**
     * The no-arg constructor lets Gson create instances; keys missing from the JSON leave their
     * fields at 0 or null.
     */
    public NoticeFile() {
    }

    /**
     * Fills this existing instance from the parcel, whereas CREATOR builds a new one.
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
        // Returns 0 because no file descriptors are written into the parcel.
        return 0;
    }

    public static final Creator<NoticeFile> CREATOR = new Creator<NoticeFile>() {
        @Override
        public NoticeFile createFromParcel(Parcel in) {
            return ParcelGson.read(in, NoticeFile.class);
        }

        @Override
        public NoticeFile[] newArray(int size) {
            // Returns an array of nulls sized for the framework to fill.
            return new NoticeFile[size];
        }
    };
}
