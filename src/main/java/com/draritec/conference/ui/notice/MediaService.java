/*
 * A started, never-bound service that turns itself into a foreground service with a low-importance
 * notification as soon as it is created. The static running flag mirrors its lifetime, going true
 * after startForeground and false on destroy.
 */
package com.draritec.conference.ui.notice;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.draritec.hongshantongphone.R;

/**
 * Foreground service that runs while this device shares its screen (Android requires one for a
 * screen capture).
 */
public class MediaService extends Service {

    private static final String CHANNEL = "conference_share";
    /**
     * Fixed notification id, so repeated starts reuse one notification instead of stacking new
     * ones.
     */
    private static final int ID = 0x5eed;

    public static boolean running;

    @Override
    public void onCreate() {
        super.onCreate();
        NotificationManager nm = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        // Notification channels exist only from API 26. IMPORTANCE_LOW shows the notification
        // without sound.
        if (Build.VERSION.SDK_INT >= 26) {
            nm.createNotificationChannel(new NotificationChannel(CHANNEL, getString(R.string.sharing_screen), NotificationManager.IMPORTANCE_LOW));
        }
        Notification n = (Build.VERSION.SDK_INT >= 26 ? new Notification.Builder(this, CHANNEL) : new Notification.Builder(this))
                .setContentTitle(getString(R.string.sharing_screen))
                .setSmallIcon(android.R.drawable.ic_menu_share)
                .build();
        // From API 29 the media-projection type must be passed to allow screen capture. The
        // manifest has to declare the same type.
        if (Build.VERSION.SDK_INT >= 29) {
            startForeground(ID, n, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
        } else {
            startForeground(ID, n);
        }
        // Set only after startForeground has returned, so a true value means the notification is
        // up.
        running = true;
    }

    @Override
    public void onDestroy() {
        // Cleared first, before the notification is removed and the base class tears down.
        running = false;
        stopForeground(true);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not supported; the service is only started and stopped.
        return null;
    }
}
