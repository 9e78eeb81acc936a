/*
 * Builds app storage paths, looks up MIME types, and formats file names and sizes. getRootPath
 * rests on getPrivacyDirFile, which prefers the app's external cache directory and falls back to
 * the shared external storage root. getPictureCompressPath builds on that root, creating folders
 * as needed; the other helpers are independent static functions.
 */
package com.zalmevel.app.businesskit.util;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.Environment;

import com.zalmevel.app.businesskit.R;
import com.zalmevel.app.businesskit.application.AppApplication;
import com.zalmevel.app.businesskit.model.MimeTypes;
import com.zalmevel.app.util.log.AppLog;

import java.io.File;
import java.text.DecimalFormat;

public class EtFileUtils {
    public static final String DIRECTORY_ROOT = "eteams";
    public static final String DIRECTORY_IMAGES = "images";
    public static final String DIRECTORY_COMPRESS = "compress";
    public static final String DIRECTORY_CARMER = "carmer";

    public static String getPictureCompressPath() {
        String dir = getRootPath() + File.separator
                + DIRECTORY_IMAGES + File.separator
                + DIRECTORY_COMPRESS;
        File file = new File(dir);
        // mkdirs returns false when the folder already exists, so its result is ignored and the
        // path is returned either way.
        if (file.mkdirs()) {
        }
        return dir;
    }

    public static String getRootPath() {
        String dir = getPrivacyDirFile().getAbsolutePath() + File.separator + DIRECTORY_ROOT;
        if (!isFileExists(dir)) {
            createSDDir(dir);
        }
        return dir;
    }

    public static boolean isFileExists(String path) {
        File file = new File(path);
        return file.exists();
    }

    public static File createSDDir(String path) {
        File dir = new File(path);
        dir.mkdirs();
        return dir;
    }

    public static File getPrivacyDirFile() {
        File pathFile = Environment.getExternalStorageDirectory();
        // Uses the app's external cache directory only when the application instance and that
        // directory are both available.
        if (AppApplication.getInstance() != null && AppApplication.getInstance().getExternalCacheDir() != null) {
            pathFile = AppApplication.getInstance().getExternalCacheDir();
        }
        return pathFile;
    }

    /**
     * This path starts at the file system root, not under getRootPath: it is
     * "/eteams/images/carmer".
     */
    public static String getPictureCarmerPath() {
        String dir = File.separator + DIRECTORY_ROOT + File.separator
                + DIRECTORY_IMAGES + File.separator
                + DIRECTORY_CARMER;
        File file = new File(dir);
        if (file.mkdirs()) {
        }
        return dir;
    }

    public static String getMimeType(Context context, File file) {
        // The mimetypes XML is parsed again on every call, and a null file gives null.
        MimeTypes mimeTypes = getMimeTypes(context);
        return file != null ? mimeTypes.getMimeType(file.getName()) : null;
    }

    private static MimeTypes getMimeTypes(Context context) {
        MimeTypeParser parser = new MimeTypeParser();
        XmlResourceParser in = context.getResources().getXml(R.xml.mimetypes);
        MimeTypes types = null;

        try {
            types = parser.fromXmlResource(in);
        } catch (Exception e) {
            AppLog.e("getMimeTypes", e);
        }

        return types;
    }

    /**
     * Returns the extension with its dot, taken from the last dot: "a.tar.gz" gives ".gz", a name
     * without a dot gives "", and null gives null.
     */
    public static String getExtension(String file) {
        if (file == null) {
            return null;
        } else {
            int extensionPos = file.lastIndexOf(".");
            if (extensionPos >= 0) {
                return file.substring(extensionPos);
            }
            return "";
        }
    }

    public static java.io.File getFile(Uri uri) {
        if (uri != null) {
            String filepath = uri.getPath();
            if (filepath != null) {
                return new java.io.File(filepath);
            }
        }
        return null;
    }

    public static String getReadableFileSize(int size) {
        DecimalFormat df = new DecimalFormat("###.##");
        float f = 0.0F;
        String suffix = " KB";
        // Sizes above 1024 are divided by 1024 per step: 1536 gives "1.5 KB" and 2,097,152 gives
        // "2 MB". Sizes from 1 to 1024 print in bytes, so 1024 gives "1024 B", and zero or a
        // negative size gives "0 KB".
        if (size > 1024) {
            f = size / 1024.0F;
            if (f > 1024.0F) {
                f = f / 1024.0F;
                if (f > 1024.0F) {
                    f = f / 1024.0F;
                    suffix = " GB";
                } else {
                    suffix = " MB";
                }
            }
        } else if (size > 0) {
            f = (float) size;
            suffix = " B";
        }

        return String.valueOf(df.format(f) + suffix);
    }

    public static String getFileName(String filePath) {
        // Null or blank paths are returned as they are; otherwise the text after the last
        // separator, so "dir/a.txt" gives "a.txt".
        if (isSpace(filePath)) {
            return filePath;
        } else {
            int lastPoi = filePath.lastIndexOf(java.io.File.separator);
            return lastPoi == -1 ? filePath : filePath.substring(lastPoi + 1);
        }
    }

    /**
     * True for null, empty or all-whitespace text.
     */
    private static boolean isSpace(String s) {
        if (s == null) {
            return true;
        } else {
            int i = 0;

            for (int len = s.length(); i < len; ++i) {
                if (!Character.isWhitespace(s.charAt(i))) {
                    return false;
                }
            }

            return true;
        }
    }
}
