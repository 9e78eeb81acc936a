/*
 * Looks up MIME types by file name: put fills a private table keyed by lower-cased extension, and
 * getMimeType tries that table first, then Android's MimeTypeMap.
 */
package com.zalmevel.app.businesskit.model;

import android.webkit.MimeTypeMap;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * File extension to MIME type table (read from res/xml/mimetypes.xml), with the system's table
 * as fallback.
 */
public class MimeTypes {
    private final Map<String, String> mimeTypes = new HashMap<>();

    public void put(String extension, String mimeType) {
        mimeTypes.put(extension.toLowerCase(Locale.ROOT), mimeType);
    }

    public String getMimeType(String fileName) {
        if (fileName == null) {
            return null;
        }
        int dot = fileName.lastIndexOf('.');
        if (dot < 0) {
            return null;
        }
        // The substring keeps the dot, so keys given to put must include it: "Report.PDF" looks up
        // ".pdf", and the fallback drops the dot with substring(1).
        String extension = fileName.substring(dot).toLowerCase(Locale.ROOT);
        String type = mimeTypes.get(extension);
        if (type == null) {
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.substring(1));
        }
        return type;
    }
}
