/*
 * Parcelable description of an entity group: group id, entity id, module name, an integer type id
 * and a nested EntityGroupTinfo. The Parcel constructor and readFromParcel both read these five
 * values in the order writeToParcel writes them, with the nested tinfo last.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityGroupInfo implements Parcelable {

    /**
     * group_id : 911096416452812800
     * entity_id : 911096063065022464
     * module : task_msgbox_v2
     * type_id : 7052
     * tinfo : {"typeId":7052,"typeName":"任务消息","imgid":"908646112240869376","lt":"","lu":"","ht":"","url":"","ext":"{\"a\":\"b\"}"}
     */

    public String group_id;
    public String entity_id;
    public String module;
    public int type_id;
    /**
     * Nested Parcelable; its own writeToParcel and constructor define the byte layout inside this
     * object.
     */
    public EntityGroupTinfo tinfo;

    public EntityGroupInfo() {
    }

    protected EntityGroupInfo(Parcel in) {
        group_id = in.readString();
        entity_id = in.readString();
        module = in.readString();
        // type_id is the only int among the first four fields; changing its type means changing
        // readInt and writeInt in all three methods together.
        type_id = in.readInt();
        // EntityGroupTinfo's class loader lets readParcelable resolve the class name that
        // writeParcelable recorded; a null tinfo round-trips as null.
        tinfo = in.readParcelable(EntityGroupTinfo.class.getClassLoader());
    }

    public static final Creator<EntityGroupInfo> CREATOR = new Creator<EntityGroupInfo>() {
        @Override
        public EntityGroupInfo createFromParcel(Parcel in) {
            return new EntityGroupInfo(in);
        }

        @Override
        public EntityGroupInfo[] newArray(int size) {
            return new EntityGroupInfo[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.group_id);
        dest.writeString(this.entity_id);
        dest.writeString(this.module);
        dest.writeInt(this.type_id);
        dest.writeParcelable(this.tinfo, flags);
    }

    public void readFromParcel(Parcel source) {
        this.group_id = source.readString();
        this.entity_id = source.readString();
        this.module = source.readString();
        this.type_id = source.readInt();
        this.tinfo = source.readParcelable(EntityGroupTinfo.class.getClassLoader());
    }
}
