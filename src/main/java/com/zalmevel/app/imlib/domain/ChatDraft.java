/*
 * Saves an unsent chat draft: text with inline mention markers, the mentioned targets and optional
 * rich-content JSON. The draft is Parcelable, with fields written and read in the order target
 * list, content, rich_obj. getMessageContent turns the stored text into display form by replacing
 * each target's marker with @ and its name.
 */
package com.zalmevel.app.imlib.domain;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * description 会话保存草稿
 */

public class ChatDraft implements Parcelable {
    /**
     * atTargetList 所有@对象列表 可以为null
     */
    public List<AtTarget> atTargetList;
    /**
     * content 带@标记的内容，@标记形如 ":@id; "
     */
    public String content;
    /**
     * rich_obj 附带的图片或者文件的Json对象  可以为null
     */
    public String rich_obj;

    public ChatDraft(List<AtTarget> atTargetList, String content, String rich_obj) {
        this.atTargetList = atTargetList;
        this.content = content;
        this.rich_obj = rich_obj;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList records a null list so that createTypedArrayList reads it back as null,
        // so a draft without targets keeps a null list after the round trip.
        dest.writeTypedList(this.atTargetList);
        dest.writeString(this.content);
        dest.writeString(this.rich_obj);
    }

    protected ChatDraft(Parcel in) {
        this.atTargetList = in.createTypedArrayList(AtTarget.CREATOR);
        this.content = in.readString();
        this.rich_obj = in.readString();
    }

    public static final Creator<ChatDraft> CREATOR = new Creator<ChatDraft>() {
        @Override
        public ChatDraft createFromParcel(Parcel source) {
            return new ChatDraft(source);
        }

        @Override
        public ChatDraft[] newArray(int size) {
            return new ChatDraft[size];
        }
    };

    public String getMessageContent() {
        String temp = this.content;
        if (temp == null) {
            temp = "";
        }
        if (atTargetList != null && !atTargetList.isEmpty()) {
            for (AtTarget atTarget : atTargetList) {
                // Targets are applied in list order; a duplicate target finds nothing left to
                // replace on its second pass.
                temp = temp.replace(":@" + atTarget.id + "; ", "@" + atTarget.name + " ");
            }
        }
        return temp;
    }
}
