/*
 * A download notification for one file task. The constructor prepares a NotificationCompat builder
 * whose tap opens MainActivity, and show is called with each download status to either update the
 * visible notification or remove it. The pending, started and progress states post the
 * notification with the status text. The completed, retry, error, paused and warn states cancel it
 * by the same id. The builder is kept in a field and reused, so every post shows the latest title,
 * text and progress bar.
 */
package com.zalmevel.app.businesskit.module.message.model;

import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.liulishuo.filedownloader.model.FileDownloadStatus;
import com.liulishuo.filedownloader.notification.BaseNotificationItem;
import com.liulishuo.filedownloader.util.FileDownloadHelper;
import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.module.main.MainActivity;
import com.zalmevel.app.imlib.utils.ResourcesUtils;
import com.zalmevel.app.util.utils.Utils;

public class NotificationItem extends BaseNotificationItem {
    private final NotificationCompat.Builder builder;

    public NotificationItem(int id, String title, String desc, String channelId) {
        super(id, title, desc);
        // makeMainActivity builds a launcher-style intent for MainActivity. With request code 0
        // and FLAG_UPDATE_CURRENT, a later item updates the same PendingIntent instead of creating
        // a new one.
        Intent intent = Intent.makeMainActivity(new ComponentName(AppApplication.getInstance(), MainActivity.class));
        PendingIntent pendingIntent = Utils.getPendingIntent(AppApplication.getInstance(), 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // From Android O, notifications need a channel, so the channel id goes into the builder.
        // Older versions have no channels and get default lights and minimum priority instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(FileDownloadHelper.getAppContext())
                    .setDefaults(NotificationCompat.DEFAULT_LIGHTS)
                    .setPriority(NotificationCompat.PRIORITY_MIN);
        }

        // The desc passed to the constructor becomes the initial text, but show later replaces it
        // with a status string.
        builder.setContentTitle(getTitle())
                .setContentText(desc)
                .setContentIntent(pendingIntent)
                .setSmallIcon(R.drawable.ic_notification_small);
    }

    @Override
    public void show(boolean isFromBeginning, int status, boolean isUpdate) {
        // This local desc shadows the constructor value; each status branch sets it to the
        // localized status text.
        String desc = "";
        final String status_str;
        switch (status) {
            case FileDownloadStatus.pending: {
                status_str = ResourcesUtils.getString(R.string.et_pending);
                desc = status_str;

                builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);

            }
            break;
            case FileDownloadStatus.progress: {
                status_str = ResourcesUtils.getString(R.string.et_downloading);
                desc = status_str;

                // The bar is indeterminate until the total size is known. For example, a total of
                // 0 shows an indeterminate bar, while a total of 1000 with 250 done shows a
                // quarter-filled bar.
                builder.setProgress(getTotal(), getSofar(), getTotal() > 0 ? false : true);
                invalidateNotification(desc);

            }
            break;
            case FileDownloadStatus.completed: {
                status_str = ResourcesUtils.getString(R.string.et_complete);
                desc = status_str;

                // Progress is set but never posted, because cancelNotification removes the
                // notification without building it.
                builder.setProgress(getTotal(), getSofar(), false);

                //下载完成后目前不展示通知信息
                cancelNotification();
            }
            break;
            case FileDownloadStatus.retry: {
                status_str = ResourcesUtils.getString(R.string.et_retry);
                desc = status_str;

                builder.setProgress(getTotal(), getSofar(), true);
                cancelNotification();
            }
            break;
            case FileDownloadStatus.error: {
                status_str = ResourcesUtils.getString(R.string.et_error);
                desc = status_str;

                builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
            }
            break;
            case FileDownloadStatus.paused: {
                status_str = ResourcesUtils.getString(R.string.et_pause);
                desc = status_str;

                builder.setProgress(getTotal(), getSofar(), false);
                cancelNotification();
            }
            break;
            case FileDownloadStatus.warn: {
                status_str = ResourcesUtils.getString(R.string.et_warn);
                desc = status_str;

                builder.setProgress(0, 0, true);

                cancelNotification();
            }
            break;
            case FileDownloadStatus.started: {
                status_str = ResourcesUtils.getString(R.string.et_start);
                desc = status_str;

                builder.setProgress(getTotal(), getSofar(), true);
                invalidateNotification(desc);
            }
            break;

            // Any other status leaves the notification as it is.
            default:
                break;
        }
    }

    private void invalidateNotification(String desc) {
        builder.setContentTitle(getTitle())
                .setContentText(desc);

        // Posting with the same id replaces the earlier notification instead of adding another.
        getManager().notify(getId(), builder.build());
    }

    private void cancelNotification() {
        getManager().cancel(getId());
    }
}
