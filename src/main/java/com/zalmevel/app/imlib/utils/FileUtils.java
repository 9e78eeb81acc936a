package com.zalmevel.app.imlib.utils;

import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.IOException;

/** File helpers of the IM library. */
public final class FileUtils {
    private FileUtils() {
    }

    public static boolean isDir(String path) {
        return !TextUtils.isEmpty(path) && new File(path).isDirectory();
    }

    public static boolean createOrExistsDir(String path) {
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        File dir = new File(path);
        return dir.exists() ? dir.isDirectory() : dir.mkdirs();
    }

    public static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        File parent = file.getParentFile();
        if (parent != null && !createOrExistsDir(parent.getPath())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            return false;
        }
    }

    /** Extension of a file name without the dot, lower case; "" when there is none. */
    public static String getSuffixByName(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return "";
        }
        int dot = fileName.lastIndexOf('.');
        return dot < 0 || dot == fileName.length() - 1 ? "" : fileName.substring(dot + 1).toLowerCase();
    }

    /** MIME type from the file's extension, application/octet-stream when unknown. */
    public static String getMimeType(File file) {
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(getSuffixByName(file.getName()));
        return type == null ? "application/octet-stream" : type;
    }

    /** Size in bytes as text with a unit, e.g. 1.5MB. */
    public static String byte2FitMemorySize(long size) {
        if (size < 0) {
            return "";
        } else if (size < 1024) {
            return String.format(java.util.Locale.US, "%dB", size);
        } else if (size < 1024L * 1024) {
            return String.format(java.util.Locale.US, "%.1fKB", size / 1024.0);
        } else if (size < 1024L * 1024 * 1024) {
            return String.format(java.util.Locale.US, "%.1fMB", size / 1024.0 / 1024);
        }
        return String.format(java.util.Locale.US, "%.1fGB", size / 1024.0 / 1024 / 1024);
    }

    /** Deletes a file or a directory with its content. */
    public static boolean deleteFile(File file) {
        if (file == null || !file.exists()) {
            return true;
        }
        File[] children = file.isDirectory() ? file.listFiles() : null;
        if (children != null) {
            for (File child : children) {
                deleteFile(child);
            }
        }
        return file.delete();
    }

    /** Extension of a file path without the dot ("" when there is none). */
    public static String getFileExtension(String path) {
        if (TextUtils.isEmpty(path)) {
            return "";
        }
        int slash = path.lastIndexOf(File.separatorChar);
        return getSuffixByName(slash < 0 ? path : path.substring(slash + 1));
    }
}
