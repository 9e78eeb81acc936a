/*
 * Parcelable arguments for changing a conversation's status: the SessionParam that identifies it,
 * a flag and a top_status value. The session is nested as a Parcelable, followed by flag and then
 * top_status.
 */
package com.zalmevel.app.imlib.sdk.param;

import android.os.Parcel;
import android.os.Parcelable;

public class SetSessionStatusParam implements Parcelable {
    
    
    public SessionParam getSession() {
        return session;
    }

    public void setSession(SessionParam session) {
        this.session = session;
    }

    /**
     * 会话参数。
     */
    private SessionParam session;

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }

    /**
     * 置顶标记
     */
    private int flag;

    public int getTop_status() {
        return top_status;
    }

    public void setTop_status(int top_status) {
        this.top_status = top_status;
    }

    /**
     *  top_status
     * 是否把会话提到聊天最上面
     */
    private int top_status;

    

    public SetSessionStatusParam() {
    }
    
    protected SetSessionStatusParam(Parcel in) {
        readFromParcel(in);
    }

    public void readFromParcel(Parcel in) {
        // readParcelable uses the class name recorded by writeParcelable. So a SessionSecretParam
        // from fromChatTarget comes back as that subclass, with its token.
        session = in.readParcelable(SessionParam.class.getClassLoader());
        flag = in.readInt();
        top_status =  in.readInt();
    }


    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Nesting through writeParcelable lets the session's own writeToParcel decide its layout,
        // including the secret subclass's extra token.
        dest.writeParcelable(session, flags);
        dest.writeInt(flag);
        dest.writeInt(top_status);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<SetSessionStatusParam> CREATOR = new Creator<SetSessionStatusParam>() {
        @Override
        public SetSessionStatusParam createFromParcel(Parcel in) {
            return new SetSessionStatusParam(in);
        }

        @Override
        public SetSessionStatusParam[] newArray(int size) {
            return new SetSessionStatusParam[size];
        }
    };
}
