package com.zalmevel.app.web.mainprocess;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The bound service through which the web view reaches the main-process commands.
 */
public class MainProcessCommandService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return MainProcessCommandsManager.getInstance();
    }
}
