/*
 * A place record passed between screens as a Parcelable: the point is fixed at construction, while
 * name, address and image path have setters. The Parcel constructor and writeToParcel use the same
 * field order, point, name, address, then image path.
 */
package com.zalmevel.maplocation.map.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A picked place: its point, name and address (the pickers return it under "EXTRA_RESULT").
 */
public class LocationInfo implements Parcelable {
    private LatLng latLng;
    private String name;
    private String address;
    /** A snapshot of the map at the point, when the picker made one (sent with location messages). */
    private String imagePath;

    /**
     * Leaves imagePath null; setImagePath adds it later.
     */
    public LocationInfo(LatLng latLng, String name, String address) {
        this.latLng = latLng;
        this.name = name;
        this.address = address;
    }

    protected LocationInfo(Parcel in) {
        // The class loader lets the nested LatLng be rebuilt; a null point is written by
        // writeParcelable and read back as null.
        latLng = in.readParcelable(LatLng.class.getClassLoader());
        name = in.readString();
        address = in.readString();
        // Read last to match its place in writeToParcel; null when it was never set.
        imagePath = in.readString();
    }

    public static final Creator<LocationInfo> CREATOR = new Creator<LocationInfo>() {
        @Override
        public LocationInfo createFromParcel(Parcel in) {
            return new LocationInfo(in);
        }

        @Override
        public LocationInfo[] newArray(int size) {
            return new LocationInfo[size];
        }
    };

    public LatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(latLng, flags);
        dest.writeString(name);
        dest.writeString(address);
        dest.writeString(imagePath);
    }
}
