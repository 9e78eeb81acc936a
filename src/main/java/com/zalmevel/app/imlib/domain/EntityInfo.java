/*
 * Parcelable description of an entity: identity, module, link, image and preview settings. The
 * public constructor sets only id and name, and callers fill the remaining public fields. The
 * parcel constructor reads fields in exactly the order writeToParcel writes them, and canPreview
 * travels as the int 1 or 0.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

public class EntityInfo implements Parcelable {
    public String id;
    public String name;
    public String module;
    public String moduleName;
    public String url;
    public String image;
    public boolean canPreview;
    public int previewType;//目前1图片 2文件 3公式 4代码块

    public EntityInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

    protected EntityInfo(Parcel in) {
        id = in.readString();
        name = in.readString();
        module = in.readString();
        moduleName = in.readString();
        url = in.readString();
        image = in.readString();
        // Any value other than 1 reads back as false; writeToParcel only ever writes 1 or 0.
        canPreview = in.readInt() == 1;
        previewType = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Sequence is six strings followed by two ints; the parcel constructor must read them back
        // identically.
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(module);
        dest.writeString(moduleName);
        dest.writeString(url);
        dest.writeString(image);
        dest.writeInt(canPreview ? 1 : 0);
        dest.writeInt(previewType);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<EntityInfo> CREATOR = new Creator<EntityInfo>() {
        @Override
        public EntityInfo createFromParcel(Parcel in) {
            return new EntityInfo(in);
        }

        @Override
        public EntityInfo[] newArray(int size) {
            return new EntityInfo[size];
        }
    };
}
