/*
 * Static file helpers that report failure as null, false or an empty string instead of throwing.
 * Bitmaps are written under the app cache's images folder.
 */
package com.zalmevel.app.businesskit.takephoto.util;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.zalmevel.app.basekit.base.BaseApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Locale;

/**
 * File helpers of the camera: existence, delete, read, size text, bitmap to file.
 */
public class FileUtils {

    public static boolean hasFile(String path) {
        return !TextUtils.isEmpty(path) && new File(path).exists();
    }

    public static boolean deleteFile(String path) {
        // An empty path answers false without touching the file system.
        return !TextUtils.isEmpty(path) && deleteFile(new File(path));
    }

    public static boolean deleteFile(File file) {
        // False for null, for a file that does not exist, or for a delete that fails.
        return file != null && file.exists() && file.delete();
    }

    public static byte[] file2byte(File file) {
        if (file == null || !file.exists()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            // The buffer is sized from the length at open time and filled until full or until the
            // stream ends; if fewer bytes arrive, the rest stay zero.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < data.length && (n = in.read(data, off, data.length - off)) > 0) {
                off += n;
            }
            return data;
        } catch (IOException e) {
            return null;
        }
    }

    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int dot = path.lastIndexOf('.');
        // An extension counts only after the last separator: "/x/photo.jpg" gives "jpg", while
        // "/a.b/c" gives "".
        int slash = path.lastIndexOf(File.separatorChar);
        return dot > slash ? path.substring(dot + 1) : "";
    }

    /** 1024 bytes as "1.00KB" etc. */
    public static String byte2FitMemorySize(long size) {
        // Negative input gives "". For example 500 gives "500B", 1536 gives "1.50KB", and 3145728
        // gives "3.00MB"; the default locale may print a comma as the decimal mark.
        if (size < 0) {
            return "";
        } else if (size < 1024) {
            return String.format(Locale.getDefault(), "%dB", size);
        } else if (size < 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(Locale.getDefault(), "%.2fMB", size / 1024.0 / 1024);
        }
        return String.format(Locale.getDefault(), "%.2fGB", size / 1024.0 / 1024 / 1024);
    }

    /** Writes the bitmap as name.ext (png or jpg) in the app's cache; the file, or null. */
    public static File convertBitmap2File(Bitmap bitmap, String name, String ext) {
        if (bitmap == null) {
            return null;
        }
        // Dots are stripped, so ".jpg" becomes "jpg"; any extension other than png is encoded as
        // JPEG at quality 100.
        String e = TextUtils.isEmpty(ext) ? "png" : ext.replace(".", "");
        File dir = new File(BaseApplication.getInstance().getCacheDir(), "images");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // An existing file with the same name is overwritten; an empty name falls back to the
        // current time in milliseconds.
        File file = new File(dir, (TextUtils.isEmpty(name) ? String.valueOf(System.currentTimeMillis()) : name) + "." + e);
        try (FileOutputStream os = new FileOutputStream(file)) {
            bitmap.compress("png".equalsIgnoreCase(e) ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 100, os);
            return file;
        } catch (IOException ex) {
            return null;
        }
    }
}
