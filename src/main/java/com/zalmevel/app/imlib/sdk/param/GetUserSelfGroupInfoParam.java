/*
 * Carries a list of group ids. build covers the single-group case by wrapping one id in an
 * immutable singleton list. The whole object goes through ParcelGson when parcelled.
 */
package com.zalmevel.app.imlib.sdk.param;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class GetUserSelfGroupInfoParam implements Parcelable {
    public List<Long> group_ids;

    public List<Long> getGroup_ids() {
        return group_ids;
    }

    public void setGroup_ids(List<Long> group_ids) {
        this.group_ids = group_ids;
    }


    public GetUserSelfGroupInfoParam() {
    }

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

    public static final Creator<GetUserSelfGroupInfoParam> CREATOR = new Creator<GetUserSelfGroupInfoParam>() {
        @Override
        public GetUserSelfGroupInfoParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, GetUserSelfGroupInfoParam.class);
        }

        @Override
        public GetUserSelfGroupInfoParam[] newArray(int size) {
            return new GetUserSelfGroupInfoParam[size];
        }
    };

    public static GetUserSelfGroupInfoParam build(long groupId) {
        GetUserSelfGroupInfoParam param = new GetUserSelfGroupInfoParam();
        // The long is autoboxed to Long. The singleton list cannot be changed: calling add on
        // getGroup_ids() after build throws UnsupportedOperationException, so a caller who needs
        // more ids must set a new list.
        param.group_ids = java.util.Collections.singletonList(groupId);
        return param;
    }
}
