/*
 * Resolves a Uri to a local File or path. File-scheme and scheme-less addresses map straight to
 * their path, content addresses are copied into a uri_files folder in the app cache, and any other
 * scheme gives null. getPath only unwraps uriToFile, so each null case there becomes a null path.
 */
package com.zalmevel.app.util.takePhoto.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.text.TextUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Local files for content addresses: a file:// address is used as is; a content:// address is
 * copied into the app's cache under its display name.
 */
public class FileUtil {

    public static String getPath(Context context, Uri uri) {
        File file = uriToFile(context, uri);
        return file == null ? null : file.getAbsolutePath();
    }

    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) return null;
        // A Uri with no scheme, such as one parsed from a bare path like /sdcard/a.jpg, is treated
        // as a file path.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme()) || uri.getScheme() == null) {
            return uri.getPath() == null ? null : new File(uri.getPath());
        }
        if (!ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) return null;
        String name = null;
        // The display name is read only to name the copy; a failing or empty query is ignored and
        // falls through to the time-based name below.
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) name = cursor.getString(0);
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) name = String.valueOf(System.currentTimeMillis());
        File dir = new File(context.getCacheDir(), "uri_files");
        if (!dir.exists()) dir.mkdirs();
        // getName keeps only the last path segment, so a display name such as a/b.png becomes
        // b.png and the copy stays inside uri_files; a file already there under that name is
        // overwritten.
        File out = new File(dir, new File(name).getName());
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) return null;
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) os.write(buffer, 0, n);
            return out;
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
