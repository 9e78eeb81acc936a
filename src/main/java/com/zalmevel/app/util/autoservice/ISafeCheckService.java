/*
 * Contract for safety checks that each take an Activity. isInstallHmsCore is the only query
 * answered by a return value. checkUrl, checkWifi and checkMaliciousApps return nothing and hand
 * their result back through a SafeCheckCallBack. initUrlCheck and closeUrlCheck take only the
 * Activity.
 */
package com.zalmevel.app.util.autoservice;

import android.app.Activity;

import com.zalmevel.app.util.callback.SafeCheckCallBack;

public interface ISafeCheckService {

    boolean isInstallHmsCore(Activity activity);

    void checkUrl(Activity activity,String url,SafeCheckCallBack safeCheckCallBack);

    void checkWifi(Activity activity,SafeCheckCallBack safeCheckCallBack);

    void checkMaliciousApps(Activity activity,SafeCheckCallBack safeCheckCallBack);

    void initUrlCheck(Activity activity);

    void closeUrlCheck(Activity activity);
}
