// Stand-in for the system's list of running services (ActivityManager.getRunningServices): Robolectric's
// list, and each service the host (AppRun) runs, from its creation until it stops (stopSelf, or the app's
// stopService, which the host carries out).
package com.zalmevel.host;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@Implements(ActivityManager.class)
public class ShadowRunningServices extends ShadowActivityManager {
    private static final List<Service> RUNNING = new CopyOnWriteArrayList<>();

    /** The host created the service: it runs. */
    public static void created(Service service) {
        RUNNING.add(service);
    }

    /** The host stopped the service. */
    public static void stopped(Service service) {
        RUNNING.remove(service);
    }

    @Implementation
    @Override
    protected List<ActivityManager.RunningServiceInfo> getRunningServices(int maxNum) {
        // a service of an earlier test's application is gone with it
        RUNNING.removeIf(s -> shadowOf(s).isStoppedBySelf() || s.getApplication() != RuntimeEnvironment.getApplication());
        List<ActivityManager.RunningServiceInfo> list = new ArrayList<>(super.getRunningServices(maxNum));
        for (Service s : RUNNING) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(s, s.getClass());
            info.started = true;
            list.add(info);
        }
        return list;
    }
}
