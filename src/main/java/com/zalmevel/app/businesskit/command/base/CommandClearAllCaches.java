/*
 * Wipes local state when a web page asks. It clears the browser and file caches, the app cache,
 * every entry in the app's databases directory, the login session, notifications, the theme cache
 * and each vendor's push registration. All of these steps run only when an IClearCacheService
 * implementation loads; without one the command does nothing. The push services are looked up in
 * name(), not in execute, and the command never replies through the callback.
 */
package com.zalmevel.app.businesskit.command.base;

import android.app.Activity;
import android.content.Context;

import com.zalmevel.app.businesskit.module.theme.ThemeManager;
import com.zalmevel.app.businesskit.util.LoginOutUtil;
import com.zalmevel.app.businesslib.module.login.client.LoginClient;
import com.zalmevel.app.imlib.notification.MessageNotificationManager;
import com.zalmevel.app.util.activitymanager.AppActivityManager;
import com.zalmevel.app.util.autoservice.EmobileServiceLoader;
import com.zalmevel.app.util.autoservice.IClearCacheService;
import com.zalmevel.app.util.autoservice.IGetHonorPushInfoService;
import com.zalmevel.app.util.autoservice.IGetHuaweiPushInfoService;
import com.zalmevel.app.util.autoservice.IGetOppoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetVivoPushInfoService;
import com.zalmevel.app.util.autoservice.IGetXiaomiPushInfoService;
import com.zalmevel.app.util.cache.AppCacheUtils;
import com.zalmevel.app.web.webviewprocess.command.MainProCommand;
import com.zalmevel.app.web.webviewprocess.jsbridge.CallBackFunction;

import java.io.File;

import org.json.JSONObject;

/**
 * 清除所有缓存命令
 * 1.清除浏览器缓存与文件缓存
 * 2.清除app缓存、数据库、登录状态、通知、主题缓存及推送标记
 */
public class CommandClearAllCaches implements MainProCommand {
    /**
     * The five push service fields start null and are set only in name(). Any field still null,
     * because name() was not called first or no implementation loaded, makes execute skip that
     * vendor.
     */
    private IGetHuaweiPushInfoService mHuaweiService;

    private IGetXiaomiPushInfoService mXiaomiService;

    private IGetOppoPushInfoService mOppoService;

    private IGetVivoPushInfoService mVivoService;

    private IGetHonorPushInfoService mHonorService;

    @Override
    public String name() {
        mHuaweiService = EmobileServiceLoader.load(IGetHuaweiPushInfoService.class);
        mXiaomiService = EmobileServiceLoader.load(IGetXiaomiPushInfoService.class);
        mOppoService = EmobileServiceLoader.load(IGetOppoPushInfoService.class);
        mVivoService = EmobileServiceLoader.load(IGetVivoPushInfoService.class);
        mHonorService = EmobileServiceLoader.load(IGetHonorPushInfoService.class);

        return "clearAllCaches";
    }

    @Override
    public void execute(JSONObject json, CallBackFunction jsCallback) throws Exception {
        try {
            Activity activity = AppActivityManager.getInstance().getCurrentActivity();
            IClearCacheService clearCacheService = EmobileServiceLoader.load(IClearCacheService.class);
            if (clearCacheService != null) {
                clearCacheService.clearWebCache(activity, false, null);
                clearCacheService.clearFileCache(activity, false, null);
                AppCacheUtils.clearAll();

                clearDataBase(activity);
                // The Huawei and Xiaomi tag clears below run after this logout, so they receive
                // whatever LoginClient.getLoginUid() returns at that point.
                LoginOutUtil.loginOut4OpenLogin(activity);
                MessageNotificationManager.clearAllNotification(activity);
                ThemeManager.clearThemeCache();

                if (mHuaweiService != null) {
                    mHuaweiService.clearTag(activity, LoginClient.getLoginUid());
                }

                if (mXiaomiService != null) {
                    mXiaomiService.clearTag(activity, LoginClient.getLoginUid());
                }

                // Oppo, Vivo and Honor clear a token with no user id, while Huawei and Xiaomi
                // clear a tag passed the login uid.
                if (mOppoService != null) {
                    mOppoService.clearToken();
                }

                if (mVivoService != null) {
                    mVivoService.clearToken();
                }

                if (mHonorService != null) {
                    mHonorService.clearToken();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The path is dataDir plus "/databases"; for example, a dataDir of /data/user/0/x gives
     * /data/user/0/x/databases.
     */
    private void clearDataBase(Context context) {
        String DB_PATH = context.getApplicationInfo().dataDir + "/databases";
        deleteFilesByDirectory(new File(DB_PATH));
    }

    /**
     * Deletes only the direct children of the directory. A subdirectory that still holds files
     * stays, because File.delete fails on non-empty directories, and delete results are ignored.
     * Any exception is printed and swallowed.
     */
    private static void deleteFilesByDirectory(File directory) {
        try {
            if (directory != null && directory.exists() && directory.isDirectory()) {
                File[] files = directory.listFiles();
                for (File item : files) {
                    item.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
