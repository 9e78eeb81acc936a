/*
 * Carries a picked place made of a GoogleLatLng point, a name and an address, for returning across
 * components. writeToParcel writes the point as a nested Parcelable, then the name, then the
 * address, and the Parcel constructor reads the three back in that order.
 */
package com.zalmevel.app.googlelocation.api.model;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A place picked on Google Maps, returned under "EXTRA_RESULT".
 */
public class GoogleLocationInfo implements Parcelable {
    private GoogleLatLng latLng;
    private String name;
    private String address;

    public GoogleLocationInfo(GoogleLatLng latLng, String name, String address) {
        this.latLng = latLng;
        this.name = name;
        this.address = address;
    }

    protected GoogleLocationInfo(Parcel in) {
        // The GoogleLatLng class loader lets readParcelable find that class's CREATOR. The order
        // of the three reads must match writeToParcel.
        latLng = in.readParcelable(GoogleLatLng.class.getClassLoader());
        name = in.readString();
        address = in.readString();
    }

    public static final Creator<GoogleLocationInfo> CREATOR = new Creator<GoogleLocationInfo>() {
        @Override
        public GoogleLocationInfo createFromParcel(Parcel in) {
            return new GoogleLocationInfo(in);
        }

        @Override
        public GoogleLocationInfo[] newArray(int size) {
            return new GoogleLocationInfo[size];
        }
    };

    public GoogleLatLng getLatLng() {
        return latLng;
    }

    public String getName() {
        return name;
    }

    public String getAddress() {
        return address;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the class name before the point's fields, which is what allows
        // readParcelable to rebuild the correct type.
        dest.writeParcelable(latLng, flags);
        dest.writeString(name);
        dest.writeString(address);
    }
}
