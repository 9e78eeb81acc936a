package com.zalmevel.app.util.file;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Base64;
import android.webkit.MimeTypeMap;

import com.zalmevel.app.util.UtilContext;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * File helpers: app directories, base64 conversion, MIME types, sharing and the update download.
 */
public class AppFileUtils {

    private static String filesDir(String name) {
        File dir = new File(FilePathType.AppExFilePath, name);
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    public static String getExceptionDir() {
        return filesDir("exception");
    }

    public static String getSdkLogDir() {
        return filesDir("sdklog");
    }

    public static String getConsoleLogDir() {
        return filesDir("consolelog");
    }

    /** Today's log of folder name in the exception folder (yyyy-MM-dd.log, the names Utils.deleteFile keeps). */
    private static String dailyLog(String name) {
        return getExceptionDir() + File.separator + name + File.separator + new SimpleDateFormat("yyyy-MM-dd").format(new Date()) + ".log";
    }

    /** Log file of JS API calls. */
    public static String getJSApiFilePath() {
        return dailyLog("jsApi");
    }

    /** Log file of page load errors. */
    public static String getLoadUrlApiFilePath() {
        return dailyLog("loadUrl");
    }

    /** Folder of files web pages download. */
    public static String getWebDownloadFilePath() {
        return filesDir("webdownload");
    }

    /** File keeping the device's unique key across cache clears. */
    public static String getUniqueKeyFilePath() {
        return filesDir("key") + File.separator + "unique_key.txt";
    }

    /** The public Downloads folder, where saved files go. */
    public static String getDownloadFilePublic() {
        return getDownloadPublic();
    }

    public static String getDownloadPublic() {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) return filesDir("download");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /** The File of path, with its parent folders created (the file itself is not created). */
    public static File createFileOrNoDir(String path) {
        File file = new File(path);
        File parent = file.getParentFile();
        if (parent != null && !parent.exists()) parent.mkdirs();
        return file;
    }

    public static String getMimeType(File file) {
        String name = file == null ? "" : file.getName();
        int dot = name.lastIndexOf('.');
        if (dot < 0) return "*/*";
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        return TextUtils.isEmpty(type) ? "*/*" : type;
    }

    /** Writes the base64 data (a data: URI prefix is skipped) to file; null on failure. */
    public static File base64ToFile(File file, String base64) {
        if (file == null || TextUtils.isEmpty(base64)) return null;
        int comma = base64.indexOf("base64,");
        if (comma >= 0) base64 = base64.substring(comma + 7);
        createFileOrNoDir(file.getAbsolutePath());
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(Base64.decode(base64, Base64.DEFAULT));
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String fileToBase64(String path) {
        if (TextUtils.isEmpty(path)) return null;
        File file = new File(path);
        if (!file.exists()) return null;
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) out.write(buffer, 0, n);
            return bytesToBase64(out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static String bytesToBase64(byte[] bytes) {
        if (bytes == null) return null;
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /** The image at path as JPEG at quality ratio (0..1); null when it cannot be read. */
    public static byte[] compressImageByPercent(String path, double ratio) {
        Bitmap bitmap = BitmapFactory.decodeFile(path);
        if (bitmap == null) return null;
        int quality = (int) Math.round(Math.max(0d, Math.min(1d, ratio)) * 100);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        bitmap.recycle();
        return out.toByteArray();
    }

    /** Offers the file to other apps. */
    public static void shareFile(File file, Context context) {
        if (file == null || !file.exists() || context == null) return;
        Uri uri = FileProviderUtils.getUriForFile(context, file);
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType(getMimeType(file));
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        Intent chooser = Intent.createChooser(intent, file.getName());
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    /** When the update download finished, opens the installer on the apk saved in Downloads. */
    public static void queryDownloadStatus(DownloadManager downloadManager, Context context, String saveFileName) {
        if (downloadManager == null) return;
        DownloadManager.Query query = new DownloadManager.Query();
        query.setFilterByStatus(DownloadManager.STATUS_SUCCESSFUL);
        try (Cursor cursor = downloadManager.query(query)) {
            if (cursor == null || !cursor.moveToFirst()) return;
        }
        File apk = new File(getDownloadPublic(), saveFileName);
        if (!apk.exists()) return;
        Context ctx = context != null ? context : UtilContext.getApp();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(FileProviderUtils.getUriForFile(ctx, apk), "application/vnd.android.package-archive");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        ctx.startActivity(intent);
    }
}
