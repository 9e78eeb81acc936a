/*
 * Pairs a content string with an identifier string i and a User, and carries all three through a
 * Parcel in the order content, i, user.
 */
package com.zalmevel.app.imlib.model;

import android.os.Parcel;
import android.os.Parcelable;

public class GroupSolitaireItem implements Parcelable{

    private String  content;
    private String  i;
    private User user;

    public GroupSolitaireItem(){
    }

    protected GroupSolitaireItem(Parcel in) {
        readFromParcel(in);
    }
    /**
     * Must read in the order writeToParcel writes. The User comes back through its own parcel
     * form, or as null if null was written.
     */
    public void readFromParcel(Parcel in) {
        content= in.readString();
        i = in.readString();
        user = in.readParcelable(User.class.getClassLoader());
    }


    /**
     * The id argument is stored in field i, which getI reads back.
     */
    public GroupSolitaireItem(String  content,String  id,User user){
        this.content = content;
        this.i = id;
        this.user = user;
    }
    public static final Creator<GroupSolitaireItem> CREATOR = new Creator<GroupSolitaireItem>() {
        @Override
        public GroupSolitaireItem createFromParcel(Parcel in) {
            return new GroupSolitaireItem(in);
        }

        @Override
        public GroupSolitaireItem[] newArray(int size) {
            return new GroupSolitaireItem[size];
        }
    };
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(content);
        dest.writeString(i);
        dest.writeParcelable(user, flags);
    }
    public String getContent() {
        return content;
    }

    public void setContent(String  content) {
        this.content = content;
    }

    /**
     * Returns "" when i is null, so callers get a non-null string even for items built with the
     * no-arg constructor. getContent and getUser have no such guard.
     */
    public String getI() {
        if(i == null){
            return "";
        }
        return i;
    }

    public void setI(String i) {
        this.i = i;
    }

    public User getUser() {
        return user;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public static Creator<GroupSolitaireItem> getCREATOR() {
        return CREATOR;
    }

}
