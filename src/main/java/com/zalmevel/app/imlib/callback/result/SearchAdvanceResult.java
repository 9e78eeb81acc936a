/*
 * A public-field record for one search hit describing a group: identifiers, display data, a member
 * count, timestamps, its creator, a message id and title, and a match object. It is parceled field
 * by field. Both readFromParcel and the Parcel constructor repeat the same read sequence, so the
 * write order in writeToParcel has to be mirrored in two places. The nested User and
 * GroupSearchMatch objects travel as parcelables loaded with their own class loaders.
 */
package com.zalmevel.app.imlib.callback.result;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

public class SearchAdvanceResult implements Parcelable {

    public long id;  // 群组 id

    public String name;  // 名称

    public int type;  // 群组类型

    public int mark;  // 群组标记

    public String avatar;   // 头像

    public int num;  // 群成员个数

    public long create;  // 创建时间

    public long update;  // 更新时间

    public int onoff;  // 开关

    public User creator;

    public long msgid;

    public String title;

    public String ext;

    public int ext_type;  // ext 类型

    public String remark;

    public GroupSearchMatch match;


    /**
     * Neither written by writeToParcel nor read back, so it is null on any object built through
     * CREATOR.
     */
    public ExtInfo gext;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeString(name);
        dest.writeInt(type);
        dest.writeInt(mark);
        dest.writeString(avatar);
        dest.writeInt(num);
        dest.writeLong(create);
        dest.writeLong(update);
        dest.writeInt(onoff);
        // writeParcelable records the class name before the contents, so a null creator is carried
        // and read back as null.
        dest.writeParcelable(creator, flags);
        dest.writeLong(msgid);
        dest.writeString(title);
        dest.writeString(ext);
        dest.writeInt(ext_type);
        dest.writeString(remark);
        dest.writeParcelable(match, flags);
    }

    /**
     * Public counterpart of the Parcel constructor, used to refill an existing object. Its sixteen
     * reads follow writeToParcel one for one.
     */
    public void readFromParcel(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        mark = in.readInt();
        avatar = in.readString();
        num = in.readInt();
        create = in.readLong();
        update = in.readLong();
        onoff = in.readInt();
        creator = in.readParcelable(User.class.getClassLoader());
        msgid = in.readLong();
        title = in.readString();
        ext = in.readString();
        ext_type = in.readInt();
        remark = in.readString();
        match = in.readParcelable(GroupSearchMatch.class.getClassLoader());
    }

    public SearchAdvanceResult() {

    }

    /**
     * Repeats readFromParcel line for line instead of calling it. A field added to the parcel must
     * be added here as well.
     */
    protected SearchAdvanceResult(Parcel in) {
        id = in.readLong();
        name = in.readString();
        type = in.readInt();
        mark = in.readInt();
        avatar = in.readString();
        num = in.readInt();
        create = in.readLong();
        update = in.readLong();
        onoff = in.readInt();
        creator = in.readParcelable(User.class.getClassLoader());
        msgid = in.readLong();
        title = in.readString();
        ext = in.readString();
        ext_type = in.readInt();
        remark = in.readString();
        match = in.readParcelable(GroupSearchMatch.class.getClassLoader());
    }

    public static final Creator<SearchAdvanceResult> CREATOR = new Creator<SearchAdvanceResult>() {
        @Override
        public SearchAdvanceResult createFromParcel(Parcel in) {
            return new SearchAdvanceResult(in);
        }

        @Override
        public SearchAdvanceResult[] newArray(int size) {
            return new SearchAdvanceResult[size];
        }
    };
}
