package com.zalmevel.app.subscaleview.decoder;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

/**
 * Interface for image decoding classes, allowing the default {@link android.graphics.BitmapFactory}
 * decoder to be replaced with a custom decoder. Must have an empty constructor.
 */
public interface ImageDecoder {

    /**
     * Decode an image.
     * @param context Application context. Decoders which load custom URI schemes may need access
     *                to {@link android.content.ContentResolver} or {@link android.content.res.AssetManager}.
     * @param uri URI of the image.
     * @return decoded bitmap.
     */
    Bitmap decode(Context context, Uri uri) throws Exception;

}
