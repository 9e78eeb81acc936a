/*
 * Holds the request for creating a group: name, type, member list, an enable_relation switch, an
 * ext object, avatar and announce text, plus a flag and an Attr. The static build method fills
 * name, type, users, enable_relation and ext. flag, attr, avatar and announce stay at their
 * defaults unless set through the setters afterwards. Parcel support hands the whole object to
 * ParcelGson.
 */
package com.zalmevel.app.imlib.sdk.param;

import com.zalmevel.app.imlib.model.Attr;

import com.zalmevel.app.imlib.model.User;
import java.util.ArrayList;
import java.util.List;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.utils.ParcelGson;

/** Data object of the IM engine (read from / written to its JSON by Gson). */
public class CreateGroupParam implements Parcelable {
    public int flag;
    public Attr attr;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    public Attr getAttr() {
        return attr;
    }

    public void setAttr(Attr attr) {
        this.attr = attr;
    }

    public String name;
    public int type;
    /**
     * Declared as ArrayList, so build copies the caller's List into a new ArrayList instead of
     * storing it directly.
     */
    public ArrayList<User> users;
    public boolean enable_relation;
    public com.zalmevel.app.imlib.model.CreateGroupExt ext;
    public String avatar;
    public String announce;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public ArrayList<User> getUsers() {
        return users;
    }

    public void setUsers(ArrayList<User> users) {
        this.users = users;
    }

    public boolean isEnable_relation() {
        return enable_relation;
    }

    public void setEnable_relation(boolean enable_relation) {
        this.enable_relation = enable_relation;
    }

    public com.zalmevel.app.imlib.model.CreateGroupExt getExt() {
        return ext;
    }

    public void setExt(com.zalmevel.app.imlib.model.CreateGroupExt ext) {
        this.ext = ext;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAnnounce() {
        return announce;
    }

    public void setAnnounce(String announce) {
        this.announce = announce;
    }


    public CreateGroupParam() {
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

    public static final Creator<CreateGroupParam> CREATOR = new Creator<CreateGroupParam>() {
        @Override
        public CreateGroupParam createFromParcel(Parcel in) {
            return ParcelGson.read(in, CreateGroupParam.class);
        }

        @Override
        public CreateGroupParam[] newArray(int size) {
            return new CreateGroupParam[size];
        }
    };

    /**
     * users must not be null, because the loop iterates it without a check. An empty list gives an
     * empty member list, and duplicates are kept. Because the list and every element are new
     * objects, later edits to the caller's list or its users leave the request unchanged.
     */
    public static CreateGroupParam build(String name, int type, List<User> users, boolean enableRelation,
                                         com.zalmevel.app.imlib.model.CreateGroupExt ext) {
        CreateGroupParam param = new CreateGroupParam();
        param.name = name;
        param.type = type;
        param.users = new java.util.ArrayList<>();
        for (User u : users) {
            // Each member is rebuilt from just its cid and uid, so the request holds only what the
            // two-argument User constructor sets; e.g. two users in gives two fresh User objects
            // out.
            param.users.add(new User(u.getCid(), u.getUid()));
        }
        param.enable_relation = enableRelation;
        // Unlike users, ext keeps the caller's reference, so changes to that object after build
        // show up in the request.
        param.ext = ext;
        return param;
    }
}
