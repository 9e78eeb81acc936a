/*
 * Holds a latitude/longitude pair in WGS-84 that can travel in a Parcel. writeToParcel writes the
 * two doubles as latitude then longitude, and the Parcel constructor reads them back in that same
 * order.
 */
package com.zalmevel.app.googlelocation.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A point picked on Google Maps (WGS-84).
 */
public class GoogleLatLng implements Parcelable {
    public final double latitude;
    public final double longitude;

    public GoogleLatLng(double latitude, double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    /**
     * The read order must mirror writeToParcel exactly; swapping the two reads would swap the
     * coordinates.
     */
    protected GoogleLatLng(Parcel in) {
        latitude = in.readDouble();
        longitude = in.readDouble();
    }

    /**
     * Parcelable requires this CREATOR for unparcelling, including when the point is nested inside
     * GoogleLocationInfo.
     */
    public static final Creator<GoogleLatLng> CREATOR = new Creator<GoogleLatLng>() {
        @Override
        public GoogleLatLng createFromParcel(Parcel in) {
            return new GoogleLatLng(in);
        }

        @Override
        public GoogleLatLng[] newArray(int size) {
            return new GoogleLatLng[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
    }
}
