/*
 * Gathers the fields of one group entry: a long group, name strings, an image id and a url,
 * several int settings, and a list of integer type ids. It holds data only, with public fields
 * behind plain getters and setters, so nothing here checks ranges or keeps the fields consistent
 * with one another. Parceling hands the whole object to ParcelGson, and CREATOR and readFromParcel
 * are the two ways back from a Parcel.
 */
package com.zalmevel.app.imlib.model;

import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class SysGroup implements Parcelable {
    public int state;
    public int terminal;

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public int getTerminal() {
        return terminal;
    }

    public void setTerminal(int terminal) {
        this.terminal = terminal;
    }

    /**
     * clear, defmark, enable, remind and top are ints rather than booleans; whatever value is set
     * is kept as given and never checked or limited to 0 or 1 here.
     */
    public long group;
    public String group_name;
    public String i18n_name;
    public String id18n;
    public String imgid;
    public int gtype;
    public String url;
    public int clear;
    public int defmark;
    public int enable;
    public int remind;
    public int top;
    /**
     * typesIds stays null until it is set or read in; setTypesIds keeps the caller's list itself
     * rather than a copy, so later changes to that list show through getTypesIds.
     */
    public List<Integer> typesIds;

    public long getGroup() {
        return group;
    }

    public void setGroup(long group) {
        this.group = group;
    }

    public String getGroup_name() {
        return group_name;
    }

    public void setGroup_name(String group_name) {
        this.group_name = group_name;
    }

    public String getI18n_name() {
        return i18n_name;
    }

    public void setI18n_name(String i18n_name) {
        this.i18n_name = i18n_name;
    }

    public String getId18n() {
        return id18n;
    }

    public void setId18n(String id18n) {
        this.id18n = id18n;
    }

    public String getImgid() {
        return imgid;
    }

    public void setImgid(String imgid) {
        this.imgid = imgid;
    }

    public int getGtype() {
        return gtype;
    }

    public void setGtype(int gtype) {
        this.gtype = gtype;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getClear() {
        return clear;
    }

    public void setClear(int clear) {
        this.clear = clear;
    }

    public int getDefmark() {
        return defmark;
    }

    public void setDefmark(int defmark) {
        this.defmark = defmark;
    }

    public int getEnable() {
        return enable;
    }

    public void setEnable(int enable) {
        this.enable = enable;
    }

    public int getRemind() {
        return remind;
    }

    public void setRemind(int remind) {
        this.remind = remind;
    }

    public int getTop() {
        return top;
    }

    public void setTop(int top) {
        this.top = top;
    }

    public List<Integer> getTypesIds() {
        return typesIds;
    }

    public void setTypesIds(List<Integer> typesIds) {
        this.typesIds = typesIds;
    }


    /**
     * Public no-argument constructor, so an empty instance can exist before readFromParcel or the
     * setters fill it.
     */
    public SysGroup() {
    }

    public void readFromParcel(Parcel in) {
        ParcelGson.readInto(in, this);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // flags is not used, so the written form does not depend on PARCELABLE_WRITE_RETURN_VALUE.
        ParcelGson.write(dest, this);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SysGroup> CREATOR = new Creator<SysGroup>() {
        @Override
        public SysGroup createFromParcel(Parcel in) {
            // Builds a new SysGroup from the Parcel, in contrast to readFromParcel, which refills
            // an existing one.
            return ParcelGson.read(in, SysGroup.class);
        }

        @Override
        public SysGroup[] newArray(int size) {
            return new SysGroup[size];
        }
    };
}
