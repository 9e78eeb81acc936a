/*
 * Parcelable wrapper holding a list of EntityGroupInfo entries. CREATOR calls the protected Parcel
 * constructor at the end of the class, which reads the list the same way readFromParcel does.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class EntityGroupInfoResult implements Parcelable {

    /**
     * datas : [{"group_id":"911096416452812800","entity_id":"911096063065022464","module":"task_msgbox_v2","type_id":7052,"tinfo":{"typeId":7052,"typeName":"任务消息","imgid":"908646112240869376","lt":"","lu":"","ht":"","url":"","ext":"{\"a\":\"b\"}"}}]
     */

    public List<EntityGroupInfo> datas;

    public static final Creator<EntityGroupInfoResult> CREATOR = new Creator<EntityGroupInfoResult>() {
        @Override
        public EntityGroupInfoResult createFromParcel(Parcel in) {
            return new EntityGroupInfoResult(in);
        }

        @Override
        public EntityGroupInfoResult[] newArray(int size) {
            return new EntityGroupInfoResult[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A null datas is written as length -1 and read back as null.
        dest.writeTypedList(this.datas);
    }

    public void readFromParcel(Parcel source) {
        this.datas = source.createTypedArrayList(EntityGroupInfo.CREATOR);
    }

    public EntityGroupInfoResult() {
    }

    protected EntityGroupInfoResult(Parcel in) {
        // Repeats readFromParcel's single read; both must stay in step with writeToParcel.
        this.datas = in.createTypedArrayList(EntityGroupInfo.CREATOR);
    }
}
