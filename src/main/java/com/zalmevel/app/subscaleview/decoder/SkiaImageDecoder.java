/*
 * Opens a stream for the URI, decodes it with BitmapFactory as RGB_565 and closes the stream
 * before returning. The static open method picks the source from the form of the URI and is also
 * used by the region decoder in this package.
 */
package com.zalmevel.app.subscaleview.decoder;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.InputStream;

/**
 * Decodes a whole image from a file, asset ("file:///android_asset/"), resource or content URI.
 */
public class SkiaImageDecoder implements ImageDecoder {

    static final String ASSET_PREFIX = "file:///android_asset/";

    @Override
    public Bitmap decode(Context context, Uri uri) throws Exception {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 uses two bytes per pixel instead of four and has no alpha channel, so
        // transparent parts are not kept.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        Bitmap bitmap;
        try (InputStream in = open(context, uri)) {
            bitmap = BitmapFactory.decodeStream(in, null, options);
        }
        // BitmapFactory returns null instead of throwing on data it cannot read, so null is turned
        // into an exception here.
        if (bitmap == null) {
            throw new RuntimeException("Image could not be decoded: " + uri);
        }
        return bitmap;
    }

    static InputStream open(Context context, Uri uri) throws Exception {
        String s = uri.toString();
        if (s.startsWith(ASSET_PREFIX)) {
            return context.getAssets().open(s.substring(ASSET_PREFIX.length()));
        }
        // The asset prefix is tested first because asset URIs also have the file scheme. Any other
        // scheme, such as content or resource URIs, goes to the content resolver.
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return new java.io.FileInputStream(uri.getPath());
        }
        return context.getContentResolver().openInputStream(uri);
    }
}
