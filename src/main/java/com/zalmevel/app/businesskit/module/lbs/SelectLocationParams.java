/*
 * Carries a single LatLng across an Intent as a Parcelable; SelectLocationResultContract takes it
 * as input and stores it under EXTRA_PARAMS.
 */
package com.zalmevel.app.businesskit.module.lbs;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.maplocation.map.model.LatLng;

public class SelectLocationParams implements Parcelable {

    public LatLng latLng;

    /**
     * The protected constructor means that, outside the package and subclasses, instances come
     * only from CREATOR.
     */
    protected SelectLocationParams(Parcel in) {
        latLng = in.readParcelable(LatLng.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Reads and writes must stay in the same order; with one field, adding a second means
        // changing both places together.
        dest.writeParcelable(latLng, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SelectLocationParams> CREATOR = new Creator<SelectLocationParams>() {
        @Override
        public SelectLocationParams createFromParcel(Parcel in) {
            return new SelectLocationParams(in);
        }

        @Override
        public SelectLocationParams[] newArray(int size) {
            return new SelectLocationParams[size];
        }
    };
}
