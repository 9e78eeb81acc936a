/*
 * Resolves the app's storage directories under a settable root and creates them on first use; it
 * also builds a per-login screenshot folder on external storage. The root comes from initContext
 * (the external cache dir plus IM) or from setRootDirectory. Caching getters store each path on
 * their first call, so a root change reaches them only after setRootDirectory clears the caches.
 * Path-only getters rebuild from the current root each time and create nothing. Directory checks
 * and creation go through FileUtils, and each path is returned whether or not creation succeeded.
 */
package com.zalmevel.app.imlib.utils;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;

public class AppUtils {

    /**
     * Public, and reassigned by initContext and setRootDirectory. Before either runs, getters
     * build paths such as /IM/Crash from this default.
     */
    public static String ROOT_PATH = "/IM";  //应用的 根目录

    /**
     * Each cached path stays null until its getter first runs, then persists until
     * setRootDirectory resets it.
     */
    private static String appDirectory;
    private static String crashDirectory;
    private static String downloadDirectory;
    private static String mediaDirectory;
    private static String avatarDirectory;
    private static String voiceDirectory;
    private static String cacheDirectory;
    private static String cacheImgTrDirectory;
    private static Context sContext;

    /**
     * 设置文件存储目录
     */
    public static void setRootDirectory(String rootDirectory) {
        // Clearing every cached field makes the next getter calls rebuild from the new root. For
        // example, after setRootDirectory("/data/x"), getMediaDir returns /data/x/Media. No
        // directory is created here.
        ROOT_PATH = rootDirectory;
        appDirectory = null;
        crashDirectory = null;
        downloadDirectory = null;
        mediaDirectory = null;
        avatarDirectory = null;
        voiceDirectory = null;
        cacheDirectory = null;
        cacheImgTrDirectory = null;
    }

    public static void initContext(Context context) {
        sContext = context;
        // Unlike setRootDirectory, this leaves the cached directory fields untouched, so paths
        // already built keep the old root.
        ROOT_PATH = context.getExternalCacheDir() + File.separator + "IM";
    }

    public static String getAppDir(Context context) {
        // Resets ROOT_PATH on every call but returns the cached appDirectory if one exists. The
        // context therefore changes the result only on a first build or after setRootDirectory.
        initContext(context);
        return getAppDir();
    }

    /**
     * 创建应用的根目录
     */
    public static String getAppDir() {
        // Caches the root path itself, so a changed ROOT_PATH is picked up only after the cache is
        // cleared.
        if (TextUtils.isEmpty(appDirectory)) {
            appDirectory = ROOT_PATH;
            if (!FileUtils.isDir(appDirectory)) {
                FileUtils.createOrExistsDir(appDirectory);
            }
        }
        return appDirectory;
    }

    /**
     * 创建应用下 Crash 日志存放的目录
     */
    public static String getCrashDir() {
        if (TextUtils.isEmpty(crashDirectory)) {
            crashDirectory = ROOT_PATH + "/Crash";
            if (!FileUtils.isDir(crashDirectory)) {
                FileUtils.createOrExistsDir(crashDirectory);
            }
        }
        return crashDirectory;
    }

    public static String getDownloadPath() {
        // Builds from the current ROOT_PATH on each call and creates nothing, so after initContext
        // it can differ from a cached getDownloadDir.
        return ROOT_PATH + "/Download";
    }

    /**
     * 创建应用下载文件的目录
     */
    public static String getDownloadDir() {
        if (TextUtils.isEmpty(downloadDirectory)) {
            downloadDirectory = ROOT_PATH + "/Download";
            if (!FileUtils.isDir(downloadDirectory)) {
                FileUtils.createOrExistsDir(downloadDirectory);
            }
        }
        return downloadDirectory;
    }

    public static String getMediaPath() {
        return ROOT_PATH + "/Media";
    }

    /**
     * 创建应用多媒体目录
     */
    public static String getMediaDir() {
        if (TextUtils.isEmpty(mediaDirectory)) {
            mediaDirectory = ROOT_PATH + "/Media";
            if (!FileUtils.isDir(mediaDirectory)) {
                FileUtils.createOrExistsDir(mediaDirectory);
            }
        }
        return mediaDirectory;
    }

    /**
     * 创建缓存头像的目录
     */
    public static String getAvatarDir() {
        if (TextUtils.isEmpty(avatarDirectory)) {
            avatarDirectory = ROOT_PATH + "/Avatar";
            if (!FileUtils.isDir(avatarDirectory)) {
                FileUtils.createOrExistsDir(avatarDirectory);
            }
        }
        return avatarDirectory;
    }

    public static File getCachedAvatar(String fileUrl) {
        // Calls getAvatarDir, so the avatar folder is created as a side effect, but the returned
        // File is not created. fileUrl is appended verbatim as the file name.
        return new File(getAvatarDir() + File.separator + fileUrl);
    }

    /**
     * 获取录音文件的目录
     */
    public static String getVoiceDirectory() {
        if (TextUtils.isEmpty(voiceDirectory)) {
            voiceDirectory = ROOT_PATH + "/Voice";
            if (!FileUtils.isDir(voiceDirectory)) {
                FileUtils.createOrExistsDir(voiceDirectory);
            }
        }
        return voiceDirectory;
    }

    //编辑文件生成缓存本地文件夹路径
    public static String getEditFileDirectory() {
        // Not cached, so the directory check and creation run on every call.
        String editFileDirectory = ROOT_PATH + "/editFile";
        if (!FileUtils.isDir(editFileDirectory)) {
            FileUtils.createOrExistsDir(editFileDirectory);
        }
        return editFileDirectory;
    }

    public static String getCacheDirectory() {
        if (TextUtils.isEmpty(cacheDirectory)) {
            cacheDirectory = ROOT_PATH + "/Cache";
            if (!FileUtils.isDir(cacheDirectory)) {
                FileUtils.createOrExistsDir(cacheDirectory);
            }
        }
        return cacheDirectory;
    }

    public static String getCacheImgtrDirectory() {
        if (TextUtils.isEmpty(cacheImgTrDirectory)) {
            // Mixes "/" and File.separator, which are the same on Android; for example, root /IM
            // gives /IM/Cache/imgtr.
            cacheImgTrDirectory = ROOT_PATH + "/Cache" + File.separator + "imgtr";
            if (!FileUtils.isDir(cacheImgTrDirectory)) {
                FileUtils.createOrExistsDir(cacheImgTrDirectory);
            }
        }
        return cacheImgTrDirectory;
    }

    /**
     * 获取存放截屏的图片路径 /外部存储路径/Pictures/eteams/screenshot/loginCid/uid/ */
    public static String getScreenShotRootPath() {
        String loginCid = SharedPreferencesUtil.getLoginCid();
        String uid = SharedPreferencesUtil.getLoginUid();
        // Ignores ROOT_PATH and builds under external storage, keyed by the login cid and uid, so
        // each account gets its own folder.
        String picturesPath = Environment.getExternalStorageDirectory() + "/Pictures/eteams";
        String screenShotRootPath = picturesPath + File.separator + "screenshot" + File.separator + loginCid + File.separator + uid;
        if (!FileUtils.isDir(screenShotRootPath)) {
            // The .nomedia marker, which makes the Android media scanner skip the folder, is
            // written only when this call creates the directory. An existing directory is returned
            // as it is.
            if (FileUtils.createOrExistsDir(screenShotRootPath)) { //创建成功创建 .nomedia 文件
                File nomedia = new File(screenShotRootPath + "/.nomedia");
                FileUtils.createOrExistsFile(nomedia);
            }
        }
        return screenShotRootPath;
    }
}
