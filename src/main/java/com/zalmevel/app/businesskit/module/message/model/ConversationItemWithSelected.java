/*
 * Wraps a conversation with a selection flag so the pair can be passed as a Parcelable. Equality
 * and hash code depend only on the wrapped conversation, so two wrappers with different selected
 * states are equal and hash alike. A collection lookup therefore finds an entry whatever its flag.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.zalmevel.app.imlib.domain.ConversationItem;

public class ConversationItemWithSelected implements Parcelable {
    private ConversationItem conversationItem;
    private boolean selected;

    public ConversationItem getConversationItem() {
        return conversationItem;
    }

    public void setConversationItem(ConversationItem conversationItem) {
        this.conversationItem = conversationItem;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order is the conversation, then the flag byte. readFromParcel and the Parcel
        // constructor must read in this same order.
        dest.writeParcelable(this.conversationItem, flags);
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
    }

    public void readFromParcel(Parcel source) {
        // Repeats the constructor's reads so an existing instance can be refilled in place.
        this.conversationItem = source.readParcelable(ConversationItem.class.getClassLoader());
        this.selected = source.readByte() != 0;
    }

    public ConversationItemWithSelected() {
    }

    protected ConversationItemWithSelected(Parcel in) {
        this.conversationItem = in.readParcelable(ConversationItem.class.getClassLoader());
        this.selected = in.readByte() != 0;
    }

    public static final Parcelable.Creator<ConversationItemWithSelected> CREATOR = new Parcelable.Creator<ConversationItemWithSelected>() {
        @Override
        public ConversationItemWithSelected createFromParcel(Parcel source) {
            return new ConversationItemWithSelected(source);
        }

        @Override
        public ConversationItemWithSelected[] newArray(int size) {
            return new ConversationItemWithSelected[size];
        }
    };

    @Override
    public int hashCode() {
        // A null conversation hashes to 0.
        return conversationItem == null ? 0 : conversationItem.hashCode();
    }

    @Override
    public boolean equals(Object obj) {
        if (obj instanceof ConversationItemWithSelected) {
            // When this wrapper's conversation is null, the result is false for every argument.
            // Otherwise it delegates to ConversationItem.equals, and the selected flag is ignored.
            if (conversationItem != null) {
                if (conversationItem.equals(((ConversationItemWithSelected) obj).conversationItem)) {
                    return true;
                }
            }
        }
        return false;
    }
}
