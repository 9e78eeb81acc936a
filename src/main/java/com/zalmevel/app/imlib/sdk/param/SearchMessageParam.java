/*
 * Carries the criteria of a message search (the session to look in, a keyword, an i18n string, a
 * page size and page number, the previous location, a start and end time, a user list and a kind)
 * as a Parcelable so it can cross a process boundary. Callers fill it through the no-argument
 * constructor and the setters. CREATOR rebuilds a copy by handing the Parcel to readFromParcel,
 * which must read values in exactly the order writeToParcel wrote them. No field is checked or
 * defaulted, so an unset int stays 0 and an unset reference stays null.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.model.User;

import java.util.List;

public class SearchMessageParam implements Parcelable {

    private MsgSource session;//从哪个session搜索
    private String keyword;//搜索的内容
    private String i18n;
    private int page_size;//一页显示的item数量
    private int page_num;//请求第几页
    private int location;//上一次的location
    private long start_time;//起始时间
    private long end_time;//结束时间
    /**
     * Written with writeTypedList and read back with User.CREATOR, so each element goes through
     * User's own parcelling. A null list comes back as null, not as an empty list.
     */
    private List<User> fUsers;
    private int kind;//消息类型

    public SearchMessageParam() {}

    public MsgSource getSession() {
        return session;
    }

    public void setSession(MsgSource session) {
        this.session = session;
    }

    public String getKeyword() {
        return keyword;
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public String getI18n() {
        return i18n;
    }

    public void setI18n(String i18n) {
        this.i18n = i18n;
    }

    public int getPage_size() {
        return page_size;
    }

    public void setPage_size(int page_size) {
        this.page_size = page_size;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public int getLocation() {
        return location;
    }

    public void setLocation(int location) {
        this.location = location;
    }

    public long getStart_time() {
        return start_time;
    }

    public void setStart_time(long start_time) {
        this.start_time = start_time;
    }

    public long getEnd_time() {
        return end_time;
    }

    public void setEnd_time(long end_time) {
        this.end_time = end_time;
    }

    public List<User> getfUsers() {
        return fUsers;
    }

    public void setfUsers(List<User> fUsers) {
        this.fUsers = fUsers;
    }

    public int getKind() {
        return kind;
    }

    public void setKind(int kind) {
        this.kind = kind;
    }

    /**
     * The Android framework looks this field up by the name CREATOR when unmarshalling.
     * createFromParcel delegates to the protected Parcel constructor.
     */
    public static final Creator<SearchMessageParam> CREATOR = new Creator<SearchMessageParam>() {
        @Override
        public SearchMessageParam createFromParcel(Parcel in) {
            return new SearchMessageParam(in);
        }

        @Override
        public SearchMessageParam[] newArray(int size) {
            return new SearchMessageParam[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The line order here is the wire format: session, keyword, i18n, three ints, two longs,
        // the user list, then kind. Moving one line without the same move in readFromParcel shifts
        // every later read onto the wrong bytes.
        dest.writeParcelable(this.session, flags);
        dest.writeString(this.keyword);
        dest.writeString(this.i18n);
        dest.writeInt(this.page_size);
        dest.writeInt(this.page_num);
        dest.writeInt(this.location);
        dest.writeLong(this.start_time);
        dest.writeLong(this.end_time);
        dest.writeTypedList(this.fUsers);
        dest.writeInt(this.kind);
    }

    /**
     * Public, so an existing instance can be refilled from a Parcel; it overwrites every field.
     */
    public void readFromParcel(Parcel source) {
        // MsgSource's class loader is passed so that readParcelable can find that class when
        // unmarshalling.
        this.session = source.readParcelable(MsgSource.class.getClassLoader());
        this.keyword = source.readString();
        this.i18n = source.readString();
        this.page_size = source.readInt();
        this.page_num = source.readInt();
        this.location = source.readInt();
        this.start_time = source.readLong();
        this.end_time = source.readLong();
        this.fUsers = source.createTypedArrayList(User.CREATOR);
        this.kind = source.readInt();
    }

    protected SearchMessageParam(Parcel in) {
        this.readFromParcel(in);
    }
}
