/*
 * Carries a notice's text, attached files, mention type and users, an aid string and a group id,
 * and can be passed between components as a Parcelable. writeToParcel writes the fields in the
 * order content, files, atType, atUsers, aid, groupId. Both the protected constructor and
 * readFromParcel read that same order separately, so any new field has to be added in all three
 * places at matching positions. The getters and setters hand out and store references directly.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

public class NoticeModel implements Parcelable {

    @Override
    public void writeToParcel( Parcel dest, int flags ) {
        dest.writeString( this.content );
        // writeTypedList writes a count followed by each NoticeFile. A null list is written as a
        // -1 count, which createTypedArrayList reads back as null.
        dest.writeTypedList( this.files );
        dest.writeInt( this.atType );
        dest.writeString( this.atUsers );
        dest.writeString( this.aid );
        dest.writeString( this.groupId );
    }

    /**
     * Refills an existing instance using the same read sequence as the protected constructor. The
     * two must stay identical to writeToParcel.
     */
    public void readFromParcel( Parcel source ) {
        this.content = source.readString();
        this.files = source.createTypedArrayList( NoticeFile.CREATOR );
        this.atType = source.readInt();
        this.atUsers = source.readString();
        this.aid = source.readString();
        this.groupId = source.readString();
    }

    public NoticeModel() {
    }

    /**
     * Used by CREATOR. It repeats readFromParcel's steps inline instead of calling that method.
     */
    protected NoticeModel( Parcel in ) {
        this.content = in.readString();
        this.files = in.createTypedArrayList( NoticeFile.CREATOR );
        this.atType = in.readInt();
        this.atUsers = in.readString();
        this.aid = in.readString();
        this.groupId = in.readString();
    }

    public static final Parcelable.Creator<NoticeModel> CREATOR = new Parcelable.Creator<NoticeModel>() {
        @Override
        public NoticeModel createFromParcel( Parcel source ) {
            return new NoticeModel( source );
        }

        @Override
        public NoticeModel[] newArray( int size ) {
            return new NoticeModel[ size ];
        }
    };

    private String content;
    private List< NoticeFile > files;
    private int atType;
    private String atUsers;
    private String aid;

    private String groupId;

    public String getContent() {
        return content;
    }

    public void setContent( String content ) {
        this.content = content;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it also change this model.
     */
    public List< NoticeFile > getFiles() {
        return files;
    }

    public void setFiles( List< NoticeFile > files ) {
        this.files = files;
    }

    public int getAtType() {
        return atType;
    }

    public void setAtType( int atType ) {
        this.atType = atType;
    }

    public String getAtUsers() {
        return atUsers;
    }

    public void setAtUsers( String atUsers ) {
        this.atUsers = atUsers;
    }

    public String getAid() {
        return aid;
    }

    public void setAid( String aid ) {
        this.aid = aid;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId( String groupId ) {
        this.groupId = groupId;
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
