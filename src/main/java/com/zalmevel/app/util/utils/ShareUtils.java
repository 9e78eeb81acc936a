/*
 * Opens the system chooser to send the file at a content URI to another app.
 */
package com.zalmevel.app.util.utils;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * Hands a file to another app through the system share sheet.
 */
public class ShareUtils {
    public static void shareFile(Activity activity, Uri uri) {
        if (activity == null || uri == null) return;
        Intent intent = new Intent(Intent.ACTION_SEND);
        String type = activity.getContentResolver().getType(uri);
        intent.setType(type == null ? "*/*" : type);
        intent.putExtra(Intent.EXTRA_STREAM, uri);
        // Grants the receiving app read access to the URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, null));
    }
}
