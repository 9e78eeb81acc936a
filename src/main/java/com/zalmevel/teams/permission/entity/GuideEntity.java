/*
 * Parcelable step of a guide that pairs display text with a drawable resource id, so a step can be
 * written to a Parcel and rebuilt from it.
 */
package com.zalmevel.teams.permission.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One step of a permission guide: its text and its screenshot.
 */
public class GuideEntity implements Parcelable {
    public String text;
    public int imageRes;

    public GuideEntity(String text, int imageRes) {
        this.text = text;
        this.imageRes = imageRes;
    }

    /**
     * Reads the fields in the order writeToParcel writes them, text then image id; changing the
     * order on either side corrupts the rebuilt step.
     */
    protected GuideEntity(Parcel in) {
        text = in.readString();
        imageRes = in.readInt();
    }

    public static final Creator<GuideEntity> CREATOR = new Creator<GuideEntity>() {
        @Override
        public GuideEntity createFromParcel(Parcel in) {
            return new GuideEntity(in);
        }

        @Override
        public GuideEntity[] newArray(int size) {
            return new GuideEntity[size];
        }
    };

    /**
     * No file descriptors are written, so no content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
        dest.writeInt(imageRes);
    }
}
