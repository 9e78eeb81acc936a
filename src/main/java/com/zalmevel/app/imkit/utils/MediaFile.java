/*
 * Takes the lower-cased extension of a path or URL and checks it against fixed image and video
 * lists, or asks Android's MimeTypeMap for its MIME type. A path without an extension matches
 * neither list.
 */
package com.zalmevel.app.imkit.utils;

import android.webkit.MimeTypeMap;

import java.util.Locale;

/**
 * Tells image and video files apart by their file extension.
 */
public class MediaFile {

    private static final String[] IMAGE_EXT = {"jpg", "jpeg", "png", "gif", "bmp", "webp", "heic", "heif"};
    private static final String[] VIDEO_EXT = {"mp4", "3gp", "3gpp", "mov", "avi", "mkv", "webm", "m4v", "wmv", "flv", "ts"};

    private static String extension(String path) {
        if (path == null) {
            return "";
        }
        // The query string is cut off first, so "a/b.JPG?x=1" gives "jpg".
        int q = path.indexOf('?');
        if (q >= 0) {
            path = path.substring(0, q);
        }
        int dot = path.lastIndexOf('.');
        int slash = path.lastIndexOf('/');
        // A dot before the last slash belongs to a folder name, as in "v.1/file", so that path has
        // no extension.
        if (dot < 0 || dot < slash) {
            return "";
        }
        return path.substring(dot + 1).toLowerCase(Locale.ROOT);
    }

    private static boolean in(String ext, String[] list) {
        for (String s : list) {
            if (s.equals(ext)) {
                return true;
            }
        }
        return false;
    }

    public static String getMimeType(String path) {
        String ext = extension(path);
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(ext);
        // Unknown extensions give "" instead of null.
        return mime == null ? "" : mime;
    }

    public static boolean isImageFileType(String path) {
        return in(extension(path), IMAGE_EXT);
    }

    public static boolean isVideoFileType(String path) {
        return in(extension(path), VIDEO_EXT);
    }
}
