package com.zalmevel.app.imlib.notification;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.zalmevel.app.imlib.R;
import com.zalmevel.app.imlib.utils.LogUtils;

public class GlideNotification {

    /**
     * Identifies the notification; each showNotification call below passes the same id.
     */
    private final int id;
    private MessageNotificationContent content;
    private final Context context;

    GlideNotification(Context context, int id, MessageNotificationContent messageNotificationContent) {
        this.context = context;
        this.id = id;
        this.content = messageNotificationContent;
    }

    void renderIcon() {

        // Loads the icon into target, which shows the notification with the avatar, or with the
        // chat target's placeholder when the load fails.
        LogUtils.d(MessageNotificationHandler.TAG, "GlideNotification ----> renderIcon") ;
        Glide.with(context).asBitmap().load(content.getIcon()).into(target);
    }

    /**
     * A field, so onDismissed can clear this exact target and cancel a load still in progress.
     */
    private final Target<Bitmap> target = new CustomTarget<Bitmap>() {
        @Override public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
            LogUtils.d(MessageNotificationHandler.TAG, "GlideNotification ----> onResourceReady") ;
            MessageNotificationManager.showNotification(context, bitmap, id, content.getTitle(), content.getContent(), content.getPendingIntent());

        }

        @Override public void onLoadCleared(@Nullable Drawable placeholder) {
        }

        // On failure the chat target's placeholder resource is used (the default avatar for a
        // notification without a chat target, such as a strong remind), so the notification still
        // appears with an image.
        @Override public void onLoadFailed(@Nullable Drawable errorDrawable) {
            MessageNotificationManager.showNotification(
                context,
                BitmapFactory.decodeResource(context.getResources(), content.getChatTarget() != null ? content.getChatTarget().getPlaceholder() : R.drawable.et_ic_default_avatar),
                id, content.getTitle(), content.getContent(), content.getPendingIntent());
        }
    };



    /**
     * Clearing the target means no later callback can show the notification again after it is
     * dismissed.
     */
    void onDismissed() {
        Glide.with(context).clear(target);
    }
}
