package com.zalmevel.app.businesskit.picture.tools;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.zalmevel.app.businesskit.picture.config.PictureMimeType;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Files of the picker: the path behind an address, a local copy of a content address, new camera
 * files.
 */
public class PictureFileUtils {

    /**
     * The file path of a file or media-store address; a content address with no file behind it (a document of the
     * system picker has no _data) answers its own path, which is no file on disk: callers copy it with uriToFile.
     */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        if (ContentResolver.SCHEME_CONTENT.equals(uri.getScheme())) {
            try (Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
                if (cursor != null && cursor.moveToFirst()) {
                    int index = cursor.getColumnIndex(MediaStore.MediaColumns.DATA);
                    if (index >= 0) {
                        String path = cursor.getString(index);
                        if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                            return path;
                        }
                    }
                }
            } catch (Exception ignored) {
            }
            return uri.getPath();
        }
        return null;
    }

    /** A copy of the address's content in the app's cache, named as the source (in a numbered sub-folder when taken); null on failure. */
    public static File uriToFile(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        String path = getPath(context, uri);
        if (path != null && new File(path).exists()) {
            return new File(path);
        }
        String name = null;
        try (Cursor cursor = context.getContentResolver().query(uri, new String[]{OpenableColumns.DISPLAY_NAME}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                name = cursor.getString(0);
            }
        } catch (Exception ignored) {
        }
        if (TextUtils.isEmpty(name)) {
            String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(context.getContentResolver().getType(uri));
            name = "file_" + System.currentTimeMillis() + (ext != null ? "." + ext : "");
        }
        File dir = new File(context.getCacheDir(), "picture");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        // A name already taken gets a numbered sub-folder, so the copy keeps the source's name.
        File out = new File(dir, new File(name).getName());
        for (int i = 1; out.exists(); i++) {
            out = new File(new File(dir, String.valueOf(i)), new File(name).getName());
        }
        if (!out.getParentFile().exists() && !out.getParentFile().mkdirs()) {
            return null;
        }
        try (InputStream in = context.getContentResolver().openInputStream(uri);
             OutputStream os = new FileOutputStream(out)) {
            if (in == null) {
                return null;
            }
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) > 0) {
                os.write(buf, 0, n);
            }
            return out;
        } catch (Exception e) {
            return null;
        }
    }

    public static Uri parUri(Context context, File file) {
        return file == null ? null : Uri.fromFile(file);
    }

    /** A new file for a camera picture (chooseMode image) or video. */
    public static File createCameraFile(Context context, int chooseMode, String fileName, String suffixType) {
        boolean video = chooseMode == PictureMimeType.TYPE_VIDEO;
        File dir = context.getExternalFilesDir(video ? Environment.DIRECTORY_MOVIES : Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = context.getFilesDir();
        }
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String suffix = TextUtils.isEmpty(suffixType) ? (video ? ".mp4" : ".jpg") : suffixType;
        String name = TextUtils.isEmpty(fileName)
                ? (video ? "VID_" : "IMG_") + System.currentTimeMillis() + suffix : fileName;
        return new File(dir, name);
    }
}
