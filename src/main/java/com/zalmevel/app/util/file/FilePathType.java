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
    public static final String AppExFilePath = appFilesDir();
    /** The app's external cache directory (internal cache directory when there is no external one). */
    public static final String AppExCachePath = appCacheDir();
    /** Files downloaded from pages and messages. */
    public static final String FileDownLoadDefaultPath = AppExFilePath + "download" + File.separator;
    /** Files of file messages, per user id below it. */
    public static final String LoadedFilesPathForFileMessage = AppExFilePath + "loadedFiles" + File.separator;
    /** Where such files are downloaded before they move to their folder. */
    public static final String LoadedFilesTempPaths = AppExFilePath + "loadedFiles" + File.separator + "temp" + File.separator;
    /** The public Downloads folder. */
    public static final String downloadPublicPath = publicDownloads();
    /** Voice recordings converted to mp3. */
    public static final String audioRecordMp3Path = AppExFilePath + "audio" + File.separator;
    /** Calendar files, per user id below it. */
    public static final String calendarLocalPath = AppExFilePath + "calendar";
    /** Files downloaded by the JS API. */
    public static final String JsApiDownloadPath = AppExFilePath + "jsapi" + File.separator;

    private static String appFilesDir() {
        Context context = UtilContext.getApp();
        File dir = context == null ? null : context.getExternalFilesDir(null);
        if (dir == null && context != null) dir = context.getFilesDir();
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    private static String appCacheDir() {
        Context context = UtilContext.getApp();
        File dir = context == null ? null : context.getExternalCacheDir();
        if (dir == null && context != null) dir = context.getCacheDir();
        return dir == null ? "" : dir.getAbsolutePath() + File.separator;
    }

    private static String publicDownloads() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        return dir == null ? AppExFilePath : dir.getAbsolutePath() + File.separator;
    }
}
