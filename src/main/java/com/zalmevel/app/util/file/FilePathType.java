package com.zalmevel.app.util.file;

import android.content.Context;
import android.os.Environment;

import com.zalmevel.app.util.UtilContext;

import java.io.File;

/**
 * Directories the app writes to. Every path ends with a separator except calendarLocalPath, which
 * callers extend with File.separator themselves.
 */
public class FilePathType {

    /** The app's external files directory (internal files directory when there is no external one). */
    public static String AppExFilePath;
    /** The app's external cache directory (internal cache directory when there is no external one). */
    public static String AppExCachePath;
    /** Files downloaded from pages and messages. */
    public static String FileDownLoadDefaultPath;
    /** Files of file messages, per user id below it. */
    public static String LoadedFilesPathForFileMessage;
    /** Where such files are downloaded before they move to their folder. */
    public static String LoadedFilesTempPaths;
    /** The public Downloads folder. */
    public static String downloadPublicPath;
    /** Voice recordings converted to mp3. */
    public static String audioRecordMp3Path;
    /** Calendar files, per user id below it. */
    public static String calendarLocalPath;
    /** Files downloaded by the JS API. */
    public static String JsApiDownloadPath;

    static {
        init(UtilContext.getApp());
    }

    /** Sets the paths from the app's directories: when the class loads, and again when the app starts (UtilContext.init). */
    public static void init(Context context) {
        AppExFilePath = appFilesDir(context);
        AppExCachePath = appCacheDir(context);
        FileDownLoadDefaultPath = AppExFilePath + "download" + File.separator;
        LoadedFilesPathForFileMessage = AppExFilePath + "loadedFiles" + File.separator;
        LoadedFilesTempPaths = AppExFilePath + "loadedFiles" + File.separator + "temp" + File.separator;
        downloadPublicPath = publicDownloads();
        audioRecordMp3Path = AppExFilePath + "audio" + File.separator;
        calendarLocalPath = AppExFilePath + "calendar";
        JsApiDownloadPath = AppExFilePath + "jsapi" + File.separator;
    }

    private static String appFilesDir(Context context) {
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) dir = context.getFilesDir();
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    private static String appCacheDir(Context context) {
        File dir = context == null ? null : context.getExternalCacheDir();
        if (dir == null && context != null) dir = context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    private static String publicDownloads() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? AppExFilePath : dir.getAbsolutePath() + File.separator;
    }
}
