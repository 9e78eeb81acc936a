/*
 * Carries what one message notification is built from: a chat target, title and content text, an
 * icon string, a Bitmap, a PendingIntent and a count. Unlike the model classes it is not
 * Parcelable and has no no-argument constructor, so it is created with a ChatTarget and then
 * filled in through setters.
 */
package com.zalmevel.app.imlib.notification;

import android.app.PendingIntent;
import android.graphics.Bitmap;
import com.zalmevel.app.imlib.domain.ChatTarget;

/** (written from its callers) */
public class MessageNotificationContent {
    public int count;

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }

    /**
     * chatTarget is public and also has a setter, so it can be replaced after construction;
     * nothing here rejects null.
     */
    public ChatTarget chatTarget;
    public String title;
    public String content;
    public String icon;
    public Bitmap bitmap;
    public PendingIntent pendingIntent;

    /**
     * Only the target is set here; title, content, icon, bitmap and pendingIntent stay null, and
     * count stays 0, until their setters run.
     */
    public MessageNotificationContent(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public ChatTarget getChatTarget() {
        return chatTarget;
    }

    public void setChatTarget(ChatTarget chatTarget) {
        this.chatTarget = chatTarget;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public PendingIntent getPendingIntent() {
        return pendingIntent;
    }

    public void setPendingIntent(PendingIntent pendingIntent) {
        this.pendingIntent = pendingIntent;
    }

}
